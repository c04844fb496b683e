package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Mutable per-touch state shared by ShapeEventHandler and every task scheduled for that touch.
 */
public final class TuioPositionInfo {

    private BaseMode mode;
    private Point point;
    private SizedElement cursor;
    private ArrayList list;
    private Vec vector;
    private ViewPort shape;

    /**
     * The window argument is not stored. list stays null until setList is called.
     */
    public TuioPositionInfo(ViewPort Shape, Vec Vec, Point Point,
                            SizedElement Cursor, BaseMode mode, ApplicationWindowRef BaseMode) {
        this.shape = Shape;
        this.vector = Vec;
        this.point = Point;
        this.cursor = Cursor;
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
        // shape and cursor are dereferenced here, so both must be non-null.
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

    public final void setList(ArrayList List) {
        list = List;
    }

    public final ArrayList getList() {
        return list;
    }

    public final void setVector(Vec Vec) {
        this.vector = Vec;
    }

    public final void setPoint(Point Point) {
        this.point = Point;
    }

    public final void setCursor(SizedElement Cursor) {
        this.cursor = Cursor;
    }
}
