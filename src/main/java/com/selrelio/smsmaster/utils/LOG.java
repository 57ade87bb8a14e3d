package com.selrelio.smsmaster.utils;

/**
 * Each call builds a new LogFile, which writes through the shared log file stream.
 */
public class LOG {
	public static void LOG(String log){
		LogFile mLogFile = new LogFile();
		mLogFile.writeToFile(log);
	}
}
