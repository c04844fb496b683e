/*
 * Abstract base for modes that place a LineElement with the mouse through a PointPlacer. A press
 * lets the subclass prepare, creates a preview element, places it at the position and adds it to
 * the kernel; moves after that reposition it. A click creates another element at the final
 * position with default appearance, adds it to the construction, selects it and commits an undo
 * step. Subclasses hook in through createElement, onElementCreated and onElementSelected.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Operation;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;
import de.telnetec.algorithms.PointPlacer;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ColorInfo;

import java.awt.event.MouseEvent;

public abstract class CreateElementMode extends BaseMode {

    protected LineElement element;
    protected PointPlacer algorithm = new PointPlacer();
    private Vector2 transform = new Vector2();
    Complex mouseComplex = new Complex();
    Vec mouseVec = new Vec(0, 0, 0);


    /**
     * Returns the position unchanged; every placement goes through it.
     */
    private Vec constrain(Vec point) {
        return point;
    }

    protected abstract void createElement();

    @Override
    public void onMousePressed(MouseEvent event, Vec pos, ViewPort context) {
        // Runs before the placer creates the element on each press.
        createElement();
        element = (LineElement) algorithm.createElements(kernel)[0];
        algorithm.setCanvasPort(context);
        algorithm.bindView(kernel);
        algorithm.placeAt(constrain(pos));
        kernel.addElement(element);
        kernel.resetElements();
        context.hitTest(element.coords, transform);
        onElementCreated(element);
    }

    protected void onElementCreated(LineElement element) {
    }

    @Override
    public void onMouseMoved(MouseEvent event, Vec pos, ViewPort context) {
        // Ignored until a press has created the preview element.
        if (element != null) {
            algorithm.placeAt(constrain(pos));
            kernel.resetElements();
            context.hitTest(element.coords, transform);
        }
    }

    @Override
    public void onMouseClicked(MouseEvent event, Vec pos, ViewPort context) {
        Object hoverPoint = null;
        // Replays the move so the preview sits at the click position before the final element is
        // built.
        onMouseMoved(event, pos, context);

        kernel.rebuildElements();
        element = (LineElement) algorithm.createElements(kernel)[0];
        algorithm.placeAt(constrain(pos));
        element.appearance = ColorInfo.DEFAULT;
        PGElement found = kernel.addToConstruction(element);
        kernel.elementManager.clearSelection();
        // onElementSelected runs before the element is marked selected.
        if (found != null) {
            onElementSelected(found);
            kernel.elementManager.setSelected(found, true);
        }
        kernel.undoManager.commit((Operation) null);
    }

    protected void onElementSelected(PGElement element) {
    }

}
