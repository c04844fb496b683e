/*
 * The test sets up a dispatcher in the move mode with a Euclidean view of 400 by 300 pixels and
 * places a free point under the view's middle pixel. It records a drag through the capturing input
 * handler into a temporary file. It then puts the point back and lets a CaptureReplayer drive the
 * same drag from that file on its own thread. The positions after the recorded and the replayed
 * drag must agree.
 */
package de.telnetec.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Preferences;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EventCapture;
import de.telnetec.ports.ViewInputHandler;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * A drag of a free point, recorded into a capture file and replayed from it, moves the point to
 * the same place.
 */
public class CaptureReplayTest {

	@Test
	public void replayedDragMovesThePointLikeTheRecordedOne() throws Exception {
		Preferences.loadDefault();
		Dispatcher d = Dispatcher.getInstance("capture-test");
		d.primaryMode.setValue(d.menuBuilder.getMode("modes.Move()", null));
		EuclideanPort port = new EuclideanPort();
		port.attach(d);
		// The port is attached, populated and added before its size is set, and the size is set
		// before any pixel is mapped.
		d.populatePort(port);
		d.addPort(port);
		port.setPortSize(400, 300);

		Vec start = new Vec();
		// unmapPoint writes the view coordinates of pixel (200, 150) into start.
		port.unmapPoint(new Point(200, 150), start);
		PointElement p = (PointElement) d.construct(new FreePoint(), new PGElement[0], true);
		p.position.set(start);
		// updateAll lets the construction follow the new position of the point.
		d.construction.updateAll();

		// record: the drag goes through the capturing input handler into the file
		File file = File.createTempFile("drag", ".cap");
		file.deleteOnExit();
		CaptureWriter.start(new FileWriter(file));
		ViewInputHandler handler = EventCapture.forContext(d);
		// The press lands on the pixel where the point sits, so the move tool grabs it, and the
		// drag ends 60 pixels right and 40 down.
		handler.mousePressed(mouse(port, MouseEvent.MOUSE_PRESSED, 200, 150));
		handler.mouseDragged(mouse(port, MouseEvent.MOUSE_DRAGGED, 230, 170));
		handler.mouseDragged(mouse(port, MouseEvent.MOUSE_DRAGGED, 260, 190));
		handler.mouseReleased(mouse(port, MouseEvent.MOUSE_RELEASED, 260, 190));
		// Recording stops before the file is read back.
		CaptureWriter.stop();
		waitForJobs();
		// This is a copy, because p.position is reset and then moved again by the replay.
		Vec recorded = new Vec(p.position);
		// the drag moved the point
		assertTrue(!new Vec(recorded).dehomogenize().coincides(new Vec(start).dehomogenize()));

		// replay: the point starts where it did, the file drives the same drag
		p.position.set(start);
		d.construction.updateAll();
		CaptureReplayer replayer = new CaptureReplayer(d, port, 10, 1500);
		replayer.readCapture(port, CaptureReplayer.openCapture(file));
		Thread thread = new Thread(replayer);
		thread.start();
		// The replay thread runs for 200 ms before resume is called.
		Thread.sleep(200);
		replayer.resume();
		// join gives up after 20 seconds without failing; a replay that has not finished shows up
		// in the comparison below.
		thread.join(20000);
		waitForJobs();

		Vec replayed = p.position;
		recorded.dehomogenize();
		// replayed is p.position itself, so dehomogenize rescales the point's own vector in place.
		replayed.dehomogenize();
		assertEquals(recorded.xRe, replayed.xRe, 1e-9);
		assertEquals(recorded.yRe, replayed.yRe, 1e-9);
	}

	private static MouseEvent mouse(EuclideanPort port, int id, int x, int y) {
		// A release carries no button-down mask because the button is already up.
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		return new MouseEvent(port, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1);
	}

	private static void waitForJobs() throws InterruptedException {
		// This polls the display updater's queue for up to 200 times 50 ms, ten seconds, then
		// always waits another 200 ms.
		for (int i = 0; i < 200 && Dispatcher.displayUpdater.getQueueSize() > 0; i++)
			Thread.sleep(50);
		Thread.sleep(200);
	}
}
