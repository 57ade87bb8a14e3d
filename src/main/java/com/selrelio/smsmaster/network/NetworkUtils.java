package com.selrelio.smsmaster.network;

/**
 * Hex, binary-text and checksum conversions of the module's frames.
 */
public class NetworkUtils {

	/**
	 * Lowercase hex, two characters a byte; "" for an empty array.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Hex text of either case to bytes, two characters a byte. A character that is no hex digit
	 * does not throw (it counts as -1): the legacy requests carry the text "null" of an unset
	 * field, or "ssss", through the XOR before the sent frame drops them.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Character.digit(hexString.charAt(2 * i), 16) << 4 | Character.digit(hexString.charAt(2 * i + 1), 16));
		}
		return bytes;
	}

	/**
	 * XOR of all bytes.
	 */
	public static byte GetXOR(byte[] data) {
		byte xor = 0;
		for (byte b : data) {
			xor ^= b;
		}
		return xor;
	}

	/**
	 * "81" -> "10000001": eight bits a byte.
	 */
	public static String hexString2binaryString(String hexString) {
		StringBuilder sb = new StringBuilder();
		for (byte b : hexStringToBytes(hexString)) {
			String bits = Integer.toBinaryString(b & 0xff);
			sb.append("00000000".substring(bits.length())).append(bits);
		}
		return sb.toString();
	}

	/**
	 * "10001001" -> "89": two hex characters for each eight bits.
	 */
	public static String binaryString2hexString(String binaryString) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 8 <= binaryString.length(); i += 8) {
			sb.append(String.format("%02x", Integer.parseInt(binaryString.substring(i, i + 8), 2)));
		}
		return sb.toString();
	}
}
