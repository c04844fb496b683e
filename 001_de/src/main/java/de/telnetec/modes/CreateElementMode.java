package de.telnetec.modes;

import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Transform;
import de.telnetec.math.Vec;
import de.telnetec.algorithms.PointPlacer;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.ElementState;

import java.awt.event.MouseEvent;

/**
 * Creates an element on press, repositions it on release, and on drag rebuilds it, adds it to the
 * construction and commits.
 */
public abstract class CreateElementMode extends Mode {

    protected Line element;
    protected PointPlacer algorithm = new PointPlacer();
    private Transform transform = new Transform();
    Complex mouseComplex = new Complex();
    Vec mouseVec = new Vec(0, 0, 0);


    /**
     * Returns the position unchanged.
     */
    private Vec constrain(Vec point) {
        return point;
    }

    /**
     * Called at the start of every press, before the algorithm builds its element.
     */
    protected abstract void createElement();

    @Override
    public void mousePressed(MouseEvent event, Vec pos, DrawContext context) {
        createElement();
        // The first created element must be a Line; any other type throws ClassCastException.
        element = (Line) ((Line) algorithm.createElements(kernel)[0]);
        algorithm.setCanvasPort(context);
        algorithm.bindView(kernel);
        algorithm.placeAt(constrain(pos));
        kernel.addElement(element);
        kernel.resetElements();
        context.trackPoint(element.coords, transform);
        onElementCreated(element);
    }

    protected void onElementCreated(Line element) {
    }

    @Override
    public void mouseReleased(MouseEvent event, Vec pos, DrawContext context) {
        // Guards against a release that arrives before any press.
        if (element != null) {
            algorithm.placeAt(constrain(pos));
            kernel.resetElements();
            context.trackPoint(element.coords, transform);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event, Vec pos, DrawContext context) {
        Object hoverPoint = null;
        // Repositions first through mouseReleased, then builds a fresh element from the algorithm.
        // The undo commit makes the whole drag one step.
        mouseReleased(event, pos, context);

        kernel.rebuildElements();
        element = (Line) algorithm.buildElement(kernel.elementManager.getDefaultAppearance());
        element.state = ElementState.DEFAULT;
        PGElement found = kernel.addToConstruction(element);
        kernel.elementManager.clearSelection();
        // addToConstruction may return null, and then nothing is selected.
        if (found != null) {
            onElementSelected(found);
            kernel.elementManager.setSelected(found, true);
        }
        kernel.undoManager.commit((ElementListener) null);
    }

    protected void onElementSelected(PGElement element) {
    }

}
