/*
 * Computes the two angle bisectors of two input lines at an apex point and writes them to line1
 * and line2. recompute finds the two lines from the apex toward the geometry's absolute
 * directions, weights them by square roots of determinant products, and subtracts and adds them.
 * setElements orders the inputs, recomputes once, picks a sign so that line1 lands on a fixed
 * bisector, and recomputes again.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Bisectors of the angle between two lines.
 */
public class AngularBisector
    extends BaseAlgorithm
    implements Definable {

  public int order = 1;
  Vec lineCoordsA;
  Vec lineCoordsB;
  Vec lineA;
  Vec lineB;
  Vec vecE;
  ConicCurve curve;

  private boolean negate;
  private Complex la = new Complex();
  private Complex mb = new Complex();
  private Complex nn = new Complex();
  private Complex ob = new Complex();
  private Complex pb = new Complex();
  private Complex ra = new Complex();
  private Complex sOff = new Complex();
  private Complex tOff = new Complex();
  private Complex uA = new Complex();
  private Complex vB = new Complex();
  private Complex wAB = new Complex();
  private Vec xVec = new Vec(0, 0, 0);
  private Vec yVec = new Vec(0, 0, 0);
  private Vec zVec = new Vec(0, 0, 0);
  private Vec aVec = new Vec(0, 0, 0);

  LineElement lineA_;
  LineElement lineB_;
  PointElement apex;

  public void recompute() {
    vecE.assign(apex.coords);

    if (this.geometry instanceof Euclidean) {
      lineA.cross(vecE, ( (Euclidean) this.geometry).getDirection1());
      lineB.cross(vecE, ( (Euclidean) this.geometry).getDirection2());
    }
    else {
      curve.computeLines(vecE, lineA, lineB);
    }
    lineA.normalize();
    lineB.normalize();

    la.det(vecE, lineCoordsA, lineA);
    nn.det(vecE, lineCoordsA, lineB);
    mb.det(vecE, lineCoordsB, lineA);
    ob.det(vecE, lineCoordsB, lineB);
    // pb pairs both input lines against lineB and weights lineA; ra pairs both against lineA and
    // weights lineB.
    pb.assign(ob).multiply(nn).sqrt();
    ra.assign(mb).multiply(la).sqrt();
    // Negating pb turns aVec−zVec into −(aVec+zVec) and aVec+zVec into −(aVec−zVec), so line1 and
    // line2 trade bisectors up to an overall sign.
    if (negate) {
      pb.negate();
    }
    aVec.assign(lineA).multiply(pb);
    zVec.assign(lineB).multiply(ra);

    line1.assign(aVec).subtract(zVec);
    line2.assign(aVec).add(zVec);

    // The bisector with the smaller norm is rebuilt as a combination of the two input lines,
    // weighted by determinants against the other bisector.
    if (line1.norm() < line2.norm()) {
      uA.det(vecE, lineCoordsB, line2);
      vB.det(vecE, lineCoordsA, line2);
      yVec.assign(lineCoordsA).multiply(uA);
      xVec.assign(lineCoordsB).multiply(vB);
      line1.assign(yVec).add(xVec);
    }
    else {
      uA.det(vecE, lineCoordsB, line1);
      vB.det(vecE, lineCoordsA, line1);
      yVec.assign(lineCoordsA).multiply(uA);
      xVec.assign(lineCoordsB).multiply(vB);
      line2.assign(yVec).add(xVec);
    }

    line1.roundTo(0);
    line2.roundTo(0);
  }

  @Override
  public void setElements(PGElement[] elements) {
    super.setElements(elements);
    try {
      // If classifyDefinition stored L as lineA_ and the inputs are [L, M], lineA_ stays L and
      // lineB_ becomes M. Any other first input makes inputs[1] lineA_ and inputs[0] lineB_. With
      // order 1 the pair is then swapped, so [L, M] ends with lineA_ = M.
      if (this.inputs[0] == lineA_) {
        lineB_ = (LineElement) this.inputs[1];
      }
      else {
        lineA_ = (LineElement) this.inputs[1];
        lineB_ = (LineElement) this.inputs[0];
      }
      if (order == 1) {
        LineElement swap = lineA_;
        lineA_ = lineB_;
        lineB_ = swap;
      }
      lineCoordsA = lineA_.coords;

      lineCoordsB = lineB_.coords;
      curve = this.geometry.getCurve();
      apex = (PointElement) this.inputs[2];

      negate = false;
      // recompute writes into vecE, lineA and lineB, which only createElements allocates.
      if (vecE == null) {
        this.createElements(lineA_.kernel);
      }

      recompute();
      getArgCount();

      // The sign comes from the product of line1's determinants with each input line and the
      // determinant of the two input lines, all taken against the line at infinity.
      la.det(Vec.LINE_AT_INFINITY, lineCoordsA, line1);
      mb.det(Vec.LINE_AT_INFINITY, lineCoordsB, line1);
      nn.det(Vec.LINE_AT_INFINITY, lineCoordsA, lineCoordsB);
      la.multiply(mb).multiply(nn);
      // Below 1e-10 relative to the lines' sizes (1e-20 squared), the sign is not trusted. The
      // check falls back to whether line1 is aligned with the line at infinity.
      if (la.re * la.re < 1e-20 * Math.pow(lineCoordsA.norm() * lineCoordsB.norm() * line1.norm(), 4)) {
        negate = line1.isAlignedWith(Vec.LINE_AT_INFINITY);
      }
      else {
        negate = la.re < 0;
      }
      // The second recompute applies the chosen negate.
      recompute();
      getArgCount();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createElements(Dispatcher k) {

    this.outputs = new PGElement[] {
        new LineElement(k), new LineElement(k)
    };
    this.outputs[0].algorithm = this;
    this.outputs[1].algorithm = this;
    lineA = new Vec(0, 0, 0);
    lineB = new Vec(0, 0, 0);

    vecE = new Vec(0, 0, 0);
    return this.outputs;
  }

  /**
   * More than two lines gives 0; exactly one gives 1 and stores it as lineA_ for setElements to
   * match; none or two give 2.
   */
  public int classifyDefinition(ElementSet definition) {
    if (definition.countLines() > 2) {
      return 0;
    }
    else if (definition.countLines() == 1) {
      lineA_ = definition.getLine(0);
      return 1;
    }
    else {
      return 2;
    }
  }

  public void createFromDefinition(ElementSet definition) {
    this.setElements(new PGElement[] {
                     definition.getLine(0), definition.getLine(1) ,
                     definition.getPoint(0)
    });
  }

  public boolean matchesDefinition(ElementSet definition) {
    return (definition.countLines() == 2);
  }

}
