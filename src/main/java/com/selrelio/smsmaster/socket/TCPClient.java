package com.selrelio.smsmaster.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Process-wide TCP link to the Wi-Fi module at Const.SOCKET_SERVER:Const.SOCKET_PORT: a
 * non-blocking channel registered for reading on a selector that SocketInputThread reads.
 */
public class TCPClient {
	private static TCPClient s_Tcp = null;
	private SocketChannel socketChannel;
	private volatile Selector selector;

	public static synchronized TCPClient instance() {
		if (s_Tcp == null) {
			s_Tcp = new TCPClient();
		}
		return s_Tcp;
	}

	/** Connects to the module at Const.SOCKET_SERVER, dropping any earlier link. */
	public synchronized void initialize() throws IOException {
		if (socketChannel != null) {
			socketChannel.close();
			selector.close();
		}
		SocketChannel channel = SocketChannel.open();
		channel.socket().connect(new InetSocketAddress(Const.SOCKET_SERVER, Const.SOCKET_PORT), Const.SOCKET_TIMOUT);
		channel.configureBlocking(false);
		Selector newSelector = Selector.open();
		channel.register(newSelector, SelectionKey.OP_READ);
		socketChannel = channel;
		selector = newSelector;
	}

	public boolean isConnect() {
		SocketChannel channel = socketChannel;
		return channel != null && channel.isConnected();
	}

	public Selector getSelector() {
		return selector;
	}

	public void sendMsg(byte[] msg) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(msg);
		while (buffer.hasRemaining()) {
			socketChannel.write(buffer);
		}
	}
}
