/*
 * Callback type that receives one socket reply of type T.
 */
package com.selrelio.smsmaster.socket;

/**
 * socket应答回调
 */
public abstract class SocketResponse<T> {

    public abstract void onResponse(T t);

}
