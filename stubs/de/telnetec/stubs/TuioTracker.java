/*
 * Stand-in for a TUIO tracker (a touch table or a camera tracker): no such device can be had here.
 * It sends one cursor's touch as TUIO 1.1 /tuio/2Dcur bundles over UDP to a port on this machine,
 * one bundle (alive, set, fseq) per position, 50 ms apart: the cursor lands on the first position,
 * moves through the others, and a last bundle (alive without it, fseq) lifts it. Positions are
 * fractions of the screen, x to the right and y downward, as a tracker sends them.
 *
 * Run: TuioTracker PORT X1 Y1 [X2 Y2 ...]
 */
package de.telnetec.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public final class TuioTracker {

	/** the time between two frames (ms) */
	private static final int FRAME = 50;
	/** the session id of the one cursor */
	private static final int SESSION = 1;

	public static void main(String[] args) throws Exception {
		double[] xy = new double[args.length - 1];
		for (int i = 0; i < xy.length; i++)
			xy[i] = Double.parseDouble(args[i + 1]);
		touch(Integer.parseInt(args[0]), xy);
	}

	/** sends the touch along the positions x1, y1, x2, y2, ... to the UDP port on this machine */
	public static void touch(int port, double... xy) throws IOException, InterruptedException {
		DatagramSocket socket = new DatagramSocket();
		try {
			InetAddress host = InetAddress.getLoopbackAddress();
			// a tracker counts its frames on from touch to touch: a frame id just below the last
			// one the client took is a stale frame to it
			int frame = (int) (System.currentTimeMillis() / FRAME % Integer.MAX_VALUE) + 1;
			float x = 0, y = 0, speed = 0;
			for (int i = 0; i + 1 < xy.length; i += 2, frame++) {
				float vx = i == 0 ? 0 : (float) (xy[i] - x) * 1000 / FRAME;
				float vy = i == 0 ? 0 : (float) (xy[i + 1] - y) * 1000 / FRAME;
				float v = (float) Math.sqrt(vx * vx + vy * vy);
				byte[] p = bundle(message("alive", SESSION),
						message("set", SESSION, (float) xy[i], (float) xy[i + 1], vx, vy, (v - speed) * 1000 / FRAME),
						message("fseq", frame));
				socket.send(new DatagramPacket(p, p.length, host, port));
				x = (float) xy[i];
				y = (float) xy[i + 1];
				speed = v;
				Thread.sleep(FRAME);
			}
			byte[] p = bundle(message("alive"), message("fseq", frame));
			socket.send(new DatagramPacket(p, p.length, host, port));
		} finally {
			socket.close();
		}
	}

	/** an OSC bundle: "#bundle", the time tag "immediately", each element after its size */
	private static byte[] bundle(byte[]... elements) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		string(out, "#bundle");
		out.writeLong(1);
		for (byte[] e : elements) {
			out.writeInt(e.length);
			out.write(e);
		}
		return b.toByteArray();
	}

	/** an OSC message to /tuio/2Dcur: the address, the type tags, the arguments big-endian */
	private static byte[] message(String command, Object... args) throws IOException {
		StringBuilder tags = new StringBuilder(",s");
		for (Object a : args)
			tags.append(a instanceof Float ? 'f' : 'i');
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		string(out, "/tuio/2Dcur");
		string(out, tags.toString());
		string(out, command);
		for (Object a : args) {
			if (a instanceof Float)
				out.writeFloat((Float) a);
			else
				out.writeInt((Integer) a);
		}
		return b.toByteArray();
	}

	/** an OSC string: its ASCII bytes, then 1 to 4 zero bytes to a multiple of four */
	private static void string(DataOutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
		out.write(bytes);
		out.write(new byte[4 - bytes.length % 4]);
	}
}
