/*
 * STAND-IN for the Wi-Fi module (an HLK-RM serial-to-Wi-Fi module with an RF bridge) and the devices
 * behind it, which are hardware. It keeps each device's state in memory and answers the app's frames
 * from that state. No dependency beyond the JDK.
 *
 * Run:   java stubs/standin/ModuleStandIn.java ID:PASSWORD:KIND ...
 *  e.g.  java stubs/standin/ModuleStandIn.java 0a0b0c0d:1234:switch 01020304:5678:dimmer
 * ID is 8 hex digits, PASSWORD 4 hex digits, KIND one of: switch, dimmer, curtain, lock, five-in-one,
 * five-in-one-dimmer, door, retractable-door, water-valve.
 * Binds 127.0.0.1 only: UDP 988 answers "HLK" with "HLK-RM04"; TCP 8080 takes the app's link and the
 * legacy one-request connections. A frame that carries an MCU number (byte 8 not 00) on a connection
 * that asked for its MCU number is echoed before its reply; other frames (the MCU-number request, the
 * legacy path, whose connections never ask) get the reply only, so a legacy reader finds the reply at
 * the start of its buffer. Unknown id or wrong password: result 02.
 * In tests: ModuleStandIn.start(specs...), device(id) to read a device's state, stop().
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleStandIn {
	static final String KINDS = "switch dimmer curtain lock five-in-one five-in-one-dimmer door retractable-door water-valve";

	/** One device's state, as the module keeps it. */
	public static class Device {
		public final String id, kind;
		public volatile String password;
		public volatile boolean on;
		public volatile int level;                       // dimmer 0..100
		public volatile int run = 0x82;                  // curtain / valve: c1 or c0 while running, 82 stopped
		public volatile long runUntil;
		public volatile long lockOpenUntil;              // a lock stays open 3 s
		public final boolean[] channelOn = new boolean[6]; // five-in-one channels 1..5
		public final int[] channelLevel = new int[6];
		public volatile int door = 0x13;                 // 11 opening, 12 closing, 13 stopped
		public final byte[] timers = new byte[8];        // d8: open slot, close slot
		public final Map<Integer, byte[]> channelTimers = new HashMap<>(); // de 3n records
		public final byte[] clock = new byte[8];         // dc: 80 YY MM DD hh mm ss WW

		Device(String id, String password, String kind) {
			this.id = id;
			this.password = password;
			this.kind = kind;
		}

		public boolean running() {
			return run != 0x82 && System.currentTimeMillis() < runUntil;
		}

		public boolean lockOpen() {
			return System.currentTimeMillis() < lockOpenUntil;
		}

		boolean five() {
			return kind.startsWith("five-in-one");
		}

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder(id + " " + kind + " pwd=" + password + " on=" + on + " level=" + level
					+ " running=" + running() + " lockOpen=" + lockOpen() + " door=" + Integer.toHexString(door) + " ch=");
			for (int n = 1; n <= 5; n++)
				s.append(channelOn[n] ? "+" : "-").append(channelLevel[n]).append(n < 5 ? "," : "");
			return s.append(" timers=").append(hex(timers, 0, 8)).append(" clock=").append(hex(clock, 0, 8)).toString();
		}
	}

	private final Map<String, Device> devices = new LinkedHashMap<>();
	private final List<Socket> links = Collections.synchronizedList(new ArrayList<>());
	private final ServerSocket tcp;
	private final DatagramSocket udp;
	private int mcuCount;
	private boolean verbose;

	public static void main(String[] args) throws Exception {
		ModuleStandIn module = start(args);
		module.verbose = true;
		for (Device d : module.devices.values())
			System.out.println(d);
		System.out.println("module stand-in on 127.0.0.1 (UDP 988, TCP 8080); Ctrl-C stops it");
		Thread.sleep(Long.MAX_VALUE);
	}

	/** Starts the module with devices given as ID:PASSWORD:KIND; its sockets are bound when this returns. */
	public static ModuleStandIn start(String... specs) throws IOException {
		return new ModuleStandIn(specs);
	}

	private ModuleStandIn(String[] specs) throws IOException {
		for (String spec : specs) {
			String[] p = spec.split(":");
			if (p.length != 3 || !p[0].matches("[0-9a-fA-F]{8}") || !p[1].matches("[0-9a-fA-F]{4}")
					|| !(" " + KINDS + " ").contains(" " + p[2] + " "))
				throw new IllegalArgumentException("device '" + spec + "': want ID:PASSWORD:KIND (8 and 4 hex digits; KIND one of " + KINDS + ")");
			devices.put(p[0].toLowerCase(), new Device(p[0].toLowerCase(), p[1].toLowerCase(), p[2]));
		}
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(lo, 8080));
		try {
			udp = new DatagramSocket(new InetSocketAddress(lo, 988));
		} catch (IOException e) {
			tcp.close();
			throw e;
		}
		daemon(this::acceptLinks);
		daemon(this::answerDiscovery);
	}

	/** The state of the device with this id (null if the module has none). */
	public Device device(String id) {
		return devices.get(id.toLowerCase());
	}

	/** Closes every socket of the module. */
	public void stop() {
		try {
			tcp.close();
		} catch (IOException ignored) {
		}
		udp.close();
		synchronized (links) {
			for (Socket s : links) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "module-stand-in");
		t.setDaemon(true);
		t.start();
	}

	private void answerDiscovery() {
		byte[] buf = new byte[64];
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				if (new String(p.getData(), 0, p.getLength(), "US-ASCII").equals("HLK")) {
					byte[] answer = "HLK-RM04".getBytes("US-ASCII");
					udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
				}
			}
		} catch (IOException closed) {
		}
	}

	private void acceptLinks() {
		try {
			while (true) {
				Socket s = tcp.accept();
				links.add(s);
				daemon(() -> serve(s));
			}
		} catch (IOException closed) {
		}
	}

	/** Reads the frames of one connection: b0 command, b1 fe, 19 bytes for d8..df, else 11. */
	private void serve(Socket link) {
		int mcu = 0;
		try {
			DataInputStream in = new DataInputStream(link.getInputStream());
			OutputStream out = link.getOutputStream();
			int b0 = in.readUnsignedByte();
			while (true) {
				int b1 = in.readUnsignedByte();
				if (b1 != 0xfe) {
					b0 = b1;
					continue;
				}
				byte[] f = new byte[b0 >= 0xd8 && b0 <= 0xdf ? 19 : 11];
				f[0] = (byte) b0;
				f[1] = (byte) 0xfe;
				in.readFully(f, 2, f.length - 2);
				if (b0 == 0x14 && mcu == 0)
					mcu = nextMcu();
				byte[] reply = answer(f, mcu);
				if (verbose)
					System.out.println("<- " + hex(f, 0, f.length) + (reply == null ? "" : "   -> " + hex(reply, 0, reply.length)));
				if (f[8] != 0 && mcu != 0)
					out.write(f);
				if (reply != null)
					out.write(reply);
				out.flush();
				b0 = in.readUnsignedByte();
			}
		} catch (IOException closed) {
		} finally {
			links.remove(link);
			try {
				link.close();
			} catch (IOException ignored) {
			}
		}
	}

	private synchronized int nextMcu() {
		return ++mcuCount;
	}

	/** The reply to one request, worked out from and applied to the device's state; null if none. */
	synchronized byte[] answer(byte[] f, int mcu) {
		int cmd = f[0] & 0xff;
		if (cmd == 0x14)
			return frame(0x24, f, 0, 0, mcu, null);
		int type = cmd >= 0x11 && cmd <= 0x13 ? cmd + 0x10 : cmd == 0x31 ? 0x41 : cmd == 0x51 ? 0x61
				: cmd >= 0x70 && cmd <= 0xd4 ? 0xe0 : cmd == 0xd8 || cmd == 0xda || cmd == 0xdc || cmd == 0xde ? cmd + 1
				: cmd == 0xe1 || cmd == 0xf1 || cmd == 0xf3 ? cmd + 1 : -1;
		if (type < 0)
			return null;
		boolean longFrame = f.length == 19;
		Device d = devices.get(hex(f, 2, 4));
		if (d == null || (cmd != 0x31 && !hex(f, 6, 2).equals(d.password)))
			return frame(type, f, 2, 0, f[8], longFrame ? new byte[8] : null);
		long now = System.currentTimeMillis();
		byte[] data = longFrame ? Arrays.copyOfRange(f, 10, 18) : null;
		int result = 1, value = 0;
		switch (cmd) {
		case 0x11:
		case 0x12:
			if (d.kind.equals("lock")) {
				d.lockOpenUntil = cmd == 0x11 ? now + 3000 : 0;
				result = cmd == 0x11 ? 0xa1 : 1;
			} else {
				d.on = cmd == 0x11;
				if (d.five())
					Arrays.fill(d.channelOn, d.on);
			}
			break;
		case 0x13:
			switch (d.kind) {
			case "switch": result = d.on ? 0x00 : 0x01; break;
			case "dimmer": result = d.on ? 0x80 : 0x81; value = d.level; break;
			case "curtain": result = d.running() ? 0x91 : 0x90; break;
			case "lock": result = d.lockOpen() ? 0xa1 : 0xa0; break;
			case "five-in-one": result = 0xdf; break;
			case "five-in-one-dimmer": result = 0xde; value = Arrays.stream(d.channelLevel).max().getAsInt(); break;
			case "door": result = 0xd5; break;
			case "retractable-door": result = 0xd6; break;
			default: result = 0xd7; break;
			}
			break;
		case 0x31:
			return frame(type, f, Integer.parseInt(d.password.substring(0, 2), 16), Integer.parseInt(d.password.substring(2), 16), f[8], null);
		case 0x51:
			d.password = hex(f, 8, 2);
			break;
		case 0xe1:
		case 0xf3:
			d.run = cmd == 0xe1 ? 0xc1 : 0xc0;
			d.runUntil = now + 1000;
			break;
		case 0xf1:
			d.run = 0x82;
			break;
		case 0xda:
			d.run = data[0] & 0xff;
			d.runUntil = d.run == 0x82 ? 0 : now + (data[1] & 0xff) * 1000L;
			break;
		case 0xdc:
			System.arraycopy(data, 0, d.clock, 0, 8);
			break;
		case 0xd8:
			merge(d.timers, data, 0, 4);
			data = d.timers.clone();
			break;
		case 0xde:
			data = twelvePin(d, data);
			break;
		default:
			if (cmd >= 0x70 && cmd <= 0xd4) {
				d.level = cmd - 0x70;
				d.on = d.level > 0;
			}
		}
		return frame(type, f, result, value, f[8], data);
	}

	/** The five-in-one / door request in data (8 bytes); returns the reply's data. */
	private static byte[] twelvePin(Device d, byte[] data) {
		int b = data[0] & 0xff, n = b & 0x0f;
		if (b >> 4 == 2) {
			byte[] state = new byte[8];
			state[0] = 0x20;
			for (int i = 1; i <= 5; i++)
				state[i] = (byte) ((d.channelOn[i] ? 0x80 : 0) | (d.channelLevel[i] & 0x7f));
			return state;
		}
		if (b >> 4 == 1 && d.kind.endsWith("door")) {
			d.door = b;
		} else if (b >> 4 == 1) {
			for (int i = n == 6 ? 1 : n; i <= (n == 6 ? 5 : n) && i <= 5; i++) {
				if (data[1] == 1)
					d.channelOn[i] = data[2] == 1;
				else if (data[1] == 2) {
					d.channelLevel[i] = data[2] & 0x7f;
					d.channelOn[i] |= d.channelLevel[i] > 0;
				}
			}
		} else if (b >> 4 == 3) {
			byte[] record = d.channelTimers.computeIfAbsent(b, k -> new byte[8]);
			record[0] = (byte) b;
			merge(record, data, 1, 5);
			return record.clone();
		}
		return data;
	}

	/** Copies the slots of data[from, from+3) and data[second, second+3) that are not all zero (all zero = a query). */
	private static void merge(byte[] into, byte[] data, int from, int second) {
		int len = from == 0 ? 4 : 3;
		for (int start : new int[] { from, second }) {
			byte[] slot = Arrays.copyOfRange(data, start, start + len);
			if (!Arrays.equals(slot, new byte[len]))
				System.arraycopy(slot, 0, into, start, len);
		}
	}

	/** type fe id result value mcu random [data] xor, id and random copied from the request. */
	private static byte[] frame(int type, byte[] req, int result, int value, int mcu, byte[] data) {
		byte[] r = new byte[data == null ? 11 : 19];
		r[0] = (byte) type;
		r[1] = (byte) 0xfe;
		System.arraycopy(req, 2, r, 2, 4);
		r[6] = (byte) result;
		r[7] = (byte) value;
		r[8] = (byte) mcu;
		r[9] = req[9];
		if (data != null)
			System.arraycopy(data, 0, r, 10, 8);
		for (int i = 0; i < r.length - 1; i++)
			r[r.length - 1] ^= r[i];
		return r;
	}

	static String hex(byte[] b, int from, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < from + len; i++)
			s.append(String.format("%02x", b[i] & 0xff));
		return s.toString();
	}
}
