/*
 * Collects a sequence of points by clicks and hands them to a sequence algorithm chosen by the
 * mode argument. The first click on a point starts elementList and a screen Polygon whose last
 * vertex is a moving end that drags update; clicking the last point again takes it back, and
 * clicking the first point closes the sequence and calls createPolygon. createPolygon builds and
 * inserts the elements, then replaces the sequence with a new instance of the same class so the
 * mode can be used again. paintBefore and paintAfter draw the pending outline on the port that
 * started it.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.PointConstructor;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

/*************************************************************
 * mode for creation of elements which are defined by sequences of
 * points.
 **************************************************************/
public class DefineSequence extends BaseMode implements Drawable {
    protected DefinableSequence sequence;
    /**
     * Class of the argument, kept to build a fresh sequence after each completed one.
     */
    protected Class sequenceClass;
    protected PointConstructor selection;
    protected ViewPort activePort = null;
    /**
     * Screen outline of the pending sequence, whose last vertex is the moving end; null means no
     * sequence is in progress.
     */
    protected Polygon polygon;
    /**
     * Picked points in order; a click on the first entry closes the sequence.
     */
    protected ElementSet elementList;

    // sequence algorithms accepted as parameter of this mode
    private static final String legalParams[] = { "algorithms.Poly" };

    public static String[] legalParameters() {
        return legalParams;
    }

    /**
     * Scratch screen point for projecting picked points.
     */
    private Point p = new Point();

    private PointElement pickedPoint;

    /* call whenever mode changes */
    @Override
    public void onActivate() {
        super.onActivate();
        // A painter left on an earlier port is removed before the state is reset.
        if (activePort != null) {
            activePort.removePainter(this);
        }
        polygon = null;
        selection = kernel.interactionHandler;
        kernel.elementManager.clearSelection();
        kernel.refreshDisplay();
    }

    /* call when mode gets finished */
    @Override
    public void onDeactivate() {
        if (activePort != null) {
            activePort.removePainter(this);
        }
        polygon = null;
    }

    @Override
    public Class getArgumentType() {
        return DefinableSequence.class;
    }

    @Override
    public void setArgument(Object sequence) {
        // The sequence type decides what is built; its class is kept for re-instantiation.
        this.sequence = (DefinableSequence) sequence;
        this.sequenceClass = sequence.getClass();
    }

    @Override
    public void setPort(Dispatcher kernel) {
        super.setPort(kernel);
        // The view is applied only if an argument has already arrived.
        if (sequence != null) {
            sequence.setView(this.kernel.elementManager.getView());
        }
    }

    @Override
    public void onMouseClicked(MouseEvent evt, Vec p0, ViewPort port) {

        port.pick(selection, evt.getX(), evt.getY());
        // A click on one point with nothing pending starts a sequence on this port.
        if (selection.countPoints() == 1 && polygon == null) {
            elementList = new ElementSet();
            polygon = new Polygon();
            activePort = port;
            activePort.addPainter(this);
            pickedPoint = selection.getPoint(0);
            activePort.project(pickedPoint.pos, p);
            elementList.add(pickedPoint);
            // The point is added twice: once as a fixed vertex and once as the moving end that
            // drags overwrite.
            polygon.addPoint(p.x, p.y);
            polygon.addPoint(p.x, p.y);
        } else {
            // While a sequence is pending, clicks on other ports or on zero or several points are
            // ignored.
            if (port == activePort && selection.countPoints() == 1 && polygon != null) {
                pickedPoint = selection.getPoint(0);
                if (pickedPoint == elementList.last()) {
                    // remove last Point and continue
                    elementList.remove(pickedPoint);
                    // Dropping the moving end turns the old last fixed vertex into the new moving
                    // end. Worked: with P0, P1 and the cursor, clicking P1 leaves [P0, P1] with P1
                    // as the end.
                    polygon.npoints--;
                    // deselect last point
                    kernel.elementManager.setSelected(pickedPoint, false);

                    if (elementList.size() == 0) {
                        // discard polygon
                        polygon = null;
                    }
                } else {
                    if (pickedPoint == elementList.getElement(0)) {
                        // clicking the first point again closes the sequence
                        createPolygon();
                    } else {
                        // push this last point
                        elementList.add(pickedPoint);
                        activePort.project(pickedPoint.pos, p);
                        // set to current, moving point
                        polygon.npoints--;
                        // The moving end is replaced by the new point's projection, and a second
                        // copy becomes the next moving end.
                        polygon.addPoint(p.x, p.y);
                        polygon.addPoint(p.x, p.y);
                        kernel.refreshDisplay();
                    }
                }
            }
        }
        kernel.refreshDisplay();
    }

    /* call when mouse moved */
    @Override
    public void onMouseDragged(MouseEvent e, Vec p0, ViewPort port) {
        if (port == activePort && polygon != null) {
            // Replaces the moving end with the cursor position; the end is only tracked during
            // drags.
            polygon.npoints--;
            polygon.addPoint(e.getX(), e.getY());
            kernel.refreshDisplay();
        }
    }

    protected void createPolygon() {
        // Clearing polygon first keeps the paint methods from drawing the finished outline.
        this.polygon = null;
        activePort.removePainter(this);
        sequence.applyDefinition(elementList);
        sequence.createElements(kernel);
        sequence.recompute();
        sequence.invalidate();
        sequence.getArgCount();
        // The elements to insert are the sequence's inputs after creation; all are inserted, then
        // passed together to removeAll.
        PGElement[] children = sequence.getInput();

        Vector v = new Vector();
        for (int i = 0; i < children.length; i++) {
            kernel.insertElement(children[i]);
            v.add(children[i]);
        }
        kernel.elementManager.removeAll(v);

        try {
            // On failure the trace is printed and the used sequence stays, still receiving the
            // view below.
            sequence = (DefinableSequence) sequenceClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sequence.setView(kernel.elementManager.getView());
        kernel.undoManager.setElementListener((Operation) null);

        kernel.refreshDisplay();
    }

    public void paintAfter(Graphics2D g, ViewPort port) {
        if (polygon != null) {
            // The outline is drawn open, as a polyline; paintBefore fills the same vertices with
            // the background color at 0.3 alpha, which closes the shape.
            g.setColor(port.background.getColor());
            g.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
        }
    }

    public void paintBefore(Graphics2D g, ViewPort port) {
        if (polygon != null) {
            g.setColor(port.background.withAlpha(0.3));
            g.fillPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
        }
    }

    @Override
    public String getSignature() {
        // For a sequence class named X, the signature is this class's name followed by "(X)".
        return this.getClass().getName() + "(" + sequenceClass.getName() + ")";
    }

}
