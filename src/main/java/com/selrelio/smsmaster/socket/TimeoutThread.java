/*
 * Daemon thread that sleeps for the given milliseconds and then, unless cancel was called first,
 * throws and catches its TimeoutException and prints the stack trace. The exception never leaves
 * run.
 */
package com.selrelio.smsmaster.socket;

import java.util.concurrent.TimeoutException;

public class TimeoutThread extends Thread {
	
	private long timeout;
	private volatile boolean isCanceled = false;
	private TimeoutException timeoutException;
	
	public TimeoutThread(long timeout, TimeoutException timeoutErr) {
		this.timeout = timeout;
		this.timeoutException = timeoutErr;
		// Set before start, so this thread never keeps the process alive.
		this.setDaemon(true);
	}
	
	public synchronized void cancel() {
			this.isCanceled = true;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(timeout);
			// isCanceled is volatile, so a cancel from another thread is seen here.
			if(!isCanceled) {
				try {
					throw timeoutException;
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			// An interrupt during the sleep ends the thread without reporting a timeout.
			e.printStackTrace();
		}
	}
}
