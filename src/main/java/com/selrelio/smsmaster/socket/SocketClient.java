/*
 * Keeps one TCP connection in static fields shared by every instance and by one background reader
 * thread. The constructor, usually reached through getSingleton, connects and starts the reader.
 * The reader turns incoming bytes into hex text, cuts it into frames at the "aa55" header, and
 * checks each with checkLen by length byte and XOR byte. It appends valid frames to dataBuffer and
 * carries an incomplete tail over to the next read. sendMsg writes hex text as bytes, readMsg
 * returns the whole buffer, and closeSocket interrupts the reader, closes the streams and nulls
 * the fields.
 */
package com.selrelio.smsmaster.socket;

import com.selrelio.smsmaster.utl.CharacterConversion;
import com.selrelio.smsmaster.utl.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * 使用socket连接进行通讯，本类中的收发接口即是对socket客户端进行的操作
 */

public class SocketClient {
    private static final String TAG = "SocketClient";

    /**
     * Static, so every instance and the reader thread use it; each constructor call replaces it
     * and closeSocket sets it to null.
     */
    static Socket client;

    private static volatile SocketClient singletonSocketClient = null;// 唯一实例

    static OutputStream outStream = null;

    static InputStream inputStream = null;

    /**
     * Each valid frame is appended as hex text with its "aa55" header; nothing shown here ever
     * clears it.
     */
    public static volatile String dataBuffer = "";

    static Thread readThread = null; // 读数据的线程

    protected static long READ_GAP = 50; // 每次读取之间的休眠间隔，50毫秒

    public static Socket getClient() {
        return client;
    }

    public static void setClient(Socket client) {
        SocketClient.client = client;
    }

    public static SocketClient getSingletonSocketClient() {
        return singletonSocketClient;
    }

    public static synchronized void setSingletonSocketClient(
            SocketClient mSingletonSocketClient) {
        SocketClient.singletonSocketClient = mSingletonSocketClient;
    }

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads. If the constructor throws, the field stays null and the next call tries to connect
     * again.
     */
    public static SocketClient getSingleton() throws Exception {
        if (singletonSocketClient == null) {
            synchronized (SocketClient.class) {
                if (singletonSocketClient == null) {

                    singletonSocketClient = new SocketClient(
                            Const.SOCKET_SERVER, Const.SOCKET_PORT);
                }
            }
        }
        return singletonSocketClient;
    }

    /**
     * 构造函数
     * 
     * @param site 服务器地址
     * @param port 服务器端口
     * @throws UnknownHostException
     * @throws IOException
     */
    public SocketClient(String site, int port) throws Exception {
        try {
            // The field is assigned before connecting, so after a failed connect it still holds
            // the unconnected socket.
            client = new Socket();

            long start_time = System.currentTimeMillis();

            SocketAddress endpoint = new InetSocketAddress(site, port);
            // Waits at most 3000 ms; a timeout throws an IOException, which is logged and rethrown
            // below.
            client.connect(endpoint, 3000);

            long end_time = System.currentTimeMillis();
            LogUtil.debug(TAG, "Create Socket total time="
                    + (end_time - start_time));

            // Streams and the reader are set up only after a successful connect, because the
            // reader reads inputStream and checks client.
            if (client.isConnected()) {
                outStream = client.getOutputStream();
                inputStream = client.getInputStream();

                // Each call wraps the same static Runnable, so its head, data and store fields are
                // shared with any earlier reader.
                readThread = new Thread(readRunnable);

                readThread.start();
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "new SocketClient faied:UnknownHostException");
            LogUtil.error(TAG, e);
            // All failures are rethrown, so getSingleton never stores a half-built instance.
            throw e;
        } catch (IOException e) {
            LogUtil.error(TAG, "new SocketClient faied:IOException");
            LogUtil.error(TAG, e);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            LogUtil.error(TAG, "new SocketClient faied:IOException");
            LogUtil.error(TAG, e);
            e.printStackTrace();
            throw e;
        }
    }

    /**********************************************************/

