/*
 * Thin wrappers that hand their hex work to NetworkUtils.
 */
package com.selrelio.smsmaster.utl;

import com.selrelio.smsmaster.network.NetworkUtils;

import java.util.Arrays;

/**
 * Hex conversions of socket.SocketClient; the work is NetworkUtils'.
 */
public class CharacterConversion {

	/**
	 * Converts only the first len bytes; a len past the array's end pads the copy with zero bytes,
	 * so len 3 of {0x0a} gives "0a0000".
	 */
	public static String bytesToHexString(byte[] buf, int len) {
		return NetworkUtils.bytesToHexString(Arrays.copyOf(buf, len));
	}

	public static byte[] hexStringToBytes(String hexString) {
		return NetworkUtils.hexStringToBytes(hexString);
	}

	public static String byteToHexString(byte b) {
		return NetworkUtils.bytesToHexString(new byte[] { b });
	}
}
