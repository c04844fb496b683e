/*
 * A mutable record of one TUIO cursor, shared by ShapeEventHandler and PooledTuioEvent. It holds
 * the view port the cursor maps into, the mapped vector, the view port pixel point, the latest
 * cursor sample and the mode that handles it. The view port and mode are fixed at construction;
 * vector, point and cursor are replaced on each update, and list is an extra slot for callers to
 * set and read.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

public final class TuioPositionInfo {

    private BaseMode mode;
    private Point point;
    private SizedElement cursor;
    private ArrayList list;
    private Vec vector;
    private ViewPort shape;

    public TuioPositionInfo(ViewPort shape, Vec vector, Point point,
                            SizedElement cursor, BaseMode mode, ApplicationWindowRef window) {
        this.shape = shape;
        this.vector = vector;
        this.point = point;
        this.cursor = cursor;
        this.mode = mode;
    }

    public final ViewPort getShape() {
        return shape;
    }

    public final Vec getVector() {
        return vector;
    }

    public final Point getPoint() {
        return point;
    }

    @Override
    public final String toString() {
        // Joins the view port class name, vector, point and cursor slot with semicolons; shape and
        // cursor must be non-null.
        return "TUIOPositionInfo["
                + shape.getClassName()
                + ";"
                + vector
                + ";"
                + point
                + ";"
                + cursor.getSlot()
                + "]";
    }

    public final SizedElement getCursor() {
        return cursor;
    }

    public final BaseMode getMode() {
        return mode;
    }

    public final void setList(ArrayList list) {
        this.list = list;
    }

    public final ArrayList getList() {
        return list;
    }

    public final void setVector(Vec vector) {
        this.vector = vector;
    }

    public final void setPoint(Point point) {
        this.point = point;
    }

    public final void setCursor(SizedElement cursor) {
        this.cursor = cursor;
    }
}
