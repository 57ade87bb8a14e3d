/*
 * Frames requests for a hex protocol and exchanges them over one TCP connection per instance,
 * handing each reply to the GetResponse callback. request() keeps the first 16 hex characters of
 * the message, appends ConstData.MCU_STRING, a random value and one XOR check byte, writes the
 * frame and reads one reply. requestChangeKey() sends the given hex with only the check byte
 * added. Both first wait, polling every 500 ms, while ConstData.WIFI_BUSY is set. When
 * ConstData.MODIS_NETWORK_DATA is set, nothing is written and a fixed reply string is delivered
 * after the response delay instead.
 */
package com.selrelio.smsmaster.network;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.utils.LogFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

/**
 * Opens its socket in the constructor and sends one request, then reads one response, through the
 * GetResponse callback; connect failures are only logged. close() releases the socket.
 */
public class NetworkBase {
	private LogFile mLogFile = new LogFile("NetworkManager");
	private String ip;
	private int port;
	private GetResponse mGetResponse = null;
	public String requestStr = null;
	private Socket mSocket;
	boolean isAddFirst = false;

	public interface GetResponse {
		void response(String value);
	}

	public NetworkBase(GetResponse value) {
		mGetResponse = value;
		ip = ConstData.IP;
		port = ConstData.PORT;
		connect();
	}

	public NetworkBase(String ip, int port, GetResponse value) {
		mGetResponse = value;
		this.ip = ip;
		this.port = port;
		connect();
	}

	private void connect() {
		try {
			mSocket = new Socket();
			InetAddress ia = InetAddress.getByName(ip);
			InetSocketAddress remoteAddr = new InetSocketAddress(ia, port);
			// A 2500 ms connect timeout; on failure the socket stays unconnected, so later writes
			// and reads are skipped and the callback is not invoked.
			mSocket.connect(remoteAddr, 2500);
		} catch (Exception e) {
			log("connect error = " + e.getMessage());
		}
	}

	public void close() {
		try {
			mSocket.close();
		} catch (IOException e) {
			log("close error = " + e.getMessage());
		}
	}

	public String getSubString(int start, int end) {
		return requestStr.substring(start, end);
	}

	/**
	 * Seeded with the current time; the first draw is discarded, and a second draw below 10 picks
	 * the branch that appends "1" to a third draw. For example, a second draw of 50 and a third of
	 * 7 gives "7", padded to "71", while a second draw of 3 and a third of 42 gives "421".
	 */
	public String getRandom() {
		String random;
		Random rand = new Random(System.currentTimeMillis());
		String.valueOf(rand.nextInt(99));
		if (rand.nextInt(99) < 10) {
			random = String.valueOf(rand.nextInt(99));
			random = random + "1";
		} else {
			random = String.valueOf(rand.nextInt(99));
		}
		if (random.length() < 2) {
			random = random + "1";
		}
		log("NetworkBase getRandom() = " + random);
		return random;
	}

	/**
	 * Decodes the hex, XORs its bytes through NetworkUtils.GetXOR, and returns the input
	 * re-encoded with that byte appended, so the result is two hex characters longer than the
	 * input.
	 */
	public String getXor(String request) {
		log("NetworkBase getXor() entry request = " + request);
		byte[] requestByte = NetworkUtils.hexStringToBytes(request);
		byte xor = NetworkUtils.GetXOR(NetworkUtils.hexStringToBytes(request));

		byte[] withXor = new byte[requestByte.length + 1];
		for (int i = 0; i < requestByte.length; i++) {
			withXor[i] = requestByte[i];
		}
		withXor[requestByte.length] = xor;
		log("NetworkBase getXor() return request = "
				+ NetworkUtils.bytesToHexString(withXor));
		return NetworkUtils.bytesToHexString(withXor);
	}

	/**
	 * Reads requestStr as set by request(); with fewer than 16 characters the substring throws,
	 * and the exception reaches the caller of request().
	 */
	public String getMcu() {
		String first;
		first = getSubString(0, 16);
		log("NetworkBase getMcu() = " + first + ConstData.MCU_STRING);
		return first + ConstData.MCU_STRING;
	}

