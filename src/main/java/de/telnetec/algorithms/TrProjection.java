/*
 * Computes a plane projective transformation from one to four point pairs and draws it as an arrow
 * icon. setElements splits the element list into source points at even indices and their images at
 * odd indices. createElements makes one ConicElement and binds resultMatrix and resultInverse to
 * its matrices. recompute then writes into those matrices by building, via computeProjection, one
 * four-point frame matrix per side and combining the two. Frame points that the pair count does
 * not supply are derived from the geometry's fixed points or fixed line, or, for a single pair,
 * from a conic and the absolute. The scratch vectors are shared fields, so calls must not overlap.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrProjection extends AbstractAlgorithm implements Definable, Drawable, LabelDrawable {
    /**
     * Images of the four source points. Slots beyond pairCount are zero vectors owned by this
     * object, which recompute and computeProjection may overwrite.
     */
    Vec firstMirror;

    Vec secondMirror;

    Vec thirdMirror;

    Vec fourthMirror;

    /**
     * Source points. Supplied slots hold the elements' own coordinate objects, not copies, so
     * moving a point changes them directly.
     */
    Vec firstPoint;

    Vec secondPoint;

    Vec thirdPoint;

    Vec fourthPoint;

    /**
     * Set only for one pair outside ConicBase, from the third element. In recompute, the sign of
     * its determinant with two absolute points chooses how those points are paired.
     */
    Vec axisPoint;

    /**
     * Scratch objects reused on every call. computeProjection writes workB and workMatrix, and for
     * three pairs also workC, workD, workE, workI and workL, so those must not be passed to it as
     * arguments.
     */
    private Complex complexTemp = new Complex();

    private Vec workB = new Vec(0.0, 0.0, 0.0);

    private Vec workC = new Vec(0.0, 0.0, 0.0);

    private Vec workD = new Vec(0.0, 0.0, 0.0);

    private Vec workE = new Vec(0.0, 0.0, 0.0);

    private Vec workF = new Vec(0.0, 0.0, 0.0);

    private Vec workG = new Vec(0.0, 0.0, 0.0);

    private Vec workH = new Vec(0.0, 0.0, 0.0);

    private Vec workI = new Vec(0.0, 0.0, 0.0);

    private Vec workJ = new Vec(0.0, 0.0, 0.0);

    private Vec workK = new Vec(0.0, 0.0, 0.0);

    private Vec workL = new Vec(0.0, 0.0, 0.0);

    private ConicCurve workMatrix = new ConicCurve();

    /**
     * Ranges from 1 to 4. It is set by matchesDefinition and again in setElements as half the
     * element count, so three elements also give 1.
     */
    public int pairCount;

    public boolean hasRadius;

    /**
     * These hold the result element's matrix and inverse, bound in createElements; recompute
     * writes through them, so createElements must run before recompute.
     */
    ConicCurve resultMatrix;

    ConicCurve resultInverse;

    /**
     * Per-side frame matrices from computeProjection: A for the source points, B for the images.
     */
    ConicCurve matrixA = new ConicCurve();

    ConicCurve matrixB = new ConicCurve();

    // Builds the matrix of the projective map that sends the basis frame to p_, q_, r_ and s_.
    protected void computeProjection(Vec p_, Vec q_, Vec r_, Vec s_,
            ConicCurve result_) {
        // With a ConicBase and one or two pairs, the third and fourth frame points become the
        // geometry's two fixed points. This writes into the caller's vectors, which for these
        // counts are the zero slots made in setElements.
        if (this.hasRadius && (this.pairCount == 2 || this.pairCount == 1)) {
            r_.assign(((ConicBase) this.geometry).firstFixedPoint());
            s_.assign(((ConicBase) this.geometry).secondFixedPoint());
        }
        // With three pairs the fourth point is constructed. workI is the line through r_ and the
        // point where line p_q_ meets the fixed line; workL is the line through q_ and the point
        // where line p_r_ meets it; s_ is where these two lines cross. In homogeneous coordinates
        // each cross product alternates between point and line.
        if (this.pairCount == 3) {
            this.workC.assign(p_).normalize();
            this.workD.assign(q_).normalize();
            this.workE.assign(r_).normalize();
            this.workI.cross(this.workC, this.workD)
                    .crossWith(((ConicBase) this.geometry).fixedLine()).crossWith(this.workE);
            this.workL.cross(this.workC, this.workE)
                    .crossWith(((ConicBase) this.geometry).fixedLine()).crossWith(this.workD);
            s_.assign(this.workI).crossWith(this.workL);
        }
        // Four-point frame. With M = [p q r], λ = M⁻¹·s gives the weights for which λ1·p + λ2·q +
        // λ3·r = s, and result_ is then combined with the inverse of diag(λ). Example: p, q and r
        // are the unit vectors and s = (2,3,4), so λ = (2,3,4) and the diagonal becomes (1/2, 1/3,
        // 1/4). A zero weight, as when s_ lies on a line through two of p_, q_ and r_, makes
        // diag(λ) singular.
        this.workMatrix.setColumns(p_, q_, r_);
        result_.assignInverse(this.workMatrix);
        this.workB.assign(s_).transform(result_);
        this.workMatrix.setDiagonal(this.workB);
        this.workMatrix.assignInverse(this.workMatrix);
        result_.multiply(this.workMatrix);
        result_.normalize();
    }

    /**
     * Refills the result matrices from the current point coordinates, so setElements and
     * createElements must come first. One pair outside ConicBase takes its own path and returns
     * early; every other case uses the general path at the end.
     */
    public void recompute() {
        if (this.pairCount == 1) {
            // A single pair: the missing points are derived from the geometry.
            this.secondPoint.assign(this.firstMirror);
            // For one pair secondPoint is a private slot, so copying firstMirror into it moves no
            // element. A conic is built from the two points and then cut by the line through them.
            this.geometry.buildCircle(this.secondPoint, this.firstPoint,
                    this.workMatrix);
            this.workC.cross(this.firstPoint, this.secondPoint);
            this.workMatrix.intersectLine(this.workC, this.workD, this.workE);
            // Of the two intersections, the one farther from firstPoint becomes secondMirror. For
            // example, distances of 1 to workD and 3 to workE select workE.
            if (this.firstPoint.distance(this.workD) < this.firstPoint
                    .distance(this.workE))
                this.secondMirror.assign(this.workE);
            else
                this.secondMirror.assign(this.workD);
            // Outside ConicBase the frame comes from the absolute. The perpendiculars to the
            // pair's line at firstPoint and at firstMirror each meet it in two points: workH and
            // workJ, and workI and workK.
            if (!this.hasRadius) {
                this.geometry.perpendicular(this.workC, this.firstPoint,
                        this.workF);
                this.geometry.perpendicular(this.workC, this.firstMirror,
                        this.workG);
                this.geometry.absolute().intersectLine(this.workF, this.workH,
                        this.workJ);
                this.geometry.absolute().intersectLine(this.workG, this.workI,
                        this.workK);
                this.workC.cross(this.workF, this.workG);
                this.workH.canonicalize();
                this.workJ.canonicalize();
                this.workI.canonicalize();
                this.workK.canonicalize();
                // Sign of det(axisPoint, workH, workK): positive pairs workH with workI and workJ
                // with workK; otherwise workH pairs with workK and workJ with workI.
                this.complexTemp.determinant(this.axisPoint, this.workH,
                        this.workK);
                if (this.complexTemp.isPositive()) {
                    this.thirdPoint.assign(this.workH);
                    this.thirdMirror.assign(this.workI);
                    this.fourthPoint.assign(this.workJ);
                    this.fourthMirror.assign(this.workK);
                } else {
                    this.thirdPoint.assign(this.workH);
                    this.thirdMirror.assign(this.workK);
                    this.fourthPoint.assign(this.workJ);
                    this.fourthMirror.assign(this.workI);
                }
                // The pair's own line meets the absolute in two points, and these serve as the
                // first two frame points on both sides. Passing workJ and workK is possible
                // because computeProjection does not write them for one pair.
                this.workC.cross(this.firstPoint, this.firstMirror);
                this.geometry.absolute().intersectLine(this.workC, this.workJ,
                        this.workK);
                this.computeProjection(this.workJ, this.workK,
                        this.thirdPoint, this.fourthPoint,
                        this.matrixA);
                this.computeProjection(this.workJ, this.workK,
                        this.thirdMirror, this.fourthMirror,
                        this.matrixB);
                // The image-side matrix is inverted and transposed. The product with the
                // normalized source matrix is normalized, and its inverse is stored for the
                // element.
                this.matrixB.assignInverse(this.matrixB).transpose();
                this.resultMatrix.assign(this.matrixA);
                this.resultMatrix.normalize();
                this.resultMatrix.multiply(this.matrixB).normalize();
                this.resultInverse.assignInverse(this.resultMatrix).normalize();
                // Returning here keeps the general path from rebuilding both frames from the point
                // slots.
                return;
            }
        }
        // One pair in ConicBase also arrives here, using the secondPoint and secondMirror set
        // above. For one or two pairs in ConicBase the fixed points fill the third and fourth
        // slots; for three pairs the fourth slot is constructed; for four pairs all slots come
        // from the elements.
        this.computeProjection(this.firstPoint, this.secondPoint,
                this.thirdPoint, this.fourthPoint, this.matrixA);
        this.computeProjection(this.firstMirror, this.secondMirror,
                this.thirdMirror, this.fourthMirror, this.matrixB);
        this.matrixB.assignInverse(this.matrixB).transpose();
        this.resultMatrix.assign(this.matrixA);
        this.resultMatrix.normalize();
        this.resultMatrix.multiply(this.matrixB).normalize();
        this.resultInverse.assignInverse(this.resultMatrix).normalize();
    }

    @Override
    public void setElements(PGElement elements[]) {
        super.setElements(elements);
        // Integer division: two or three elements give 1 pair, and eight give 4.
        this.pairCount = elements.length / 2;
        this.hasRadius = (this.geometry instanceof ConicBase);
        // Fresh zero vectors come first, so every slot not supplied below belongs to this object
        // and can be overwritten without touching an element.
        this.firstPoint = new Vec(0.0, 0.0, 0.0);
        this.secondPoint = new Vec(0.0, 0.0, 0.0);
        this.thirdPoint = new Vec(0.0, 0.0, 0.0);
        this.fourthPoint = new Vec(0.0, 0.0, 0.0);
        this.firstMirror = new Vec(0.0, 0.0, 0.0);
        this.secondMirror = new Vec(0.0, 0.0, 0.0);
        this.thirdMirror = new Vec(0.0, 0.0, 0.0);
        this.fourthMirror = new Vec(0.0, 0.0, 0.0);
        // A non-point element makes a cast throw. The exception is only printed, and the slots
        // after it keep their zero vectors.
        try {
            if (this.pairCount > 0)
                this.firstPoint
                        = ((PointElement) this.elementList[0]).coordinates;
            if (this.pairCount > 1)
                this.secondPoint
                        = ((PointElement) this.elementList[2]).coordinates;
            if (this.pairCount > 2)
                this.thirdPoint
                        = ((PointElement) this.elementList[4]).coordinates;
            if (this.pairCount > 3)
                this.fourthPoint
                        = ((PointElement) this.elementList[6]).coordinates;
            if (this.pairCount > 0)
                this.firstMirror
                        = ((PointElement) this.elementList[1]).coordinates;
            if (this.pairCount > 1)
                this.secondMirror
                        = ((PointElement) this.elementList[3]).coordinates;
            if (this.pairCount > 2)
                this.thirdMirror
                        = ((PointElement) this.elementList[5]).coordinates;
            if (this.pairCount > 3)
                this.fourthMirror
                        = ((PointElement) this.elementList[7]).coordinates;
            // With three elements, the third is the axis point and not a pair member.
            if (this.pairCount == 1 && !this.hasRadius)
                this.axisPoint
                        = ((PointElement) this.elementList[2]).coordinates;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * geometry and pairCount must already be set, because the case flags are derived from them.
     * fixedPointsCase needs one or two pairs in a ConicBase that uses fixed points; the hyperbolic
     * and elliptic flags need exactly one pair.
     */
    public PGElement[] createElements(Dispatcher ca_) {
        this.resultElements = new PGElement[1];
        this.resultElements[0] = new ConicElement(ca_);
        this.resultMatrix = ((TransformBase) this.resultElements[0]).getMatrix();
        this.resultInverse
                = ((TransformBase) this.resultElements[0]).getInverseMatrix();
        this.resultElements[0].algorithm = this;
        ((TransformBase) this.resultElements[0]).fixedPointsCase
                = ((this.geometry instanceof ConicBase
                && ((ConicBase) this.geometry).usesFixedPoints())
                && (this.pairCount == 1 || this.pairCount == 2));
        ((TransformBase) this.resultElements[0]).hyperbolicCase
                = ((this.geometry instanceof Hyperbolic)
                && this.pairCount == 1);
        ((TransformBase) this.resultElements[0]).ellipticCase
                = ((this.geometry instanceof Elliptic)
                && this.pairCount == 1);
        return this.resultElements;
    }

    /**
     * Relies on pairCount from matchesDefinition and takes that many leading points of the set in
     * order, so even positions become source points and odd positions their images. Any other
     * pairCount leaves the elements unchanged.
     */
    public void createFromDefinition(ElementSet aset) {
        switch (this.pairCount) {
            case 1:
                if (this.geometry instanceof ConicBase)
                    this.setElements(new PGElement[] { aset.getPoint(0),
                            aset.getPoint(1) });
                else
                    this.setElements(new PGElement[] { aset.getPoint(0),
                            aset.getPoint(1),
                            aset.getPoint(2) });
                break;
            case 2:
                this.setElements(new PGElement[] { aset.getPoint(0),
                        aset.getPoint(1),
                        aset.getPoint(2),
                        aset.getPoint(3) });
                break;
            case 3:
                this.setElements(new PGElement[] { aset.getPoint(0),
                        aset.getPoint(1),
                        aset.getPoint(2),
                        aset.getPoint(3),
                        aset.getPoint(4),
                        aset.getPoint(5) });
                break;
            case 4:
                this.setElements(new PGElement[] { aset.getPoint(0),
                        aset.getPoint(1),
                        aset.getPoint(2),
                        aset.getPoint(3),
                        aset.getPoint(4),
                        aset.getPoint(5),
                        aset.getPoint(6),
                        aset.getPoint(7) });
                break;
        }
    }

    public boolean matchesDefinition(ElementSet aset) {
        // This sets pairCount as a side effect. Two points give one pair only in ConicBase, three
        // only outside ConicBase. Five, seven, or more than eight points are refused.
        if (aset.countPoints() == 2
                && this.geometry instanceof ConicBase) {
            this.pairCount = 1;
            return true;
        }
        if (aset.countPoints() == 3
                && !(this.geometry instanceof ConicBase)) {
            this.pairCount = 1;
            return true;
        }
        if (aset.countPoints() == 4) {
            this.pairCount = 2;
            return true;
        }
        if (aset.countPoints() == 6) {
            this.pairCount = 3;
            return true;
        }
        if (aset.countPoints() == 8) {
            this.pairCount = 4;
            return true;
        }
        return false;
    }

    /**
     * Returns the count plus one below two points, otherwise 0: 0 points give 1, 1 point gives 2,
     * and 2 or more give 0.
     */
    public int classifyDefinition(ElementSet defs_) {
        return defs_.countPoints() < 2 ? defs_.countPoints() + 1 : 0;
    }

    /**
     * Right-pointing arrow: a three-pixel shaft along y+10 from x+17 to about x+33, with head
     * strokes from x+27 at heights y+6 to y+14 meeting at the tip (x+33, y+10).
     */
    public void drawIconPlain(Graphics g, int x, int y, ViewPort drawContext_) {
        g.setColor(drawContext_.palette.faded(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 17, y + 11, x + 32, y + 11);
        g.drawLine(x + 17, y + 9, x + 32, y + 9);
        g.drawLine(x + 27, y + 6, x + 33, y + 10);
        g.drawLine(x + 27, y + 14, x + 33, y + 10);
        g.drawLine(x + 27, y + 7, x + 33, y + 10);
        g.drawLine(x + 27, y + 13, x + 33, y + 10);
        g.drawLine(x + 27, y + 8, x + 33, y + 10);
        g.drawLine(x + 27, y + 12, x + 33, y + 10);
    }

    /**
     * Mirror image of drawIconPlain: the tip is at (x+17, y+10) and the head strokes start at
     * x+23.
     */
    public void drawIconFlipped(Graphics g, int x, int y, ViewPort drawContext_) {
        g.setColor(drawContext_.palette.faded(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 18, y + 11, x + 33, y + 11);
        g.drawLine(x + 18, y + 9, x + 33, y + 9);
        g.drawLine(x + 23, y + 6, x + 17, y + 10);
        g.drawLine(x + 23, y + 14, x + 17, y + 10);
        g.drawLine(x + 23, y + 7, x + 17, y + 10);
        g.drawLine(x + 23, y + 13, x + 17, y + 10);
        g.drawLine(x + 23, y + 8, x + 17, y + 10);
        g.drawLine(x + 23, y + 12, x + 17, y + 10);
    }

    /**
     * One pair: the source point's disk goes left of the arrow at x+8 and its image's at x+42. A
     * third axis element is not drawn.
     */
    public void drawSmallIcon(Graphics g, int x, int y, ViewPort drawContext_) {
        this.drawIconPlain(g, x, y, drawContext_);
        this.drawPoint(x + 8, y + 10,
                (PointElement) this.elementList[0], drawContext_,
                g);
        this.drawPoint(x + 42, y + 10,
                (PointElement) this.elementList[1], drawContext_,
                g);
    }

    public void drawSmallIconFlipped(Graphics g, int x, int y,
            ViewPort drawContext_) {
        this.drawIconFlipped(g, x, y, drawContext_);
        this.drawPoint(x + 8, y + 10,
                (PointElement) this.elementList[0], drawContext_,
                g);
        this.drawPoint(x + 42, y + 10,
                (PointElement) this.elementList[1], drawContext_,
                g);
    }

    /**
     * Labels sit in two columns, source points at x+8 and images at x+42, with the arrow moved
     * down 5 pixels; this needs at least four elements.
     */
    public void drawMediumIcon(Graphics g, int x, int y,
            ViewPort drawContext_) {
        this.drawIconPlain(g, x, y + 5, drawContext_);
        this.drawLabel(x + 8, y + 8, this.elementList[0],
                drawContext_, g);
        this.drawLabel(x + 42, y + 8, this.elementList[1],
                drawContext_, g);
        this.drawLabel(x + 8, y + 20, this.elementList[2],
                drawContext_, g);
        this.drawLabel(x + 42, y + 20, this.elementList[3],
                drawContext_, g);
    }

    public void drawMediumIconFlipped(Graphics g, int x, int y,
            ViewPort drawContext_) {
        this.drawIconFlipped(g, x, y + 5, drawContext_);
        this.drawLabel(x + 8, y + 8, this.elementList[0],
                drawContext_, g);
        this.drawLabel(x + 42, y + 8, this.elementList[1],
                drawContext_, g);
        this.drawLabel(x + 8, y + 20, this.elementList[2],
                drawContext_, g);
        this.drawLabel(x + 42, y + 20, this.elementList[3],
                drawContext_, g);
    }

    /**
     * Three rows of labels, 9 pixels apart, which needs six elements.
     */
    public void drawLargeIcon(Graphics g, int x, int y, ViewPort drawContext_) {
        this.drawIconPlain(g, x, y + 5, drawContext_);
        this.drawLabel(x + 8, y + 5, this.elementList[0],
                drawContext_, g);
        this.drawLabel(x + 42, y + 5, this.elementList[1],
                drawContext_, g);
        this.drawLabel(x + 8, y + 14, this.elementList[2],
                drawContext_, g);
        this.drawLabel(x + 42, y + 14, this.elementList[3],
                drawContext_, g);
        this.drawLabel(x + 8, y + 23, this.elementList[4],
                drawContext_, g);
        this.drawLabel(x + 42, y + 23, this.elementList[5],
                drawContext_, g);
    }

    public void drawLargeIconFlipped(Graphics g, int x, int y,
            ViewPort drawContext_) {
        this.drawIconFlipped(g, x, y + 5, drawContext_);
        this.drawLabel(x + 8, y + 5, this.elementList[0],
                drawContext_, g);
        this.drawLabel(x + 42, y + 5, this.elementList[1],
                drawContext_, g);
        this.drawLabel(x + 8, y + 14, this.elementList[2],
                drawContext_, g);
        this.drawLabel(x + 42, y + 14, this.elementList[3],
                drawContext_, g);
        this.drawLabel(x + 8, y + 23, this.elementList[4],
                drawContext_, g);
        this.drawLabel(x + 42, y + 23, this.elementList[5],
                drawContext_, g);
    }

    /**
     * Four rows of labels, 7 pixels apart, which needs eight elements.
     */
    public void drawXLargeIcon(Graphics g, int x, int y,
            ViewPort drawContext_) {
        this.drawIconPlain(g, x, y + 5, drawContext_);
        this.drawLabel(x + 8, y + 4, this.elementList[0],
                drawContext_, g);
        this.drawLabel(x + 42, y + 4, this.elementList[1],
                drawContext_, g);
        this.drawLabel(x + 8, y + 11, this.elementList[2],
                drawContext_, g);
        this.drawLabel(x + 42, y + 11, this.elementList[3],
                drawContext_, g);
        this.drawLabel(x + 8, y + 18, this.elementList[4],
                drawContext_, g);
        this.drawLabel(x + 42, y + 18, this.elementList[5],
                drawContext_, g);
        this.drawLabel(x + 8, y + 25, this.elementList[6],
                drawContext_, g);
        this.drawLabel(x + 42, y + 25, this.elementList[7],
                drawContext_, g);
    }

    public void drawXLargeIconFlipped(Graphics g, int x, int y,
            ViewPort drawContext_) {
        this.drawIconFlipped(g, x, y + 5, drawContext_);
        this.drawLabel(x + 8, y + 4, this.elementList[0],
                drawContext_, g);
        this.drawLabel(x + 42, y + 4, this.elementList[1],
                drawContext_, g);
        this.drawLabel(x + 8, y + 11, this.elementList[2],
                drawContext_, g);
        this.drawLabel(x + 42, y + 11, this.elementList[3],
                drawContext_, g);
        this.drawLabel(x + 8, y + 18, this.elementList[4],
                drawContext_, g);
        this.drawLabel(x + 42, y + 18, this.elementList[5],
                drawContext_, g);
        this.drawLabel(x + 8, y + 25, this.elementList[6],
                drawContext_, g);
        this.drawLabel(x + 42, y + 25, this.elementList[7],
                drawContext_, g);
    }

    private void drawPoint(int x, int y, PointElement point,
            ViewPort drawContext_, Graphics g) {
        // Caps the disk radius at 5, so the disk is at most 10 pixels wide.
        this.drawLabeledPoint(x, y, point, drawContext_, g, 5);
    }

    private void drawLabeledPoint(int x, int y, PointElement point,
            ViewPort drawContext_, Graphics g, int maxSize) {
        this.drawCircle(x, y, point, drawContext_, g, maxSize);
        this.drawLabel(x + 3, y + 12, point, drawContext_, g);
    }

    protected void drawCircle(int x, int y, PointElement point,
            ViewPort drawContext_, Graphics g, int maxSize) {
        g.getFont();
        // The radius is the point's size capped at maxSize. The outline alpha is at least 0.1, so
        // a transparent point still shows an edge.
        int size = point.appearance.pointSize;
        if (size > maxSize)
            size = maxSize;
        g.setColor(point.getColor());
        g.fillOval(x - size, y - size, 2 * size, 2 * size);
        g.setColor(drawContext_.palette
                .withAlpha(Math.max(point.appearance.getAlpha(), 0.1)));
        g.drawOval(x - size, y - size, 2 * size, 2 * size);
    }

    protected void drawAxisLines(int x, int y, PGElement line,
            ViewPort drawContext_, Graphics g) {
        g.getFont();
        int length = 17;
        // Vertical 17-pixel line. Thickness 1 draws one line, 2 adds x+1, and 3 or more also adds
        // x−1, so any width above 3 still draws three lines.
        int thick = line.appearance.lineSize;
        int y1 = y;
        int x1 = x;
        g.setColor(line.getColor());
        g.drawLine(x1, y1, x1, y1 + length);
        if (thick > 1)
            g.drawLine(x1 + 1, y1, x1 + 1, y1 + length);
        if (thick > 2)
            g.drawLine(x1 - 1, y1, x1 - 1, y1 + length);
    }

    protected void drawLabel(int x, int y, PGElement point,
            ViewPort drawContext_, Graphics g) {
        // The font is saved and restored so the caller's font is unchanged. The name is drawn 6
        // pixels left of and 4 pixels below (x, y).
        Font f = g.getFont();
        g.setFont(FontSet.labelFont);
        g.setColor(drawContext_.palette.textColor());
        g.drawString(point.name, x - 6, y + 4);
        g.setFont(f);
    }

    /**
     * Chooses the icon size by pairCount, with the arrow pointing right; a count outside 1 to 4
     * draws nothing.
     */
    public void drawIcon(Graphics g, int x, int y, ViewPort drawContext_) {
        if (this.pairCount == 1)
            this.drawSmallIcon(g, x, y, drawContext_);
        if (this.pairCount == 2)
            this.drawMediumIcon(g, x, y, drawContext_);
        if (this.pairCount == 3)
            this.drawLargeIcon(g, x, y, drawContext_);
        if (this.pairCount == 4)
            this.drawXLargeIcon(g, x, y, drawContext_);
    }

    /**
     * Same choice as drawIcon, but with the left-pointing arrow.
     */
    public void draw(Graphics g, int x, int y, ViewPort drawContext_) {
        if (this.pairCount == 1)
            this.drawSmallIconFlipped(g, x, y, drawContext_);
        if (this.pairCount == 2)
            this.drawMediumIconFlipped(g, x, y, drawContext_);
        if (this.pairCount == 3)
            this.drawLargeIconFlipped(g, x, y, drawContext_);
        if (this.pairCount == 4)
            this.drawXLargeIconFlipped(g, x, y, drawContext_);
    }
}
