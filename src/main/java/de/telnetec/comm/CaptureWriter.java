package de.telnetec.comm;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes a capture file in the form CaptureReplayer reads: the header, the settings of the
 * Euclidean view the events happen in, then one line per event.
 */
public final class CaptureWriter {

	private static PrintWriter out;
	/** the view whose settings head the events, once the first event came */
	private static ViewPort port;

	private CaptureWriter() {
	}

	/**
	 * Starts a capture and switches event recording on; views created from now on log their
	 * pointer events.
	 */
	public static synchronized void start(Writer w) {
		out = new PrintWriter(w);
		port = null;
		out.println("//CindyCapture");
		out.flush();
		CinderellaEvent.setEnabled(true);
	}

	public static synchronized boolean isOpen() {
		return out != null;
	}

	/**
	 * Writes the event's line; the first pointer event in a Euclidean view writes the settings of
	 * its view before it.
	 * Events before it have no view to be replayed in and are left out.
	 */
	public static synchronized void append(CinderellaEvent e) {
		if (out == null)
			return;
		if (port == null) {
			if (!(e instanceof PointerEvent) || !(((PointerEvent) e).port instanceof EuclideanPort))
				return;
			writePort(((PointerEvent) e).port);
		}
		out.println(e.toString());
		out.flush();
	}

	private static void writePort(ViewPort p) {
		if (!(p instanceof EuclideanPort))
			throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
		EuclideanPort ep = (EuclideanPort) p;
		port = p;
		out.println("//Port");
		// the zoom factor is applied to the scale on reading, so 1 keeps it
		out.println("width=" + ep.getWidth() + ";height=" + ep.getHeight()
				+ ";mesh=" + ep.mesh.getValue() + ";axes=" + ep.axes.getValue()
				+ ";snap=" + ep.snap.getValue() + ";scale=" + ep.view.scale
				+ ";originx=" + (int) ep.view.origin.x + ";originy=" + (int) ep.view.origin.y
				+ ";deltaFactor=1");
		out.println("//Capture");
	}

	/**
	 * Ends the capture and closes the writer. Events are still made for the application's
	 * listeners.
	 */
	public static synchronized void stop() {
		if (out == null)
			return;
		out.println("//Script");
		out.close();
		out = null;
		port = null;
	}
}
