package app.ui;

import static de.telnetec.modes.ToolDriver.gesture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.ProgramDriver;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.BaseMode;
import de.telnetec.stubs.TuioTracker;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.DatagramSocket;
import java.util.Iterator;

import org.junit.After;
import org.junit.Test;

/**
 * Touches in the started program: TUIO switched on in the inspector's settings, the stand-in
 * tracker sends a touch to UDP port 3333 (the client's port) at the screen fractions of view pixels.
 */
public class TuioTouchTest extends ProgramDriver {

    /** the settings attribute, edited as the inspector's control edits it */
    private static void setting(int id, boolean on) throws Exception {
        Application app = Application.getInstance();
        AttributeKey key = null;
        for (Iterator i = app.getAttributes().iterator(); i.hasNext();) {
            AttributeKey k = (AttributeKey) i.next();
            if (k.getId() == id)
                key = k;
        }
        final InspectorWindow[] inspector = new InspectorWindow[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                inspector[0] = new InspectorWindow(Application.getInstance());
            }
        });
        inspector[0].dispatcher = dispatcher;
        AttributeRegistry slot = new AttributeRegistry();
        slot.attach(key, app);
        new InspectorCallback(inspector[0], slot, key).onAction(new BooleanValue(on), false, null);
        waitForJobs();
    }

    /** TUIO on, once its port is free (waited for, bounded) */
    private static void tuioOn() throws Exception {
        for (int i = 0;; i++) {
            try {
                new DatagramSocket(3333).close();
                break;
            } catch (java.net.SocketException e) {
                assertTrue("UDP port 3333 stays in use", i < 100);
                Thread.sleep(100);
            }
        }
        setting(325, true);
    }

    /** the stand-in's touch along the view pixels x1, y1, x2, y2, ... (as screen fractions) */
    private static void touch(int... xy) throws Exception {
        Point loc = view.getLocationOnScreen();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        double[] f = new double[xy.length];
        for (int i = 0; i < xy.length; i += 2) {
            f[i] = (loc.x + xy[i] + 0.5) / screen.width;
            f[i + 1] = (loc.y + xy[i + 1] + 0.5) / screen.height;
        }
        TuioTracker.touch(3333, f);
    }

    /** the element's pixel in the view, once it is (x, y) or after 10 s */
    private static Point pixelOnceAt(PGElement e, int x, int y) throws Exception {
        Point s = new Point();
        for (int i = 0; i < 100; i++) {
            waitForJobs();
            view.hitTestPoint(e.getPosition(), s);
            if (Math.abs(s.x - x) <= 1 && Math.abs(s.y - y) <= 1)
                break;
            Thread.sleep(100);
        }
        return s;
    }

    @After
    public void tuioOff() throws Exception {
        setting(326, false);
        setting(325, false);
        run("actions.ClearAll()");
    }

    @Test(timeout = 60000)
    public void aTouchOnAPointDragsIt() throws Exception {
        click(dispatcher.menuBuilder.getMode("modes.SingleAdd()", null), 100, 80);
        PGElement a = (PGElement) elements().get(0);
        tuioOn();
        // with TUIO on, the move tool leaves the mouse to the touches
        BaseMode move = (BaseMode) dispatcher.primaryMode.getValue();
        gesture(move, view, 100, 80, 40, 40);
        assertEquals(new Point(100, 80), pixelOnceAt(a, 100, 80));

        touch(100, 80, 100, 80, 130, 100, 160, 120);
        assertEquals(new Point(160, 120), pixelOnceAt(a, 160, 120));
        assertEquals(1, elements().size());
    }

    @Test(timeout = 60000)
    public void aTouchOnEmptySpaceAddsAPointWhereItEnds() throws Exception {
        tuioOn();
        setting(326, true);
        touch(120, 90, 120, 90, 150, 110);
        for (int i = 0; i < 100 && elements().isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(1, elements().size());
        assertEquals(new Point(150, 110), pixelOnceAt((PGElement) elements().get(0), 150, 110));
    }
}
