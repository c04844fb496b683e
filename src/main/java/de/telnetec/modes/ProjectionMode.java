/*
 * Turns the collected point pairs into a projective transformation. finish rebuilds the selection
 * as pairs, each point followed by its associated point; with a single pair in a non-conic view it
 * adds one extra midpoint, the one nearer to the first point. If the transformation accepts the
 * set it is created; a result with no pairs is discarded, otherwise its first element is inserted
 * and selected, and the pair lists, selection and painter are reset.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

/**
 * mode for the creation of projective transformations which are given by
 * pairs of associated points.
 */
public class ProjectionMode extends PolygonMode {

    @Override
    protected void finish() {
        selection.clearAll();
        // Interleaving gives the order point, associated point, point, associated point; points
        // and auxPoints are read as equal in length.
        for (int i = 0; i < points.size(); i++) {
            selection.add((PointElement) points.elementAt(i));
            selection.add((PointElement) auxPoints.elementAt(i));
        }
        // This local name shadows the points field; from here on this.points is the pair list and
        // points is the selection.
        ElementSet points = selection;

        // a single pair: add the nearer of the two midpoints as extra point
        if (!(kernel.elementManager.getView() instanceof ConicBase)
                && this.points.size() == 1) {
            Mid mid = new Mid();

            // The midpoint algorithm runs at index 0 on the selection; runFromElement with 1
            // yields the second candidate p2.
            PGElement p = kernel.runAlgorithmAt(mid, selection.toArray(), 0,
                    false);
            PGElement p2;
            p2 = kernel.runFromElement(p, 1, false);

            Vec pa = ((PointElement) p).pos;
            Vec pb = ((PointElement) p2).pos;

            kernel.elementManager.getView().distance(pa,
                    selection.getPoint(0).pos, tmpComplex);
            kernel.elementManager.getView().distance(pb,
                    selection.getPoint(0).pos, tmpComplex2);
            // In a hyperbolic view a candidate with an invalid distance loses to a valid one; when
            // both are valid or both invalid, and in other views, the smaller norm wins and ties
            // go to p2.
            if (kernel.elementManager.getView() instanceof Hyperbolic) {
                if (tmpComplex2.isInvalid() && !tmpComplex.isInvalid()) {
                    points.add(p);
                } else if (tmpComplex.isInvalid() && !tmpComplex2.isInvalid()) {
                    points.add(p2);
                } else if (tmpComplex.getNorm() < tmpComplex2.getNorm()) {
                    points.add(p);
                } else {
                    points.add(p2);
                }
            } else {
                if (tmpComplex.getNorm() < tmpComplex2.getNorm()) {
                    points.add(p);
                } else {
                    points.add(p2);
                }
            }

        }

        // do projection:
        TrProjection r = new TrProjection();
        Algorithm algo = r;
        r.setView(kernel.elementManager.getView());
        if (r.matchesDefinition(points)) {
            r.createFromDefinition(points);
            PGElement[] children = algo.createElements(kernel);
            // A projection without pairs inserts nothing and only clears the selection.
            if (r.pairCount == 0) {
                // resets:
                selection.clearAll();
            } else {

                algo.recompute();
                algo.invalidate();
                algo.getArgCount();
                algo.setView(kernel.elementManager.getView());
                PGElement trans = kernel.insertElement(children[0]);

                kernel.elementManager.select(trans);
            }
            // If the definition does not match, none of this runs and the pairs stay for further
            // input.
            kernel.undoManager.setElementListener((Operation) null);
            this.points.removeAllElements();
            auxPoints.removeAllElements();
            selection.clearAll();
            activePort.removePainter(this);
            kernel.refreshDisplay();
        }
    }
}