    // 后台读socket线程
    private static Runnable readRunnable = new Runnable() {
        // These fields outlive a thread because the Runnable object is reused when readMsg
        // restarts the reader; run clears store on entry.
        String head = "aa55", data = "", cmd[], store = "";

        public void run() {
            LogUtil.debug(TAG, "readRunnable start run and set store  null");

            store = "";
            int j = 0;
            while (true) {
                ++j;

                String temp = "";
                try {
                    // The connection is probed only on every 100th pass; if the probe fails, the
                    // loop ends and the thread stops.
                    if (j % 100 == 0 && isServerClose()) {// 每读100次判断连接是否正常关闭
                        break;
                    }

                    if (inputStream != null) {
                        if (!client.isInputShutdown()) {
                            byte[] tmp = new byte[1024];

                            // Blocks until data arrives; at end of stream it returns -1, so temp
                            // stays empty and only the carried-over store is processed.
                            int len = inputStream.read(tmp, 0, 1024);

                            if (len > 0) {
                                temp = CharacterConversion.bytesToHexString(tmp,
                                        len).trim();
                            }
                        }
                    }

                    LogUtil.debug(TAG, "data=" + data + " temp=" + temp
                            + " store=" + store);
                    // The tail saved by the last pass comes first, so a frame split across two
                    // reads is joined again.
                    data = (store + temp).trim();

                    // Drops anything before the first header. If no header occurs, indexOf gives
                    // -1, substring throws, and the catch below clears store and data.
                    if (data.length() > 4 && !data.substring(0, 4).equals(head)) {

                        data = data.substring(data.indexOf(head)).trim();
                    }

                    // 判断数据的长度，需大于合格的交易报文的最小长度
                    if (data.length() <= 4) {
                        store = data;
                        LogUtil.debug(TAG,
                                "while data.length() <= 4,so store=" + store);
                    } else {
                        // Because data starts with the header, the first piece is an empty string,
                        // which checkLen rejects; each later piece is one frame with its header
                        // removed.
                        cmd = data.split(head);

                        for (int i = 0; i < cmd.length; i++) {
                            if (i == cmd.length - 1) {
                                // The last piece may be cut off mid-frame, so an invalid one is
                                // kept, header restored, to be completed by the next read.
                                if (!checkLen(cmd[i])) {
                                    // 验证最后一条报文 ，不合法则保存为store待下次拼装
                                    store = head + cmd[i].trim();

                                } else {
                                    LogUtil.debug(TAG,
                                            "cmd[i].trim()=" + cmd[i].trim());
                                    dataBuffer += head + cmd[i].trim();
                                    store = "";
                                }

                            } else {
                                // Invalid pieces in the middle are followed by another header, so
                                // they cannot grow and are dropped.
                                if (!checkLen(cmd[i])) {
                                    continue;
                                } else {
                                    LogUtil.debug(TAG,
                                            "cmd[i].trim()=" + cmd[i].trim());
                                    dataBuffer += head + cmd[i].trim();
                                }

                            }

                        }
                    }

                    Thread.sleep(READ_GAP);// 休眠50毫秒

                } catch (InterruptedException e) {
                    LogUtil.error(TAG,
                            "thread readRunnable failed:InterruptedException");
                    LogUtil.error(TAG, e);
                    store = "";
                    break;
                } catch (IOException e) {
                    LogUtil.debug(TAG,
                            "thread readRunnable failed:InterruptedException IOException");
                    LogUtil.error(TAG, e);
                    store = "";
                    break;
                } catch (Exception e) {
                    store = "";
                    data = "";
                    continue;
                }

            }

        }
    };

    /**
     * 只计算合法报文
     * 
     * @param cmd 去掉报文头后的报文
     * @return 长度和异或校验位均正确时返回true
     */
    private static boolean checkLen(String cmd) {

        boolean ok = false;
        LogUtil.debug(TAG, "method checkLen Start:cdm=" + cmd);
        // Needs more than the two-character length byte to hold any data or check byte.
        if (cmd.trim().length() > 2) {
            // 第一个字节为数据长度，合法报文长度为 长度字节 + 数据 + 校验位
            byte[] b = CharacterConversion.hexStringToBytes(cmd.trim()
                    .substring(0, 2));

            // The first byte counts data bytes in hex characters, plus 2 for the length byte and 2
            // for the check byte; e.g. length 03 gives 3*2+2+2 = 10 characters. b[0] is read
            // unsigned, so lengths of 0x80 and above count too.
            int validLen = (b[0] & 0xff) * 2 + 2 + 2;

            // Worked case: "02112231" has length byte 02, so validLen is 2*2+2+2 = 8, which
            // matches its length.
            if (cmd.trim().length() != validLen) {
                // One extra trailing "5C" is allowed: "021122315C" is 10 characters, validLen + 2,
                // so the 5C is removed and the rest is checked.
                if (cmd.trim().length() == validLen + 2
                        && cmd.trim()
                                .substring(cmd.trim().length() - 2)
                                .equalsIgnoreCase("5C")) {
                    // 末尾多出的5C去掉后再校验
                    cmd = cmd.trim().substring(0, cmd.trim().length() - 2);

                } else {
                    return ok;
                }
            }

            // XORs every byte except the last, including the length byte: for "021122", 02^11 = 13
            // and 13^22 = 31.
            byte[] tempArr = CharacterConversion.hexStringToBytes(cmd.trim()
                    .substring(0, cmd.trim().length() - 2));
            byte check = 0x00;

            for (int index = 0; index < tempArr.length; index++) {
                check = (byte) (tempArr[index] ^ check);
            }

            String check1 = CharacterConversion.byteToHexString(check);

            // Compared without regard to case, so "31" and a check byte written in either case
            // both match.
            if (check1.equalsIgnoreCase(cmd.trim().substring(
                    cmd.trim().length() - 2))) {
                ok = true;
            }

        }

        return ok;

    }

