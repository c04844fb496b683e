/*
 * Builds a regular polygon from two picked points, with the side count chosen by where the cursor
 * sits relative to them. Drag events do the picking: the first and second hits fill firstPoint and
 * secondPoint, picking the same point twice clears both, and a drag once both are set calls
 * createPolygon. After that, move events register the mode as painter on the port of the first
 * pick and derive sides and sign from the cursor, which drawPreview uses for a screen outline.
 * createPolygon chains construction algorithms on the two points, repeats the orientation test on
 * the same scratch vectors, and resets the mode.
 */
package de.telnetec.modes;

import app.replay.Fonts;
import app.replay.StatusText;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.Painter;
import de.telnetec.ports.Selection;
import de.telnetec.ports.SphericalPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * mode to create regular polygons from two points.
 */
public final class DefinePolygonPP extends Mode implements Painter {
    /**
     * Filled by the port's hit test during drags; onDeactivate assigns it, and drag handling reads
     * it.
     */
    private Selection selection;
    /**
     * Port of the first pick; the preview painter is added to and removed from this port, not the
     * port of later events.
     */
    private DrawContext activePort = null;
    private PointElement firstPoint;
    private PointElement secondPoint;
    /**
     * Scratch vectors shared by mouseMoved and createPolygon; each call overwrites them, so their
     * values only hold within one call.
     */
    Vec pointA = new Vec(0.0, 0.0, 0.0);
    Vec pointB = new Vec(0.0, 0.0, 0.0);
    Vec pointC = new Vec(0.0, 0.0, 0.0);
    Vec vecD = new Vec(0.0, 0.0, 0.0);
    Vec vecE = new Vec(0.0, 0.0, 0.0);
    /**
     * angleA receives the view's angle between the two cross products; of angleA and angleB only
     * the imaginary parts are read.
     */
    Complex angleA = new Complex();
    Complex angleB = new Complex();
    int stepCount = 0;
    int index = 0;
    /**
     * Side count from the last mouse move, kept in 2..120; createPolygon and drawPreview both read
     * it.
     */
    int sides = 2;
    /**
     * -1 when the cursor gave angleB.im > 0, else 1; sets the preview's turning direction and, in
     * createPolygon, which intersection point is used.
     */
    int sign = 1;

