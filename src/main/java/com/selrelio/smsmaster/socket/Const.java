/*
 * Holds the socket settings: server address, the only reassignable field, plus port, timeouts,
 * retry and heartbeat intervals.
 */
package com.selrelio.smsmaster.socket;

/**
 * socket连接中所涉及到的相关常量设置
 */

public class Const {
    public static String SOCKET_SERVER  = ""; // 服务器地址
    public static final int SOCKET_PORT = 8080;     // 服务器端口

    public static final int SOCKET_TIMOUT        = 5000; // 当前请求超时间隔
    public static final int SOCKET_SLEEP_SECOND  = 1;    // 请求超时之后进行自动请求的间隔
    public static final int SOCKET_HEART_SECOND  = 3;    // 心跳包发送间隔

    public static final int SOCKET_READ_TIMOUT = 2 * 1000; // 读数据包时的阻塞超时时间
}
