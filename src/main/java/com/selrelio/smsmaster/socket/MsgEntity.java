package com.selrelio.smsmaster.socket;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * socket 请求封装实体类
 */

public class MsgEntity {

    private byte[]  bytes;        // 请求的数据包
    private static final Timer timer = new Timer(true); // 请求定时器，所有请求共用一个线程
    private Handler mHandler;     // 回调函数实体

    /**
     * All entities share one daemon Timer, so a request starts no thread of its own.
     */
    public MsgEntity(byte[] bytes, Handler handler){
        this.bytes = bytes;
        this.mHandler = handler;

    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public Handler getHandler() {
        return this.mHandler;
    }


    // 暂时没用到
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Would report this entity as timed out to the thread manager if the task were ever
            // scheduled.
            SocketThreadManager.sharedInstance().doTimeOut(MsgEntity.this);
        }
    };
}
