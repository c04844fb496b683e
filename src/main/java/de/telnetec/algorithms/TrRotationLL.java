/*
 * Builds the rotation given by two lines and a center point as the product of two line
 * reflections. recompute derives two candidate lines through the center from the input lines and
 * the absolute, and applyBranch orders the candidates by branch. updateRotationMatrices then
 * multiplies the reflection in the chosen candidate by the reflection in one input line and writes
 * the result into the output conic's matrices. createElements must run before recompute because it
 * allocates the center and axis vectors. setElements orders the lines and fixes the flipped sign
 * between two recompute passes.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationLL extends BaseAlgorithm implements Definable, Drawable {
    /**
     * Bound in createElements to the output's matrix and adjoint matrix, so updateRotationMatrices
     * writes the rotation straight into the output.
     */
    ConicCurve resultMatrixG, resultMatrixH;

    Vec lineVecA, lineVecB, axisVecC, axisVecD, centerVec;

    ConicCurve absoluteConic;

    /**
     * With 1 a freshly set instance takes inputs[0] as lineVecA; updateRotationMatrices reflects
     * in lineVecA when this is -1 and in lineVecB otherwise.
     */
    public int orientation = 1;

    private boolean flipped;

    private Complex tmpComplex1 = new Complex();

    private Complex tmpComplex2 = new Complex();

    private Complex tmpComplex3 = new Complex();

    private Complex tmpComplex4 = new Complex();

    private Complex tmpComplex5 = new Complex();

    private Complex tmpComplex6 = new Complex();

    private Complex tmpComplex7 = new Complex();

    private Complex tmpComplex8 = new Complex();

    private Complex tmpComplex9 = new Complex();

    private Complex tmpComplex10 = new Complex();

    private Complex tmpComplex11 = new Complex();

    private Vec tmpVecA = new Vec(0.0D, 0.0D, 0.0D);

    private Vec tmpVecB = new Vec(0.0D, 0.0D, 0.0D);

    private Vec tmpVecC = new Vec(0.0D, 0.0D, 0.0D);

    private Vec tmpVecD = new Vec(0.0D, 0.0D, 0.0D);

    LineElement firstLine;

    LineElement secondLine;

    Vec tmpVec1 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec2 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec3 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec4 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec5 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec6 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec7 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec8 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec9 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec10 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec11 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec12 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec13 = new Vec(0.0D, 0.0D, 0.0D);

    Vec tmpVec14 = new Vec(0.0D, 0.0D, 0.0D);

    ConicCurve tmpMatrix1 = new ConicCurve();

    private Vec tmpVec15 = new Vec(0.0D, 0.0D, 0.0D);

    private ConicCurve tmpMatrix2 = new ConicCurve();

    ConicCurve tmpMatrix3 = new ConicCurve();

    ConicCurve tmpMatrix4 = new ConicCurve();

    ConicCurve tmpMatrix5 = new ConicCurve();

    ConicCurve tmpMatrix6 = new ConicCurve();

    ConicCurve tmpMatrix7 = new ConicCurve();

    ConicCurve tmpMatrix8 = new ConicCurve();

    de.telnetec.geometry.PointElement centerPoint;

    public void recompute() {
      this.centerVec.assign(this.centerPoint.coordinates);
      if (geometry instanceof Euclidean) {
        this.axisVecC.cross(this.centerVec, ((Euclidean)geometry).getCircularPointI());
        this.axisVecD.cross(this.centerVec, ((Euclidean)geometry).getCircularPointJ());
      } else {
        this.absoluteConic.tangents(this.centerVec, this.axisVecC, this.axisVecD);
      } 
      this.axisVecC.standardize();
      this.axisVecD.standardize();
      this.tmpComplex1.det(this.centerVec, this.lineVecA, this.axisVecC);
      this.tmpComplex3.det(this.centerVec, this.lineVecA, this.axisVecD);
      this.tmpComplex2.det(this.centerVec, this.lineVecB, this.axisVecC);
      this.tmpComplex4.det(this.centerVec, this.lineVecB, this.axisVecD);
      this.tmpComplex5.copy(this.tmpComplex4).mul(this.tmpComplex3).sqrt();
      this.tmpComplex6.copy(this.tmpComplex2).mul(this.tmpComplex1).sqrt();
      // Negating only tmpComplex5 turns the sum into the negated difference, so the two candidates
      // trade places up to sign.
      if (this.flipped)
        this.tmpComplex5.negate(); 
      this.tmpVecD.assign(this.axisVecC).scale(this.tmpComplex5);
      this.tmpVecC.assign(this.axisVecD).scale(this.tmpComplex6);
      this.firstSolution.assign(this.tmpVecD).add(this.tmpVecC);
      this.secondSolution.assign(this.tmpVecD).subtract(this.tmpVecC);
      // Keep the candidate with the larger norm and rebuild the other one from it
      if (this.firstSolution.norm() < this.secondSolution.norm()) {
        // The rebuilt line is lineVecA times det(center, lineVecB, kept) plus lineVecB times
        // det(center, lineVecA, kept), a combination of the two input lines.
        this.tmpComplex9.det(this.centerVec, this.lineVecB, this.secondSolution);
        this.tmpComplex10.det(this.centerVec, this.lineVecA, this.secondSolution);
        this.tmpVecB.assign(this.lineVecA).scale(this.tmpComplex9);
        this.tmpVecA.assign(this.lineVecB).scale(this.tmpComplex10);
        this.firstSolution.assign(this.tmpVecB).add(this.tmpVecA);
      } else {
        this.tmpComplex9.det(this.centerVec, this.lineVecB, this.firstSolution);
        this.tmpComplex10.det(this.centerVec, this.lineVecA, this.firstSolution);
        this.tmpVecB.assign(this.lineVecA).scale(this.tmpComplex9);
        this.tmpVecA.assign(this.lineVecB).scale(this.tmpComplex10);
        this.secondSolution.assign(this.tmpVecB).add(this.tmpVecA);
      } 
      this.firstSolution.setTag(0);
      this.secondSolution.setTag(0);
    }

    /**
     * Publishes the pair that applyBranch left in tmpVec1 and tmpVec2 as the two results.
     */
    public void clearCache() {
      this.firstResult.assign(this.tmpVec1);
      this.secondResult.assign(this.tmpVec2);
    }

    /**
     * Branch 0 keeps firstSolution first and branch 1 swaps the pair. Any other branch leaves
     * tmpVec1 and tmpVec2 as they were, and the matrices are still rebuilt from tmpVec1.
     */
    public void applyBranch() {
      if (this.branch == 0) {
        this.tmpVec1.assign(this.firstSolution);
        this.tmpVec2.assign(this.secondSolution);
      } 
      if (this.branch == 1) {
        this.tmpVec1.assign(this.secondSolution);
        this.tmpVec2.assign(this.firstSolution);
      } 
      updateRotationMatrices();
    }

    /**
     * Treats p1, p2 and p3 as frame points and p4 as the unit point. The adjoint of their column
     * matrix stands in for its inverse up to scale, and p4 multiplied by it gives the weights. The
     * adjoint of the diagonal of those weights then scales matrix. tmpMatrix2 and tmpVec15 are
     * scratch, so matrix must be neither of them.
     */
    protected void computeSubRotation(Vec p1, Vec p2, Vec p3, Vec p4, ConicCurve matrix) {
      this.tmpMatrix2.setColumns(p1, p2, p3);
      matrix.adjoint(this.tmpMatrix2);
      this.tmpVec15.assign(p4).multiply(matrix);
      this.tmpMatrix2.setDiagonal(this.tmpVec15);
      this.tmpMatrix2.adjoint(this.tmpMatrix2);
      matrix.times(this.tmpMatrix2);
      matrix.rescale();
    }

    /**
     * Reflection in line p1: two random points on p1 stay fixed. The perpendicular through their
     * standardized sum gives a third point and its image, which trade places. The frame matrix of
     * the images is turned into its transposed adjoint and multiplied with the frame matrix of the
     * points to give matrix1; matrix2 is its adjoint.
     */
    public void computeRotationPair(Vec p1, ConicCurve matrix1, ConicCurve matrix2) {
      this.tmpVec12.randomize();
      this.tmpVec13.randomize();
      this.tmpVec3.cross(p1, this.tmpVec12).normalize();
      this.tmpVec4.cross(p1, this.tmpVec13).normalize();
      this.tmpVec11.assign(this.tmpVec3).add(this.tmpVec4).standardize();
      this.tmpVec8.assign(this.tmpVec4);
      this.tmpVec7.assign(this.tmpVec3);
      geometry.perpendicular(p1, this.tmpVec11, this.tmpVec14);
      geometry.buildReflection(this.tmpVec11, this.tmpVec4, this.tmpMatrix1);
      this.tmpMatrix1.rescale();
      this.tmpMatrix1.tangents(this.tmpVec14, this.tmpVec5, this.tmpVec9);
      this.tmpVec5.standardize();
      this.tmpVec9.standardize();
      this.tmpVec6.assign(this.tmpVec9);
      this.tmpVec10.assign(this.tmpVec5);
      computeSubRotation(this.tmpVec3, this.tmpVec4, this.tmpVec5, this.tmpVec6, this.tmpMatrix3);
      computeSubRotation(this.tmpVec7, this.tmpVec8, this.tmpVec9, this.tmpVec10, this.tmpMatrix4);
      this.tmpMatrix4.adjoint(this.tmpMatrix4).transpose();
      matrix1.copyFrom(this.tmpMatrix3);
      matrix1.rescale();
      matrix1.times(this.tmpMatrix4).rescale();
      matrix2.adjoint(matrix1).rescale();
    }

    /**
     * The rotation is the reflection in tmpVec1 times the reflection in one input line. tmpMatrix5
     * to tmpMatrix8 are kept apart from the scratch matrices that computeRotationPair uses
     * internally.
     */
    public void updateRotationMatrices() {
      computeRotationPair(this.tmpVec1, this.tmpMatrix5, this.tmpMatrix6);
      if (this.orientation == -1) {
        computeRotationPair(this.lineVecA, this.tmpMatrix7, this.tmpMatrix8);
      } else {
        computeRotationPair(this.lineVecB, this.tmpMatrix7, this.tmpMatrix8);
      } 
      this.resultMatrixG.copyFrom(this.tmpMatrix5).times(this.tmpMatrix7);
      this.resultMatrixH.copyFrom(this.tmpMatrix6).times(this.tmpMatrix8);
      this.resultMatrixG.rescale();
      this.resultMatrixH.rescale();
    }

    public void setElements(PGElement[] elements) {
      super.setElements(elements);
      try {
        // Trace for a fresh instance with orientation 1: firstLine is null, so firstLine becomes
        // inputs[1] and secondLine inputs[0], and the swap makes lineVecA inputs[0]. A later call
        // with the same inputs finds inputs[0] equal to firstLine and ends with the two lines
        // exchanged.
        if (this.inputs[0] == this.firstLine) {
          this.secondLine = (LineElement)this.inputs[1];
        } else {
          this.firstLine = (LineElement)this.inputs[1];
          this.secondLine = (LineElement)this.inputs[0];
        } 
        if (this.orientation == 1) {
          LineElement tmp = this.firstLine;
          this.firstLine = this.secondLine;
          this.secondLine = tmp;
        } 
        this.lineVecA = this.firstLine.coordinates;
        this.lineVecB = this.secondLine.coordinates;
        this.absoluteConic = geometry.getAbsolute();
        this.centerPoint = (PointElement)this.inputs[2];
        this.flipped = false;
        if (this.centerVec == null)
          setElements(this.firstLine.algorithm.getInputs()); 
        recompute();
        updateBranch();
        // Choose the rotation direction from the orientation against the reference point
        this.tmpComplex1.det(Vec.reference, this.lineVecA, this.firstSolution);
        this.tmpComplex2.det(Vec.reference, this.lineVecB, this.firstSolution);
        this.tmpComplex3.det(Vec.reference, this.lineVecA, this.lineVecB);
        this.tmpComplex1.mul(this.tmpComplex2).mul(this.tmpComplex3);
        // The sign is read from the real part of the three-determinant product. If its square is
        // below 1e-20, for example re = 1e-11 giving 1e-22, sameDirection against the reference
        // decides instead. The second recompute then applies the new flipped value.
        if (this.tmpComplex1.re * this.tmpComplex1.re < 1.0E-20D) {
          this.flipped = this.firstSolution.sameDirection(Vec.reference);
        } else {
          this.flipped = (this.tmpComplex1.re < 0.0D);
        } 
        recompute();
        updateBranch();
      } catch (Exception e) {
        e.printStackTrace();
      } 
    }

    /**
     * The axis and center vectors are allocated here because recompute assigns into them. The
     * Euclidean flag comes from ConicBase.isEuclidean rather than from an instanceof check.
     */
    public PGElement[] createElements(Dispatcher kernel) {
      this.outputs = new PGElement[] { new ConicElement(kernel) };
      this.resultMatrixG = ((TransformBase)this.outputs[0]).getMatrix();
      this.resultMatrixH = ((TransformBase)this.outputs[0]).getAdjointMatrix();
      this.outputs[0].algorithm = this;
      this.axisVecC = new Vec(0.0D, 0.0D, 0.0D);
      this.axisVecD = new Vec(0.0D, 0.0D, 0.0D);
      this.centerVec = new Vec(0.0D, 0.0D, 0.0D);
      ((TransformBase)this.outputs[0]).euclidean = (geometry instanceof ConicBase && ((ConicBase)geometry).isEuclidean());
      ((TransformBase)this.outputs[0]).hyperbolic = (geometry instanceof Hyperbolic);
      ((TransformBase)this.outputs[0]).elliptic = (geometry instanceof Elliptic);
      return this.outputs;
    }

    /**
     * Returns 1 when the set holds more than one point, line or circle in total, otherwise 0; two
     * lines alone already give 1.
     */
    public int classifyDefinition(ElementSet elements) {
      if (elements.countPoints() + elements.countLines() + elements.countCircles() > 1)
        return 1; 
      return 0;
    }

    public void createFromDefinition(ElementSet elements) {
      setElements(new PGElement[] { elements.getLine(0), elements.getLine(1), elements.getPoint(0) });
    }

    /**
     * Only the line count is tested, although createFromDefinition also reads point 0 as the
     * center.
     */
    public boolean matchesDefinition(ElementSet elements) {
      return (elements.countLines() == 2);
    }

    private void drawRotationLabel(int x, int y, LineElement left, LineElement right, ViewPort dc, Graphics g) {
      Font old = g.getFont();
      g.setFont(FontSet.label);
      g.setColor(dc.style.getColor());
      g.drawString(left.name + "->" + right.name, x - 6, y + 14);
      g.setFont(FontSet.small);
      g.setColor(dc.style.getLighter(0.8D));
      g.drawString("ROT", x + 10, y + 4);
      g.setFont(old);
    }

    public void drawIcon(Graphics g, int x, int y, ViewPort dc) {
      g.setColor(dc.style.getLighter(0.8D));
      drawRotationLabel(x + 8, y + 10, (LineElement)this.inputs[0], (LineElement)this.inputs[1], dc, g);
    }

    /**
     * draw labels the lines in the reverse order to drawIcon, inputs[1] then inputs[0].
     */
    public void draw(Graphics g, int x, int y, ViewPort dc) {
      g.setColor(dc.style.getLighter(0.8D));
      drawRotationLabel(x + 8, y + 10, (LineElement)this.inputs[1], (LineElement)this.inputs[0], dc, g);
    }

    public TrRotationLL() {}
}
