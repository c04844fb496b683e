/*
 * Computes an angle value from two segment inputs and a vertex point, and keeps it continuous
 * across updates. updateAngle orders the two directions by orientation and builds a cross ratio of
 * determinants of the segment coordinates with those directions. It then takes the logarithm times
 * the geometry's angle factor. updateBranch adds whole multiples of pi so the value stays next to
 * the previous one, and the result goes into the single ComplexValue output. previous, turns,
 * reversed and orientation are saved and restored as four extra elements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

public class Angle extends AngleBase {

  /**
   * Coordinates of the two end points.
   */
  Vec startVec;
  Vec endVec;

  LineElement firstLine;
  PointElement midPoint;

  Vec scratchE = new Vec(0, 0, 0);
  Vec scratchF = new Vec(0, 0, 0);

  Vec startDir = new Vec(0, 0, 0);
  Vec endDir = new Vec(0, 0, 0);

  /** the start and end directions under the names the angle tool reads them by. */
  public final Vec vec1 = startDir, vec2 = endDir;

  Complex ratio = new Complex();
  Complex scratchJ = new Complex();
  Complex result = new Complex();
  ComplexValue angleElement;

  private Complex startPtA = new Complex();
  private Complex startPtB = new Complex();
  private Complex endPtA = new Complex();
  private Complex endPtB = new Complex();
  private Complex diffA = new Complex();
  private Complex diffB = new Complex();
  private boolean invalid = false;

  /**
   * Specifies whether the angle goes counter clock wise or the other way
   * around.
   */
  public boolean reversed;

  public boolean started = false;
  private Complex minusTurn = new Complex();
  private Complex plusTurn = new Complex();
  public Complex previous = new Complex();
  private IntValue turns = new IntValue();
  private boolean forced = false;
  private Complex spare = new Complex();
  Vec startOffset = new Vec(0, 0, 0);
  Vec endOffset = new Vec(0, 0, 0);

  @Override
  public void recompute() {
    curve = geometry.getCurve();
    vertex.assign(midPoint.coords);
    // A vertex at the zero vector sets forced, which makes updateAngle report 0 instead of the
    // computed angle.
    forced = vertex.isZero();
    if (! (geometry instanceof Euclidean))
      super.recompute();
  }

  @Override
  public int getArgCount() {
    // Computing the argument count also recomputes the angle as a side effect; it returns
    // counter.value, plus 1 when updateBranch could not pick a branch.
    if (this.geometry instanceof Euclidean) {
      line1 = ( (Euclidean) this.geometry).getDirection1(); line2 = ( (
          Euclidean) this.geometry).getDirection2();
      updateAngle();
      if (invalid)
        return 1 + counter.value;
      else
        return 0 + counter.value;
    }
    else if (forced) {
      updateAngle();
      counter.value = 2;
      if (invalid)
        return 1 + counter.value;
      else
        return 0 + counter.value;
    }
    return super.getArgCount();
  }

  @Override
  public void clearCache() {
    savedLine1.assign(startDir);
    savedLine2.assign(endDir);
    previous.assign(angleElement.value);
  }

  @Override
  public void updateAngle() {
    if (this.orientation == 0) {
      startDir.assign(line1); endDir.assign(line2);
    }
    if (this.orientation == 1) {
      startDir.assign(line2); endDir.assign(line1);
    }

    if (this.geometry!=null&&this.geometry.isEuclidean()) {
      // In a Euclidean geometry each segment is first crossed with the origin, and the origin is
      // the first row of each determinant; otherwise the line at infinity and the raw segment
      // coordinates are used.
      startOffset.cross(startVec, ( (Euclidean) this.geometry).getOrigin());
      endOffset.cross(endVec, ( (Euclidean) this.geometry).getOrigin());
      startPtA.det( ( (Euclidean) this.geometry).getOrigin(),
                 startOffset, startDir);
      startPtB.det( ( (Euclidean) this.geometry).getOrigin(),
                 startOffset, endDir);
      endPtA.det( ( (Euclidean) this.geometry).getOrigin(),
               endOffset, startDir);
      endPtB.det( ( (Euclidean) this.geometry).getOrigin(),
               endOffset, endDir);
    }
    else {
      startPtA.det(Vec.LINE_AT_INFINITY, startVec, startDir);
      startPtB.det(Vec.LINE_AT_INFINITY, startVec, endDir);
      endPtA.det(Vec.LINE_AT_INFINITY, endVec, startDir);
      endPtB.det(Vec.LINE_AT_INFINITY, endVec, endDir);
    }

    // The ratio is (startPtA·endPtB)/(startPtB·endPtA); reversed inverts it, so the angle changes
    // sign.
    diffA.assign(startPtA).multiply(endPtB);
    diffB.assign(startPtB).multiply(endPtA);
    if (reversed)
      ratio.assign(diffB).divide(diffA);
    else
      ratio.assign(diffA).divide(diffB);
    result.log(ratio).multiply(this.geometry.getAngleFactor());
    if (forced) {
      result.set(0, 0);
    }
    updateBranch();
  }

  /**
   * Picks the branch of the angle value that is closest to the previous
   * value, counting the half turns passed.
   */
  private void updateBranch() {
    invalid = false;
    angleElement.value.assign(result);
    // Example: previous is 3.0, turns is 0 and result is 0.1. The squared distances are 8.41 for
    // result, about 0.058 for result+pi (3.2416) and about 36.5 for result-pi. Only the +pi
    // candidate is within a hundredth of both others, so it is taken and turns becomes 1.
    if (started) {
      result.re += turns.value * Math.PI;
      plusTurn.assign(result).add(Math.PI);
      minusTurn.assign(result).add( -Math.PI);

      double value = ( (result.re - previous.re) *
                      (result.re - previous.re) +
                      (result.im - previous.im) *
                      (result.im - previous.im));
      double value2 = ( (plusTurn.re - previous.re) *
                       (plusTurn.re - previous.re) +
                       (plusTurn.im - previous.im) *
                       (plusTurn.im - previous.im));
      double value0 = ( (minusTurn.re - previous.re) *
                       (minusTurn.re - previous.re) +
                       (minusTurn.im - previous.im) *
                       (minusTurn.im - previous.im));
      // The factor 100 on squared distances means the chosen candidate must be at least ten times
      // nearer than each other one. If none is, invalid is set, previous stays as it was, and the
      // output keeps the raw result without the turn offset.
      if ( (value <= value2 / 100) && (value <= value0 / 100)) {
        angleElement.value.assign(result);
        previous.assign(angleElement.value);
      }
      else if ( (value2 <= value / 100) && (value2 <= value0 / 100)) {
        angleElement.value.assign(plusTurn);
        turns.value++;
        previous.assign(angleElement.value);
      }
      else if ( (value0 <= value / 100) && (value0 <= value2 / 100)) {
        angleElement.value.assign(minusTurn);
        turns.value--;
        previous.assign(angleElement.value);
      }
      else {
        invalid = true;
      }
    }
    else {
      // The first call only records the value, because there is nothing to compare against before
      // a second update.
      started = true;
      previous.assign(angleElement.value);
    }

    angleElement.value.roundTo(3);

  }

  @Override
  public void invalidate() {
    super.invalidate();
    previous.assign(angleElement.value);
  }

  @Override
  public void setElements(PGElement[] elements) {
    super.setElements(elements);
    // Expects two Segment2 inputs followed by a PointElement; vertex gets its own vector, which
    // recompute fills from the point.
    startVec = ( (Segment2) this.inputs[0]).coords;
    endVec = ( (Segment2) this.inputs[1]).coords;
    midPoint = (PointElement) this.inputs[2];
    curve = this.geometry.getCurve();
    vertex = new Vec(0, 0, 0);
  }

  /**
   * Has to run before any update, since updateBranch writes into angleElement.
   */
  public PGElement[] createElements(Dispatcher k) {
    outputs = new PGElement[] {
        new ComplexValue(k)};
    angleElement = (ComplexValue) this.outputs[0];
    this.outputs[0].algorithm = this;
    return this.outputs;
  }

  /**
   * More than two lines gives 1; exactly one gives 2 and keeps that line in firstLine; none or two
   * give 3.
   */
  public int classifyDefinition(ElementSet definition) {
    if (definition.countLines() > 2) {
      return 1;
    }
    else if (definition.countLines() == 1) {
      firstLine = definition.getLine(0);
      return 2;
    }
    else {
      return 3;
    }
  }

  @Override
  public int getOutputCount() {
    return 1;
  }
  @Override
  public int getMiscCount() {
    // Four matches the number of elements addElements writes and restoreState reads.
    return 4;
  }

  @Override
  public void restoreState(Vector e) {
    // Reads in the order addElements writes: previous, turns and orientation as real parts of
    // Complex values, and reversed as a BooleanValue. Setting started makes the next update
    // compare against the restored previous instead of overwriting it.
    previous.assign( (Complex) e.elementAt(0));
    turns.value = (int) ( (Complex) e.elementAt(1)).re;
    reversed = ( (BooleanValue) e.elementAt(2)).value;
    orientation = (int) ( (Complex) e.elementAt(3)).re;
    started = true;
  }

  @Override
  public void addElements(Collection e) {
    e.add(previous);
    e.add(new Complex(turns.value, 0));
    e.add(new BooleanValue(reversed));
    e.add(new Complex(orientation, 0));
  }

  @Override
  public void registerPoints(ElementCollector r, VectorCollector visitor) {
    super.registerPoints(r, visitor);
    // turns and previous join the inherited points in both collectors, and unregisterPoints
    // removes the same pair.
    r.add(turns);
    visitor.add(turns);

    r.add(previous);
    visitor.add(previous);
  }

  @Override
  public void unregisterPoints(ElementCollector r, VectorCollector visitor) {
    super.unregisterPoints(r, visitor);
    r.remove(turns);
    visitor.remove(turns);

    r.remove(previous);
    visitor.remove(previous);
  }


  /** the index of the definition the elements make (the 002 modes' name) */
  public int describe(ElementSet definition) {
    return classifyDefinition(definition);
  }
}