	public void requestChangeKey(String request) {

		byte[] requestByte = NetworkUtils.hexStringToBytes(getXor(request));
		while (ConstData.WIFI_BUSY) {
			try {
				log("NetworkBase wifi is busy , sleep later");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		log("NetworkBase request() dir = "
				+ NetworkUtils.bytesToHexString(requestByte));
		try {

			// Writes only if the socket connected; write errors are logged and the reply is still
			// awaited below.
			if (mSocket.isConnected()) {
				OutputStream nos = mSocket.getOutputStream();
				nos.write(requestByte);
				nos.flush();
			}
		} catch (IOException e) {
			log("Network error" + e.toString());
		} catch (Exception e) {
			log("Something went wrong" + e.toString());
		}
		getResponse();

	}

	public void request(byte[] message, boolean addfirst) {
		isAddFirst = addfirst;
		request(message);
	}

	public void request(byte[] message) {
		// requestStr is the field getMcu() reads, so it has to be set before the frame is built.
		requestStr = NetworkUtils.bytesToHexString(message);
		log("NetworkBase request() entry = " + requestStr);
		if (!ConstData.MODIS_NETWORK_DATA) {
			while (ConstData.WIFI_BUSY) {
				try {
					log("NetworkBase wifi is busy , sleep later");
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// For example, a 20-character hex message keeps only its first 16 characters;
			// MCU_STRING and the random value follow, then getXor adds two more characters for the
			// check byte.
			String request = getXor(getMcu() + getRandom());
			log("NetworkBase request() dir = " + request);
			try {

				if (mSocket.isConnected()) {
					OutputStream nos = mSocket.getOutputStream();
					nos.write(NetworkUtils.hexStringToBytes(request));
					nos.flush();
				}
			} catch (IOException e) {
				log("Network error" + e.toString());
			} catch (Exception e) {
				log("Something went wrong" + e.toString());
			}
			getResponse();
		} else {
			getModisRequst();
			getResponse();
		}
	}

	public void getResponse() {
		if (ConstData.MODIS_NETWORK_DATA) {
			modisNetwork();
		} else {
			// Reads a single chunk into a fixed 128-byte buffer after a fixed delay; the whole
			// buffer, including unused zero bytes, is passed as 256 hex characters. At end of
			// stream nothing is read and the all-zero buffer is passed.
			if (mSocket.isConnected()) {
				try {
					// Adds 3000 ms when the last request(byte[], boolean) call passed true; only
					// that overload changes the flag, so it stays set for later calls on this
					// instance.
					if(isAddFirst){
						Thread.sleep(3000);
					}
					Thread.sleep(ConstData.RESPONSE_DELAY);
					InputStream nis;
					nis = mSocket.getInputStream();
					byte[] buffer = new byte[128];
					int read = Math.max(nis.read(buffer, 0, 128), 0);
					while (read < 0) {
						byte[] tempdata = new byte[read];
						System.arraycopy(buffer, 0, tempdata, 0, read);
						log("doInBackground: Got some data: " + tempdata.toString());

						read = nis.read(buffer, 0, 128); // This is blocking
					}
					log("NetworkBase response data = "
							+ NetworkUtils.bytesToHexString(buffer));
					
					mGetResponse.response(NetworkUtils.bytesToHexString(buffer));
				} catch (Exception e) {
					log(e.getMessage());
				}
			}
		}

	}

	private void getModisRequst() {

	}

	/**
	 * Skips the socket entirely and, after ConstData.RESPONSE_DELAY, delivers the same fixed hex
	 * reply on every call.
	 */
	private void modisNetwork() {
		try {
			Thread.sleep(ConstData.RESPONSE_DELAY);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mGetResponse
				.response("13fe0000011111110002ff23fe0000011101ff0002310000000000");
	}

	/**
	 * Reads one more reply from the open socket without sending anything first.
	 */
	public void getRemotionAllResponse() {
		getResponse();
	}

	private void log(String vale) {
		mLogFile.writeToFile(vale);
	}
}