    /**********************************************************/
    /**
     * 向服务器发送信息(命令包)
     * 
     * @param msg 发送的内容
     * @throws IOException 发送失败或服务器已断开
     */
    public void sendMsg(String msg) throws IOException {
        LogUtil.debug(TAG, "method sendMsg Start:msg=" + msg);

        // Fails early with a plain IOException when closeSocket has run or the output side is
        // shut.
        if (outStream == null || client.isOutputShutdown()) {
            LogUtil.error(TAG,
                    "outStream == null or client.isOutputShutdown() throw IOException");
            throw new IOException();
        }

        try {

            // msg must be hex text; each pair of characters becomes one byte on the wire.
            outStream.write(CharacterConversion.hexStringToBytes(msg));
            outStream.flush();

        } catch (IOException e) {
            LogUtil.error(TAG, "sendMsg failed:IOException");
            LogUtil.error(TAG, e);
            e.printStackTrace();
            throw e;
        }

        // Even after a write that succeeded, a failed urgent-data probe makes the call throw.
        if (isServerClose()) {
            throw new IOException();
        }
    }

    /**********************************************************/

    /**
     * 读取数据
     * 
     * @return 返回服务器响应的内容
     */
    public String readMsg() {

        String tmpMsg = "";
        // 提早判断线程是否活动，超时交易后可能会因为异常而导致线程挂掉
        if (readThread != null && !readThread.isAlive()) {
            // 已结束的线程不能再次start，需重新创建
            readThread = new Thread(readRunnable);
            readThread.start();
        }

        // Returns everything gathered so far, including frames already returned by earlier calls,
        // because the buffer is not emptied.
        int end = dataBuffer.length();

        if (end > 0) {
            tmpMsg = dataBuffer.substring(0, end);
        }

        return tmpMsg;

    }

    /**********************************************************/

    /**
     * 关闭请求的通道 socket和socket中的流
     */
    public void closeSocket() {

        LogUtil.debug(TAG, "method closeSocket Start");

        if (null != client) {
            try {
                if (!client.isInputShutdown()) {
                    try {
                        if (readThread != null) {
                            // Interrupting first lets the reader's sleep end with
                            // InterruptedException and stop the loop.
                            readThread.interrupt();
                        }
                    } catch (Exception e) {
                        LogUtil.error(TAG,
                                "close readThread and inputStream error:Exception");
                    }

                    if (null != inputStream) {
                        // Closing a socket stream closes the socket too, so a read that is blocked
                        // fails with an IOException and the reader stops.
                        inputStream.close();
                    }
                }

                if (null != outStream && !client.isOutputShutdown()) {
                    outStream.flush();
                    outStream.close();
                }

                if (!client.isClosed()) {
                    client.close();
                }

            } catch (IOException e) {
                LogUtil.error(TAG, "closeSocket failed:IOException");
                LogUtil.error(TAG, e);

            } catch (Exception e) {
                LogUtil.error(TAG, "closeSocket failed: unknown Exception");
            } finally {
                // Runs even after an error, so validateSocketStatus returns false afterwards;
                // singletonSocketClient and dataBuffer are left as they are.
                readThread = null;
                inputStream = null;
                outStream = null;
                client = null;
                LogUtil.debug("checkDogRunnable", "method closeSocket End");
            }

        }

    }

    /**
     * Checks only local state; it does not probe the peer the way isServerClose does.
     */
    public boolean validateSocketStatus() {
        if (client != null && client.isConnected() && readThread != null
                && readThread.isAlive() && outStream != null
                && inputStream != null) {
            LogUtil.debug(TAG, "method validateSocketStatus return true");

            return true;
        } else {
            LogUtil.debug(TAG, "method validateSocketStatus return false");

            return false;
        }

    }

    /**
     * 判断服务端socket是否关闭
     * 
     * @return 发送探测字节失败时返回true
     */
    public static Boolean isServerClose() {
        // If client is null, the call below throws NullPointerException, which the catch turns
        // into true.
        Boolean isClosed = true;
        try {

            // 发送1字节紧急数据探测连接，发送失败则认为服务器已断开
            client.sendUrgentData(0xFF);

            isClosed = false;
            LogUtil.debug(TAG,
                    "isServerClose() return false:\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7socket\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
        } catch (Exception e) {
            isClosed = true;
            LogUtil.debug(TAG,
                    "isServerClose() return true:\u951f\u65a4\u62f7\u951f\u65a4\u62f7socket\u951f\u65a4\u62f7\u951f\u63a5\u65ad\u5321\u62f7");
        }

        return isClosed;
    }

}
