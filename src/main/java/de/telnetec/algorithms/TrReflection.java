/*
 * Builds the transformation for a reflection whose mirror is one input element: a line, a point,
 * or a ComplexPoint. setElements or matchesDefinition stores the case in pairCount. createElements
 * then creates one output element and binds this class's matrix fields to that element's own
 * matrices. recompute writes new values into them: for a line or a point it picks four points with
 * their images and combines two computeProjection results, and for a ComplexPoint
 * computeReflection fills a pair of matrices from three sample vectors. The draw methods paint a
 * small two-arrow icon around the mirror.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public class TrReflection extends TrProjection {

    /**
     * Bound in createElements to the output's own matrices, so writing into them updates the
     * output directly: pointMatrixA/B in the line and point cases, lineMatrixA/B in the
     * ComplexPoint case.
     */
    ConicCurve pointMatrixA, pointMatrixB, lineMatrixA, lineMatrixB;
    /**
     * References to the input's own coordinates object, set in setElements, so each recompute
     * reads the input's current position without copying.
     */
    Vec lineNormal, pointVec;
    Vec tmpVec1 = new Vec(0, 0, 0);
    Vec tmpVec2 = new Vec(0, 0, 0);
    /**
     * In the ComplexPoint case this becomes the input's own matrix; in the line and point cases
     * recompute overwrites it with the conic from geometry.buildReflection.
     */
    ConicCurve reflectionMatrix = new ConicCurve();
    Vec tmpVec3 = new Vec(0, 0, 0);
    Vec tmpVec4 = new Vec(0, 0, 0);
    Vec tmpVec5 = new Vec(0, 0, 0);
    Vec tmpVec6 = new Vec(0, 0, 0);
    Vec tmpVec7 = new Vec(0, 0, 0);
    Vec tmpVec8 = new Vec(0, 0, 0);
    Vec tmpVec9 = new Vec(0, 0, 0);
    Complex tmpComplex1 = new Complex();
    Complex tmpComplex2 = new Complex();
    Complex tmpComplex3 = new Complex();
    Complex tmpComplex4 = new Complex();
    Complex tmpComplex5 = new Complex();
    Complex tmpComplex6 = new Complex();
    Complex tmpComplex7 = new Complex();
    Complex tmpComplex8 = new Complex();
    Complex tmpComplex9 = new Complex();
    Complex tmpComplex10 = new Complex();
    Complex tmpComplex11 = new Complex();
    Complex tmpComplex12 = new Complex();
    Complex tmpComplex13 = new Complex();
    Complex tmpComplex14 = new Complex();
    Complex tmpComplex15 = new Complex();
    Complex tmpComplex16 = new Complex();
    Complex tmpComplex17 = new Complex();
    Complex tmpComplex18 = new Complex();
    Complex tmpComplex19 = new Complex();
    Complex tmpComplex20 = new Complex();
    Complex tmpComplex21 = new Complex();
    Complex tmpComplex22 = new Complex();
    Complex tmpComplex23 = new Complex();
    Complex tmpComplex24 = new Complex();
    Complex tmpComplex25 = new Complex();
    Complex tmpComplex26 = new Complex();
    Complex tmpComplex27 = new Complex();
    Complex tmpComplex28 = new Complex();
    Complex tmpComplex29 = new Complex();
    Complex tmpComplex30 = new Complex();
    Complex tmpComplex31 = new Complex();

    /**
     * Three random vectors are mapped through reflectionMatrix and normalized to give sample
     * vectors. Their x and y components, each with real and imaginary parts, form two sets of
     * complex values, one with y negated. These are combined by subtractPair and multiplyPair,
     * which take two complex pairs and write a result pair into their last two arguments. The
     * first value of each result pair goes into lineMatrixA and the second into lineMatrixB. The
     * output is then reinitialised and given sign -1.
     */
    private void computeReflection() {
      tmpVec7.randomize().transform(reflectionMatrix).normalize();
      tmpVec8.randomize().transform(reflectionMatrix).normalize();
      tmpVec9.randomize().transform(reflectionMatrix).normalize();
      lineMatrixB.copyFrom(ConicCurve.identity);
      tmpComplex1.set(tmpVec7.xRe, tmpVec7.xIm);
      tmpComplex2.set(-tmpVec7.yRe, -tmpVec7.yIm);
      tmpComplex3.set(tmpVec8.xRe, tmpVec8.xIm);
      tmpComplex4.set(-tmpVec8.yRe, -tmpVec8.yIm);
      tmpComplex5.set(tmpVec9.xRe, tmpVec9.xIm);
      tmpComplex6.set(-tmpVec9.yRe, -tmpVec9.yIm);
      tmpComplex7.set(tmpVec7.xRe, tmpVec7.xIm);
      tmpComplex8.set(tmpVec7.yRe, tmpVec7.yIm);
      tmpComplex9.set(tmpVec8.xRe, tmpVec8.xIm);
      tmpComplex10.set(tmpVec8.yRe, tmpVec8.yIm);
      tmpComplex11.set(tmpVec9.xRe, tmpVec9.xIm);
      tmpComplex12.set(tmpVec9.yRe, tmpVec9.yIm);
      // Slots 13 to 16 are reused as scratch several times, so moving any of these calls changes
      // which values later calls read.
      Complex.subtractPair(tmpComplex3, tmpComplex4, tmpComplex5, tmpComplex6, tmpComplex13, tmpComplex14);
      Complex.subtractPair(tmpComplex7, tmpComplex8, tmpComplex11, tmpComplex12, tmpComplex15, tmpComplex16);
      Complex.multiplyPair(tmpComplex13, tmpComplex14, tmpComplex15, tmpComplex16, tmpComplex19, tmpComplex20);
      Complex.subtractPair(tmpComplex1, tmpComplex2, tmpComplex5, tmpComplex6, tmpComplex13, tmpComplex14);
      Complex.subtractPair(tmpComplex9, tmpComplex10, tmpComplex11, tmpComplex12, tmpComplex15, tmpComplex16);
      Complex.multiplyPair(tmpComplex13, tmpComplex14, tmpComplex15, tmpComplex16, tmpComplex21, tmpComplex22);
      Complex.multiplyPair(tmpComplex1, tmpComplex2, tmpComplex19, tmpComplex20, tmpComplex13, tmpComplex14);
      Complex.multiplyPair(tmpComplex3, tmpComplex4, tmpComplex21, tmpComplex22, tmpComplex15, tmpComplex16);
      Complex.subtractPair(tmpComplex15, tmpComplex16, tmpComplex13, tmpComplex14, tmpComplex23, tmpComplex24);
      Complex.multiplyPair(tmpComplex1, tmpComplex2, tmpComplex9, tmpComplex10, tmpComplex13, tmpComplex14);
      Complex.multiplyPair(tmpComplex13, tmpComplex14, tmpComplex19, tmpComplex20, tmpComplex15, tmpComplex16);
      Complex.multiplyPair(tmpComplex3, tmpComplex4, tmpComplex7, tmpComplex8, tmpComplex13, tmpComplex14);
      Complex.multiplyPair(tmpComplex13, tmpComplex14, tmpComplex21, tmpComplex22, tmpComplex17, tmpComplex18);
      Complex.subtractPair(tmpComplex15, tmpComplex16, tmpComplex17, tmpComplex18, tmpComplex25, tmpComplex26);
      Complex.subtractPair(tmpComplex21, tmpComplex22, tmpComplex19, tmpComplex20, tmpComplex27, tmpComplex28);
      Complex.multiplyPair(tmpComplex9, tmpComplex10, tmpComplex19, tmpComplex20, tmpComplex13, tmpComplex14);
      Complex.multiplyPair(tmpComplex7, tmpComplex8, tmpComplex21, tmpComplex22, tmpComplex15, tmpComplex16);
      Complex.subtractPair(tmpComplex13, tmpComplex14, tmpComplex15, tmpComplex16, tmpComplex29, tmpComplex30);
      // Of the nine entries only positions 0, 1, 3 and 4 are non-zero, so each matrix has values
      // only in its upper-left two-by-two block.
      lineMatrixA.setEntries(tmpComplex23, tmpComplex25, Complex.zero, tmpComplex27, tmpComplex29, Complex.zero, Complex.zero, Complex.zero, Complex.zero);
      lineMatrixB.setEntries(tmpComplex24, tmpComplex26, Complex.zero, tmpComplex28, tmpComplex30, Complex.zero, Complex.zero, Complex.zero, Complex.zero);
      ((TransformElement)outputs[0]).initMatrices();
      ((TransformElement)outputs[0]).setSign(-1);
    }

    /**
     * Case 7 returns after computeReflection. Cases 5 and 6 fill the four points and their four
     * images, then share the tail that turns them into the output matrices.
     */
    public void recompute() {
      if (pairCount == 7) {
        computeReflection();
        return;
      }
      if (pairCount == 5) {
        // Crossing the mirror line with random vectors gives two points on it; each is its own
        // image, because a reflection leaves its mirror fixed.
        tmpVec3.randomize();
        tmpVec4.randomize();
        firstPoint.cross(lineNormal, tmpVec3).normalize();
        secondPoint.cross(lineNormal, tmpVec4).normalize();
        // tmpVec6, the standardized sum of the two points, is a further point on the line. The
        // perpendicular through it, intersected via tangents with the reflection conic built from
        // tmpVec6 and secondPoint, gives a third point and its image off the line.
        tmpVec6.assign(firstPoint).add(secondPoint).standardize();
        secondMirror.assign(secondPoint);
        firstMirror.assign(firstPoint);
        geometry.perpendicular(lineNormal, tmpVec6, tmpVec1);
        geometry.buildReflection(tmpVec6, secondPoint, reflectionMatrix);
        reflectionMatrix.rescale();
        reflectionMatrix.tangents(tmpVec1, thirdPoint, thirdMirror);
        thirdPoint.standardize();
        thirdMirror.standardize();
        fourthPoint.assign(thirdMirror);
        fourthMirror.assign(thirdPoint);
      }
      if (pairCount == 6) {
        // joinWith gives two random lines through the mirror point; tangents of the reflection
        // conic on each line yield a point and its image on that line.
        tmpVec3.randomize().joinWith(pointVec);
        tmpVec4.randomize().joinWith(pointVec);
        tmpVec5.randomize();
        geometry.buildReflection(pointVec, tmpVec5, reflectionMatrix);
        reflectionMatrix.tangents(tmpVec3, firstPoint, firstMirror);
        reflectionMatrix.tangents(tmpVec4, thirdPoint, thirdMirror);
        firstPoint.standardize();
        firstMirror.standardize();
        thirdPoint.standardize();
        thirdMirror.standardize();
        // The second and fourth pairs are the first and third reversed, so the map swaps the two
        // points on each line.
        secondPoint.assign(firstMirror);
        secondMirror.assign(firstPoint);
        fourthPoint.assign(thirdMirror);
        fourthMirror.assign(thirdPoint);
      }
      computeProjection(firstPoint, secondPoint, thirdPoint, fourthPoint, matrixA);
      computeProjection(firstMirror, secondMirror, thirdMirror, fourthMirror, matrixB);
      matrixB.adjoint(matrixB).transpose();
      // pointMatrixA is the output's own matrix, so the product of matrixA with the transposed
      // adjoint of matrixB lands in the output at once. rescale after each step keeps the entries
      // in range. pointMatrixB receives the adjoint.
      pointMatrixA.copyFrom(matrixA);
      pointMatrixA.rescale();
      pointMatrixA.times(matrixB).rescale();
      pointMatrixB.adjoint(pointMatrixA).rescale();
    }

    /**
     * The final if/else decides pairCount: a LineElement gives 5, a ComplexPoint gives 7, and any
     * other type gives 6. Each call replaces the eight point and image vectors with new zero
     * vectors. If a cast in the try block fails, the stack trace is printed and that field keeps
     * its old value.
     */
    public void setElements(PGElement[] elements) {
      if (elements[0] instanceof PointElement) pairCount = 6;
      if (elements[0] instanceof LineElement) pairCount = 5;
      if (elements[0] instanceof ComplexPoint) pairCount = 7;
      inputs = elements.clone();
      if (inputs[0] instanceof LineElement) {
        pairCount = 5;
      } else if (inputs[0] instanceof ComplexPoint) {
        pairCount = 7;
      } else {
        pairCount = 6;
      } 
      firstPoint = new Vec(0.0D, 0.0D, 0.0D);
      secondPoint = new Vec(0.0D, 0.0D, 0.0D);
      thirdPoint = new Vec(0.0D, 0.0D, 0.0D);
      fourthPoint = new Vec(0.0D, 0.0D, 0.0D);
      firstMirror = new Vec(0.0D, 0.0D, 0.0D);
      secondMirror = new Vec(0.0D, 0.0D, 0.0D);
      thirdMirror = new Vec(0.0D, 0.0D, 0.0D);
      fourthMirror = new Vec(0.0D, 0.0D, 0.0D);
      try {
        if (pairCount == 5)
          lineNormal = ((LineElement)inputs[0]).coordinates; 
        if (pairCount == 6)
          pointVec = ((PointElement)inputs[0]).coordinates; 
        if (pairCount == 7)
          reflectionMatrix = ((ComplexPoint)inputs[0]).matrix; 
      } catch (Exception e) {
        e.printStackTrace();
      } 
    }

    /**
     * pairCount must already be set; for any value other than 5, 6 or 7 this returns outputs
     * unchanged. Cases 5 and 6 create a ConicElement whose matrix and adjoint become pointMatrixA
     * and pointMatrixB, with flags for the current geometry. Case 7 creates a TransformElement
     * marked transformed.
     */
    public PGElement[] createElements(Dispatcher kernel) {
      if (pairCount == 6 || pairCount == 5) {
        outputs = new PGElement[] { new ConicElement(kernel) };
        pointMatrixA = ((TransformBase)outputs[0]).getMatrix();
        pointMatrixB = ((TransformBase)outputs[0]).getAdjointMatrix();
        outputs[0].algorithm = this;
        ((TransformBase)outputs[0]).euclidean = (geometry instanceof Euclidean);
        ((TransformBase)outputs[0]).hyperbolic = (geometry instanceof Hyperbolic);
        ((TransformBase)outputs[0]).elliptic = (geometry instanceof Elliptic);
      } 
      if (pairCount == 7) {
        outputs = new PGElement[] { new TransformElement(kernel) };
        lineMatrixA = ((TransformElement)outputs[0]).getTransformMatrix();
        lineMatrixB = ((TransformElement)outputs[0]).getPairedMatrix();
        outputs[0].algorithm = this;
        ((TransformBase)outputs[0]).transformed = true;
      } 
      return outputs;
    }

    public void createFromDefinition(ElementSet elements) {
      if (pairCount == 5)
        setElements(new PGElement[] { elements.getLine(0) }); 
      if (pairCount == 6)
        setElements(new PGElement[] { elements.getPoint(0) }); 
      if (pairCount == 7)
        setElements(new PGElement[] { elements.getCircle(0) }); 
    }

    // pairCount: 5 reflects in a line, 6 in a point, 7 in a circle
    public boolean matchesDefinition(ElementSet elements) {
      // Each case needs exactly one element of its kind and none of the other two kinds, so two
      // lines, or a point with a line, return false.
      if (elements.countLines() == 1 && elements.countPoints() == 0 && elements
        .countCircles() == 0) {
        pairCount = 5;
        return true;
      } 
      if (elements.countPoints() == 1 && elements.countLines() == 0 && elements
        .countCircles() == 0) {
        pairCount = 6;
        return true;
      } 
      if (elements.countPoints() == 0 && elements.countLines() == 0 && elements
        .countCircles() == 1) {
        pairCount = 7;
        return true;
      } 
      return false;
    }

    /**
     * Eleven-vertex arrow outline; each Neg array is the Pos array negated, which mirrors the
     * arrow in x or in y.
     */
    static final int[] arrowXsPos = new int[] { 0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0 };

    static final int[] arrowXsNeg = new int[] { 0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0 };

    static final int[] arrowYsPos = new int[] { 1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1 };

    static final int[] arrowYsNeg = new int[] { -1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1 };

    /**
     * Seven-vertex fills for the arrow's two bands; C and D negate A and B in both x and y, and
     * the draw methods mix them, for example shadeXsA with shadeYsC.
     */
    static final int[] shadeXsA = new int[] { 0, 8, 8, 3, 3, 0, 0 };

    static final int[] shadeYsA = new int[] { 9, 9, 6, 6, 1, 1, 9 };

    static final int[] shadeXsB = new int[] { 0, 10, 10, 3, 3, 0, 0 };

    static final int[] shadeYsB = new int[] { 15, 15, 12, 12, 9, 9, 15 };

    static final int[] shadeXsC = new int[] { 0, -8, -8, -3, -3, 0, 0 };

    static final int[] shadeYsC = new int[] { -9, -9, -6, -6, -1, -1, -9 };

    static final int[] shadeXsD = new int[] { 0, -10, -10, -3, -3, 0, 0 };

    static final int[] shadeYsD = new int[] { -15, -15, -12, -12, -9, -9, -15 };

    int iconPointCount = 11;

    int leftShadePointCount = 7;

    int rightShadePointCount = 7;

    /**
     * Each translate is undone right after its polygons, so the Graphics origin ends where the
     * caller left it. Two x-mirrored arrows at x+8 and x+42 are filled lighter and then outlined
     * darker, both using the negated y arrays.
     */
    public void drawPointIcon(Graphics g, int x, int y, ViewPort dc) {
      g.setColor(dc.style.getLighter(0.5D));
      g.translate(x + 8, y + 20);
      g.fillPolygon(shadeXsA, shadeYsC, leftShadePointCount);
      g.fillPolygon(shadeXsB, shadeYsD, rightShadePointCount);
      g.translate(-(x + 8), -(y + 20));
      g.translate(x + 42, y + 20);
      g.fillPolygon(shadeXsC, shadeYsC, leftShadePointCount);
      g.fillPolygon(shadeXsD, shadeYsD, rightShadePointCount);
      g.translate(-(x + 42), -(y + 20));
      g.setColor(dc.style.getDarker(0.8D));
      g.translate(x + 8, y + 20);
      g.drawPolygon(arrowXsPos, arrowYsNeg, iconPointCount);
      g.translate(-(x + 8), -(y + 20));
      g.translate(x + 42, y + 20);
      g.drawPolygon(arrowXsNeg, arrowYsNeg, iconPointCount);
      g.translate(-(x + 42), -(y + 20));
      drawAxisLines(x + 25, y + 4, inputs[0], dc, g);
      drawLabel(x + 8, y + 23, inputs[0], dc, g);
    }

    /**
     * The right arrow sits at y+4 and uses positive y, so it is the left arrow turned by a half
     * turn. inputs[0] is cast to PointElement for the circle marker.
     */
    public void drawLineIcon(Graphics g, int x, int y, ViewPort dc) {
      g.setColor(dc.style.getLighter(0.5D));
      g.translate(x + 6, y + 20);
      g.fillPolygon(shadeXsA, shadeYsC, leftShadePointCount);
      g.fillPolygon(shadeXsB, shadeYsD, rightShadePointCount);
      g.translate(-(x + 6), -(y + 20));
      g.translate(x + 44, y + 4);
      g.fillPolygon(shadeXsC, shadeYsA, leftShadePointCount);
      g.fillPolygon(shadeXsD, shadeYsB, rightShadePointCount);
      g.translate(-(x + 44), -(y + 4));
      g.setColor(dc.style.getDarker(0.8D));
      g.translate(x + 6, y + 20);
      g.drawPolygon(arrowXsPos, arrowYsNeg, iconPointCount);
      g.translate(-(x + 6), -(y + 20));
      g.translate(x + 44, y + 4);
      g.drawPolygon(arrowXsNeg, arrowYsPos, iconPointCount);
      g.translate(-(x + 44), -(y + 4));
      drawCircle(x + 25, y + 12, (PointElement)inputs[0], dc, g, 4);
      drawLabel(x + 8, y + 23, inputs[0], dc, g);
    }

    /**
     * Case 6 uses drawLineIcon, cases 5 and 7 use drawPointIcon, and any other pairCount draws
     * nothing.
     */
    public void drawIcon(Graphics g, int x, int y, ViewPort dc) {
      if (pairCount == 5 || pairCount == 7)
        drawPointIcon(g, x, y, dc); 
      if (pairCount == 6)
        drawLineIcon(g, x, y, dc); 
    }

    public void draw(Graphics g, int x, int y, ViewPort dc) {
      drawIcon(g, x, y, dc);
    }

    public TrReflection() {}
}
