/*
 * Turns TUIO cursor add, update and remove callbacks into PooledTuioEvent tasks on the display
 * updater; the rotation callbacks do nothing. On add, the cursor position is mapped into the
 * frontmost window's view port or into whichever window contains it on screen, and a
 * TuioPositionInfo is stored under the cursor's slot. Updates and removals look that info up by
 * slot, so they act only for cursors whose add found a window. An update remaps the position in
 * the same view port, and a removal schedules a last event and then forgets the slot.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps one TuioPositionInfo per id from getSlot() and schedules a display task for each event.
 */
final public class ShapeEventHandler implements ListenerInterface {
    static private SharedErrorLog log = SharedErrorLog.getInstance();
    /**
     * Maps the cursor slot, boxed as Integer, to its info from a successful add until the matching
     * remove; another add on the same slot replaces the entry.
     */
    private HashMap shapesById = new HashMap();

    @Override
    public final void onAdded(Rotation2 rotation2) {
    }

    @Override
    public final void onRemoved(Rotation2 rotation2) {
    }

    @Override
    public final void onUpdated(Rotation2 rotation2) {
    }

    // "Set Focus"
    @Override
    public final void onAdded(SizedElement cursor) {
        Application p = Application.getInstance();
        float x = cursor.getX();
        float y = cursor.getY();
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        final Dimension screenSize = toolkit.getScreenSize();
        System.err.println("screenSize = " + screenSize);
        Rectangle screenRect = null;

        Dimension windowSize = null;
        Point loc = null;
        ApplicationWindowRef window = null;
        Vec point = null;
        Point scrP = null;
        ViewPort shape = null;

        if (Application.tuioUseFrontmostEnabled) {
            window = p.getWindowContext();
            shape = window.getViewPort();

            // Cursor coordinates are scaled by the view port size, so x 0.5 lands on the view
            // port's horizontal middle.
            float scrx = shape.getWidth() * x;
            float scry = shape.getHeight() * y;

            scrP = new Point((int) scrx, (int) scry);
            point = new Vec();
            shape.mapPoint(scrP, point);
        } else {
            double w = screenSize.getWidth() * x;
            double h = screenSize.getHeight() * y;

            // window is reset to null after each miss, so after the loop it is non-null only when
            // some window's screen rectangle contains the point, and loc and shape then belong to
            // that window.
            Collection windows = p.getWindows();
            for (Iterator iterS = windows.iterator(); iterS.hasNext();) {
                window = (ApplicationWindowRef) iterS.next();
                shape = window.getViewPort();

                loc = shape.getLocationOnScreen();
                windowSize = shape.getSize();

                screenRect = new Rectangle(loc, windowSize);
                if (screenRect.contains(w, h))
                    break;
                window = null;
            }

            // The screen point minus the window origin gives view port pixels: on a 1920 by 1080
            // screen, x 0.5 and y 0.25 give (960, 270), and for a window at (100, 50) this becomes
            // (860, 220).
            if (window != null) {
                point = new Vec();
                scrP = new Point(
                        (int) (w - loc.getX()),
                        (int) (h - loc.getY()));
                shape.mapPoint(scrP, point);
            }
        }

        // When no window is found nothing is stored, so later updates and removals for this slot
        // are ignored.
        if (window != null) {
            int id = cursor.getSlot();

            TuioPositionInfo shapeinfo = new TuioPositionInfo(shape, point,
                    scrP, cursor, (de.telnetec.modes.BaseMode) shape.construction.primaryMode.value, window);

            shapesById.put(id, shapeinfo);
            Task event = PooledTuioEvent.obtain(shapeinfo);
            Dispatcher.displayUpdater.schedule(event);
        }
    }

    // "Drag"
    @Override
    public final void onUpdated(SizedElement cursor) {
        int id = cursor.getSlot();

        TuioPositionInfo info = (TuioPositionInfo) shapesById.get(id);

        if (info != null) {
            float x = cursor.getX();
            float y = cursor.getY();

            ViewPort shape;
            Point scrP;
            Vec point;

            // Updates map into the view port chosen at add time, even after the cursor has left
            // it.
            if (Application.tuioUseFrontmostEnabled) {
                shape = info.getShape();
                float scrx = shape.getWidth() * x;
                float scry = shape.getHeight() * y;

                scrP = new Point((int) scrx, (int) scry);
                point = new Vec();
                shape.mapPoint(scrP, point);
            } else {
                final Dimension screenSize = Toolkit.getDefaultToolkit()
                        .getScreenSize();
                double w = screenSize.getWidth() * x;
                double h = screenSize.getHeight() * y;

                shape = info.getShape();
                Point loc = shape.getLocationOnScreen();

                point = new Vec();
                scrP = new Point(
                        (int) (w - loc.getX()),
                        (int) (h - loc.getY()));
                shape.mapPoint(scrP, point);
            }

            // info is changed in place, and every pooled event for this cursor holds the same
            // object, so an event that has not run yet sees these newer values.
            info.setVector(point);
            info.setPoint(scrP);
            info.setCursor(cursor);

            Task event = PooledTuioEvent.obtain(info);
            Dispatcher.displayUpdater.schedule(event);
        }
    }

    // "Remove Focus"
    @Override
    public final void onRemoved(SizedElement cursor) {
        int id = cursor.getSlot();
        TuioPositionInfo info = (TuioPositionInfo) shapesById.get(id);

        if (info != null) {
            info.setCursor(cursor);

            // The last event is scheduled before the slot is forgotten; PooledTuioEvent chooses
            // the handler from the cursor's state.
            Task event = PooledTuioEvent.obtain(info);
            Dispatcher.displayUpdater.schedule(event);

            shapesById.remove(cursor.getSlot());
        }
    }
}
