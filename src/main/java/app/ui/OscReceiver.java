package app.ui;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Receives OSC packets on a UDP port and hands each message to the listener registered for its
 * address. A packet is one message or a bundle ("#bundle", a time tag, then elements each
 * preceded by its size). A message is its address, its type tags (",ifs...") and its arguments,
 * strings padded with zeros to a multiple of four bytes, numbers big-endian.
 */
public final class OscReceiver implements Runnable
{
	private final DatagramSocket socket;
	private final Hashtable listeners = new Hashtable();
	private volatile boolean listening;
	private Thread thread;

	public OscReceiver(int port) throws SocketException {
		socket = new DatagramSocket(port);
	}

	public void addAddress(String address, OscMessageListener listener) {
		listeners.put(address, listener);
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		listening = true;
		thread = new Thread(this, "OscReceiver");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		listening = false;
	}

	/**
	 * Closes the socket and waits until the receiving thread has left it: only then is the port
	 * free for the next receiver (a TUIO client started again at once).
	 */
	public void close() {
		stop();
		socket.close();
		try {
			if (thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		byte[] buffer = new byte[65536];
		while (listening) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				// closed, or a failed receive: stop when no longer listening
				continue;
			}
			if (!listening) {
				return;
			}
			ArrayList messages = new ArrayList();
			try {
				parsePacket(ByteBuffer.wrap(buffer, 0, packet.getLength()).slice(), messages);
			} catch (RuntimeException e) {
				SharedErrorLog.logError("malformed OSC packet: " + e);
				continue;
			}
			for (int i = 0; i < messages.size(); i++) {
				OscMessage m = (OscMessage) messages.get(i);
				OscMessageListener l = (OscMessageListener) listeners.get(m.getAddress());
				if (l != null) {
					l.handleMessage(m);
				}
			}
		}
	}

	static void parsePacket(ByteBuffer b, ArrayList out) {
		String first = readString(b);
		if (first.equals("#bundle")) {
			b.getLong(); // time tag
			while (b.remaining() >= 4) {
				int size = b.getInt();
				ByteBuffer element = b.slice();
				element.limit(size);
				parsePacket(element, out);
				b.position(b.position() + size);
			}
			return;
		}
		String tags = b.hasRemaining() ? readString(b) : ",";
		ArrayList args = new ArrayList();
		for (int i = 1; i < tags.length(); i++) {
			switch (tags.charAt(i)) {
			case 'i': args.add(Integer.valueOf(b.getInt())); break;
			case 'f': args.add(Float.valueOf(b.getFloat())); break;
			case 's':
			case 'S': args.add(readString(b)); break;
			case 'h': args.add(Long.valueOf(b.getLong())); break;
			case 'd': args.add(Double.valueOf(b.getDouble())); break;
			case 't': args.add(Long.valueOf(b.getLong())); break;
			case 'c': args.add(Character.valueOf((char) b.getInt())); break;
			case 'b': {
				byte[] blob = new byte[b.getInt()];
				b.get(blob);
				b.position((b.position() + 3) & ~3);
				args.add(blob);
				break;
			}
			case 'T': args.add(Boolean.TRUE); break;
			case 'F': args.add(Boolean.FALSE); break;
			case 'N': args.add(null); break;
			default: throw new IllegalArgumentException("unknown type tag " + tags.charAt(i));
			}
		}
		out.add(new OscMessage(first, args.toArray()));
	}

	/**
	 * Reads a zero-terminated string and skips its padding to the next multiple of four.
	 */
	private static String readString(ByteBuffer b) {
		int start = b.position();
		int end = start;
		while (b.get(end) != 0) {
			end++;
		}
		byte[] s = new byte[end - start];
		b.get(s);
		b.position((end + 4) & ~3);
		return new String(s, java.nio.charset.StandardCharsets.US_ASCII);
	}
}
