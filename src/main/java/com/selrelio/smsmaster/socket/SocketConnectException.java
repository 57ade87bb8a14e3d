/*
 * Checked exception that reports the same fixed network-error message for every instance.
 */
package com.selrelio.smsmaster.socket;

/**
 * socket连接异常信息
 */

public class SocketConnectException extends Exception {

    private static final long serialVersionUID = 1L;

    @Override
    public String getMessage() {
        return "网络连接异常";
    }
}
