/*
 * A variant of the sequence polygon mode whose finished polygon becomes a physics region.
 * createPolygon inserts the sequence's elements as the base class does, restyles the first one,
 * attaches a PhysicsRegion to it as behavior with its body set to that element, and registers the
 * region with the animation manager under the root owner. A new sequence instance then replaces
 * the used one.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * mode to create polygons that act as physics regions.
 */
public final class DefinePhysicsPolygon extends DefineSequence {

    // sequence algorithms accepted as parameter of this mode
    private static final String legalParams[] = { "algorithms.Poly" };

    public static String[] legalParameters() {
        return legalParams;
    }

    @Override
    protected void createPolygon() {
        this.polygon = null;
        activePort.removePainter(this);
        sequence.applyDefinition(elementList);
        sequence.createElements(kernel);
        sequence.recompute();
        sequence.invalidate();
        sequence.getArgCount();
        PGElement[] children = sequence.getInput();

        Vector v = new Vector();
        for (int i = 0; i < children.length; i++) {
            kernel.insertElement(children[i]);
            v.add(children[i]);
        }

        // Fixed style codes for the region's polygon; children[0] is later cast to Polygon2, so
        // the sequence's first input has to be one.
        children[0].getStyle().setPointStyle(13);
        children[0].getStyle().setLineStyle(4);
        children[0].getStyle().setFillStyle(1);

        PhysicsRegion r = new PhysicsRegion();
        r.attach(kernel);
        children[0].setBehavior(r);

        kernel.elementManager.removeAll(v);

        r.setBody((Polygon2) children[0]);
        r.owner = kernel.animationManager.root;
        kernel.animationManager.addRegion(r, 2);

        // If creating a fresh instance fails, the trace is printed and the used sequence stays in
        // place.
        try {
            sequence = (DefinableSequence) sequenceClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sequence.setView(kernel.elementManager.getView());
        kernel.undoManager.setElementListener((Operation) null);

        kernel.refreshDisplay();
    }
}
