package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

/**
 * mode for the creation of projective transformations which are given by
 * pairs of associated points.
 */
public class ProjectionMode extends MultiPointMode {

    @Override
    protected void finishShape() {
        // Rebuilds the definition alternating clicked and placed points: clicked 0, placed 0,
        // clicked 1, placed 1, and so on. placedPoints needs at least as many entries as
        // clickedPoints.
        pointSet.clearAll();
        for (int i = 0; i < clickedPoints.size(); i++) {
            pointSet.add((PointElement) clickedPoints.elementAt(i));
            pointSet.add((PointElement) placedPoints.elementAt(i));
        }
        ElementSet points = pointSet;

        // a single pair: add the nearer of the two midpoints as extra point
        if (!(kernel.elementManager.getView() instanceof ConicBase)
                && clickedPoints.size() == 1) {
            Mid mid = new Mid();

            PGElement p = kernel.runAlgorithmAt(mid, pointSet.toArray(), 0,
                    false);
            PGElement p2;
            p2 = kernel.runFromElement(p, 1, false);

            Vec pa = ((PointElement) p).pos;
            Vec pb = ((PointElement) p2).pos;

            kernel.elementManager.getView().computeFrom(pa,
                    ((PointElement) pointSet.getPoint(0)).pos, tmpComplexA);
            kernel.elementManager.getView().computeFrom(pb,
                    ((PointElement) pointSet.getPoint(0)).pos, tmpComplexB);
            if (kernel.elementManager.getView() instanceof Hyperbolic) {
                if (tmpComplexA.isInvalid() && !tmpComplexA.isInvalid()) {
                    points.add(p);
                } else if (tmpComplexB.isInvalid() && !tmpComplexB.isInvalid()) {
                    points.add(p2);
                } else if (tmpComplexA.getNorm() < tmpComplexB.getNorm()) {
                    points.add(p);
                } else {
                    points.add(p2);
                }
            } else {
                if (tmpComplexA.getNorm() < tmpComplexB.getNorm()) {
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
            // With no pairs, nothing is inserted and only the point set is reset.
            if (r.pairCount == 0) {
                // resets:
                pointSet.clearAll();
            } else {

                algo.recompute();
                algo.invalidate();
                algo.getArgCount();
                algo.setView(kernel.elementManager.getView());
                PGElement trans = kernel.insertElement(children[0]);

                kernel.elementManager.select(trans);
            }
            // The cleanup runs only when the definition matched; otherwise the points are kept for
            // further clicks.
            kernel.undoManager.setElementListener((ElementListener) null);
            clickedPoints.removeAllElements();
            placedPoints.removeAllElements();
            pointSet.clearAll();
            currentPort.removePainter(this);
            kernel.refreshDisplay();
        }
    }
}
