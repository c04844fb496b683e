/*
 * Measures the distance between two points and labels it. A press on a point records firstPoint
 * and, on a Euclidean port only, starts the shared segment painter at that point; moves pull the
 * painter's end to a hovered other point or to the cursor; a click picks the second point and
 * calls createMeasure. createMeasure inserts a midpoint, a distance element and a text element
 * placed at the midpoint, after which the click handler clears both points and the painter.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.LabelPlacer;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;

public final class DefineMeasure extends BaseMode {
    private PointConstructor selection;

    private PointElement firstPoint;
    private PointElement secondPoint;

    private ViewPort activePort;
    private Dist distanceAlgorithm;

    /**
     * Fetched from getInstance rather than owned by this mode; its context, start and end are
     * reset on each starting press.
     */
    SegmentMeasurePainter painter = SegmentMeasurePainter.getInstance();

    @Override
    public void onActivate() {
        super.onActivate();
        kernel.elementManager.clearSelection();
        selection = kernel.interactionHandler;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        firstPoint = secondPoint = null;
        if (activePort != null) {
            activePort.removePainter(painter);
        }
    }

    @Override
    public void onMousePressed(MouseEvent e, Vec p0, ViewPort port) {
        port.pick(selection, e.getX(), e.getY());
        // Only the first press of a measurement starts it; presses while firstPoint is set are
        // ignored.
        if (selection.size() == 1 && firstPoint == null) {
            firstPoint = selection.pointAt(0);
            kernel.elementManager.setSelected(selection, true);
            // Other port types get no preview painter and leave activePort as it was, which
            // createMeasure requires to be non-null.
            if (port instanceof EuclideanPort) {
                activePort = port;
                painter.setContext(kernel.elementManager.getView());
                activePort.addPainter(painter);
                painter.setStartPoint(firstPoint.pos, activePort.getDisplay());
                painter.setEndPoint(firstPoint.pos, activePort.getDisplay());
            }
            kernel.refreshDisplay();
        }
    }

    @Override
    public void onMouseClicked(MouseEvent e, Vec p0, ViewPort port) {
        port.pick(selection, e.getX(), e.getY());
        // Whatever was hit is selected; createMeasure later reads the selection, which then holds
        // the second point next to the first.
        kernel.elementManager.setSelected(selection, true);
        if (selection.size() == 1) {
            secondPoint = selection.pointAt(0);
            createMeasure();
        }
        // The mode resets after every click, whether or not a measure was created.
        firstPoint = secondPoint = null;
        if (activePort != null) {
            activePort.removePainter(painter);
        }
        kernel.refreshDisplay();
    }

    @Override
    public void onMouseMoved(MouseEvent e, Vec p0, ViewPort port) {
        port.pick(selection, e.getX(), e.getY());
        // The previous hover point is deselected unless it is the first point, which stays marked.
        if (secondPoint != null && secondPoint != firstPoint) {
            kernel.elementManager.setSelected(secondPoint, false);
        }
        if (firstPoint != null) {
            // The assignment inside the test updates secondPoint to the hovered point; hovering
            // the first point falls back to the cursor position p0.
            if (selection.size() == 1 && (secondPoint = selection.pointAt(0)) != firstPoint) {
                painter.setEndPoint(secondPoint.pos, port.getDisplay());
            } else {
                painter.setEndPoint(p0, port.getDisplay());
            }
            kernel.refreshDisplay();
        }
    }

    private void createMeasure() {
        // Nothing is created without a port and both points, and the inner test also skips the
        // case where both are the same point.
        if (activePort != null && firstPoint != null && secondPoint != null) {
            // The selected elements are read before the selection is cleared; both the midpoint
            // and the distance are defined from this set.
            ElementSet selectedPoints = kernel.elementManager.selection.getElements();
            kernel.elementManager.clearSelection();
            if (firstPoint != secondPoint) {
                activePort.removePainter(painter);
                PointElement point;
                Algorithm pointAlgo, textAlgo;
                { // midpoint that carries the label
                    pointAlgo = new EuclideanMid();
                    ((EuclideanMid) pointAlgo).applyDefinition(selectedPoints);
                    PGElement[] pointDef = pointAlgo.createElements(kernel);
                    pointAlgo.recompute();
                    pointAlgo.invalidate();
                    pointAlgo.getArgCount();
                    point = (PointElement) kernel.insertElement(pointDef[0]);
                    if (pointDef[0].getStyle() != null) {
                        // The midpoint carries the label, so it is forced visible with size 0.
                        pointDef[0].getStyle().setSize(0);
                        pointDef[0].getStyle().setHidden(false);
                    }
                }
                // Label offset is the midpoint's style size plus 3, e.g. 3 when that size is 0.
                int labelOffset = point.getStyle().size + 3;
                { // length and its text
                    Algorithm algorithm = distanceAlgorithm = new Dist();
                    distanceAlgorithm.setView(kernel.elementManager.getView());
                    ((Dist) algorithm).applyDefinition(selectedPoints);
                    PGElement[] lineDef = algorithm.createElements(kernel);
                    algorithm.recompute();
                    algorithm.invalidate();
                    algorithm.getArgCount();
                    PGElement elem = kernel.insertElement(lineDef[0]);
                    Text textItem = new Text();
                    textAlgo = textItem;
                    PGElement[] textDef = textAlgo.createElements(kernel);
                    ((Text) textAlgo).setText("|@$" + firstPoint.name + "@$" + secondPoint.name + "|= @#" + elem.name);
                    // The text set above puts the two point names after @$ markers between bars,
                    // then "= " and the distance element's name after @#; for points A and B and
                    // distance d it reads |@$A@$B|= @#d. It is then placed beside the midpoint at
                    // labelOffset.
                    LabelPlacer.place(((Text) textAlgo).getDockable(), point, labelOffset);
                    textAlgo.recompute();
                    kernel.insertElement(textDef[0]);
                }
                // The undo listener is cleared only after all three inserts.
                kernel.undoManager.setElementListener((Operation) null);
            }
        }
    }
}