    // screen points, allocated once and reused for each preview
    Vec2 pointL = new Vec2();
    Vec2 pointM = new Vec2();
    Vec2 pointN = new Vec2();

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Clears any picks still shown as selected and takes the kernel's interaction handler as
        // the hit-test selection; status key 0 is the first step's message.
        kernel.elementManager.clearSelection();
        selection = kernel.interactionHandler;
        kernel.refreshDisplay();
        kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + "0"));

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Dropping both points stops mouseMoved from computing previews, and the painter is
        // detached from the port that held it.
        firstPoint = secondPoint = null;
        if (activePort != null) {
            activePort.removePainter(this);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec p0, DrawContext port) {
        // Runs the move logic first so sides and sign match this event's position before
        // createPolygon reads them.
        mouseMoved(e, p0, port); // update the side count for the current position

        port.hitTest(selection, e.getX(), e.getY());
        // With both points already chosen, any drag completes the polygon, whatever the hit test
        // found.
        if (firstPoint != null && secondPoint != null) {
            createPolygon();
            kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + "0"));

        } else if (selection.size() == 1) {
            // Only a hit on exactly one element advances the picking; zero or several hits leave
            // the state unchanged.
            if (firstPoint == null) {
                firstPoint = selection.get(0);
                kernel.elementManager.setSelected(firstPoint, true);
                activePort = port;
                kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + "1"));

            } else {
                if (secondPoint == null) {
                    secondPoint = selection.get(0);
                    // Picking the first point again cancels the whole pick so the user starts
                    // over; no painter has been added yet, since mouseMoved needs two points.
                    if (secondPoint == firstPoint) {
                        kernel.elementManager.setSelected(firstPoint, false);
                        firstPoint = secondPoint = null;
                        kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + "0"));

                    } else {
                        kernel.elementManager.setSelected(secondPoint, true);
                        kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + "2"));

                    }
                }
            }
        }
        kernel.refreshDisplay();
    }

    @Override
    public void mouseMoved(MouseEvent e, Vec p0, DrawContext port) {
        // Nothing happens until both points are set; from then on every move calls addPainter
        // again.
        if (firstPoint != null && secondPoint != null) {
            activePort.addPainter(this);

            // A and B are the picked points and C is the cursor position, all normalized; vecD is
            // A×B and vecE is B×C.
            pointA.assign(firstPoint.pos).normalize();
            pointB.assign(secondPoint.pos).normalize();
            pointC.assign(p0).normalize();

            vecD.cross(pointA, pointB);
            vecE.cross(pointB, pointC);
            angleB.compute(pointA, pointB, pointC);

            kernel.elementManager.getView().computeAngle(vecE, vecD, angleA);

            sign = angleB.im > 0 ? -1 : 1;

            // Worked: with angleB.im > 0 and angleA.im = π/3, 2π/(π/3) = 6 sides; with angleB.im ≤
            // 0 the complement π − angleA.im is used, so angleA.im = 2π/3 also gives 6. Results
            // below 2 become 2 and values above 120 are cut to 120.
            sides = Math.max((int) Math.round(2 * Math.PI / (angleB.im > 0 ? angleA.im : Math.PI - angleA.im)), 2);
            if (sides > 120) {
                sides = 120;
            }
            // show number of sides in Status Message
            if (sides < 9) {
                // Counts up to 8 have their own translated names; larger counts are shown as the
                // number between two translated fragments.
                kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + ".ngon." + sides));

            } else {
                kernel.showStatusMessage(StatusText.translate(getKeyPrefix() + ".front") + " " + sides + StatusText.translate(getKeyPrefix() + ".back"));

            }
            kernel.refreshDisplay();
        }
    }

    private void createPolygon() {

        // All helper constructions are created without labels; only the final polygon call passes
        // true.
        boolean withLabel = false;

        Algorithm algorithmA = new de.telnetec.algorithms.Join();
        algorithmA.setView(kernel.elementManager.getView());
        PGElement[] inputsLine = new PGElement[2];
        inputsLine[0] = firstPoint;
        inputsLine[1] = secondPoint;
        PGElement line = kernel.runAlgorithm(algorithmA, inputsLine, withLabel);

        Algorithm algorithmC = new Mid();
        algorithmC.setView(kernel.elementManager.getView());
        PGElement[] inputsMid = new PGElement[2];
        inputsMid[0] = firstPoint;
        inputsMid[1] = secondPoint;
        PGElement mid = kernel.runAlgorithm(algorithmC, inputsMid, withLabel);
        if (!(kernel.elementManager.getView() instanceof ConicBase)) {
            kernel.runFromElement(mid, 1, withLabel);
        }

        // Circle built from firstPoint and mid, split into sides divisions.
        Algorithm algorithmE = new CircleHelperForPolygons();
        algorithmE.setView(kernel.elementManager.getView());
        ((CircleHelperForPolygons) algorithmE).setDivisions(sides);
        PGElement[] inputsCircle = new PGElement[2];
        inputsCircle[0] = firstPoint;
        inputsCircle[1] = mid;
        PGElement circle = kernel.runAlgorithm(algorithmE, inputsCircle, withLabel);

        // Line orthogonal to the joining line, taken with mid as second input.
        Algorithm algorithmF = new Orthogonal();
        algorithmF.setView(kernel.elementManager.getView());
        PGElement[] inputsOrtho = new PGElement[2];
        inputsOrtho[0] = line;
        inputsOrtho[1] = mid;
        PGElement ortho = kernel.runAlgorithm(algorithmF, inputsOrtho, withLabel);

        Algorithm algorithmG = new IntersectionConicLine();
        algorithmG.setView(kernel.elementManager.getView());
        PGElement[] inputsIntersection = new PGElement[2];
        inputsIntersection[0] = circle;
        inputsIntersection[1] = ortho;
        // Intersecting the circle with that orthogonal line yields two candidate points; one of
        // them is chosen below.
        PGElement pointsLine[] = kernel.runAlgorithmMulti(algorithmG, inputsIntersection, withLabel);
        PGElement firstPointLine = pointsLine[0];
        PGElement secondPointLine = pointsLine[1];

        // Repeats the orientation test with the first intersection point in place of the cursor,
        // overwriting the preview's scratch values.
        pointA.assign(firstPoint.pos).normalize();
        pointB.assign(secondPoint.pos).normalize();
        pointC.assign(((PointElement) firstPointLine).pos).normalize();

        vecD.cross(pointA, pointB);
        vecE.cross(pointB, pointC);
        angleB.compute(pointA, pointB, pointC);

        kernel.elementManager.getView().computeAngle(vecE, vecD, angleA);

        int signB = angleB.im > 0 ? -1 : 1;

        // Takes the first intersection when its orientation matches the cursor's (signB == sign),
        // otherwise the second.
        PGElement corner = signB == -sign ? secondPointLine : firstPointLine;

        Algorithm algorithmL = new Join();
        algorithmL.setView(kernel.elementManager.getView());
        PGElement[] inputsJoin = new PGElement[2];
        inputsJoin[0] = corner;
        inputsJoin[1] = firstPoint;
        PGElement joinPolygon = kernel.runAlgorithm(algorithmL, inputsJoin, withLabel);

        // The polygon algorithm receives corner, firstPoint, their joining line and the orthogonal
        // line, plus sides; it is the only call in the chain made with labels.
        Algorithm algorithmI = new PolygonMPForPP();
        algorithmI.setView(kernel.elementManager.getView());
        ((PolygonMP) algorithmI).setSides(sides);
        ((PolygonMP) algorithmI).setSecondPointSet(true);
        PGElement[] inputsPolygon = new PGElement[4];
        inputsPolygon[0] = corner;
        inputsPolygon[1] = firstPoint;
        inputsPolygon[2] = joinPolygon;
        inputsPolygon[3] = ortho;
        kernel.runAlgorithmMulti(algorithmI, inputsPolygon, true);

        // Afterwards the joining line is selected, the picks are cleared, the preview is detached
        // and the undo listener is reset.
        kernel.elementManager.select(line);
        kernel.refreshDisplay();
        firstPoint = secondPoint = null;
        activePort.removePainter(this);
        kernel.undoManager.setElementListener((ElementListener) null);
    }

    public void drawPreview(Graphics2D g, DrawContext port) {
        // The outline is drawn only on Euclidean, spherical and hyperbolic ports; other ports get
        // nothing.
        if (!((port instanceof EuclideanPort) || (port instanceof SphericalPort) || (port instanceof HyperbolicPort)))
            return;

        port.project(firstPoint.pos, pointL);
        port.project(secondPoint.pos, pointM);

        // starting vector for rotation
        pointN.set(pointM.getX() - pointL.getX(), pointM.getY() - pointL.getY());

        g.setColor(port.colors.getOutlineColor());

        // Worked: sides = 4 gives a quarter turn per step, so the edges trace a square on screen
        // whose first edge runs from firstPoint to secondPoint.
        double angle = 2 * Math.PI / sides;

        // pointN starts as the screen vector from first to second point; each step draws the
        // current edge, turns that vector by sign·2π/sides and advances one edge.
        for (int i = 0; i < sides; i++) {
            g.drawLine((int) pointL.getX(), (int) pointL.getY(), (int) pointM.getX(), (int) pointM.getY());
            pointN.rotate(sign * angle);
            pointL.copyFrom(pointM);
            pointM.add(pointN);
        }
        Font currentFont = g.getFont();

        g.setColor(port.colors.getOutlineColor());
        g.setFont(Fonts.label);
        // After sides turns the rotated vectors sum to zero, so pointM ends at the second point's
        // screen position and the count is printed 10 right of and 10 below it.
        g.drawString((new Integer(sides)).toString(), (int) pointM.getX() + 10, (int) pointM.getY() + 10);
        g.setFont(currentFont);
    }

    public void drawBackground(Graphics2D g, DrawContext p) {
    }

    @Override
    public void showStatus() {
    }
}
