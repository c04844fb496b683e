/*
 * Creates a single angle mark that holds the inputs' coordinate objects by reference as its
 * center, two end points and optional value, so the mark follows them although recompute is empty.
 * createElements reads the fields set in setElements, so setElements has to run first.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.FixedPoint;
import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Mark for an angle.
 */
public class AngleMark extends AbstractAlgorithm {

  private Vec pointA;
  private Vec pointB;
  private Vec pointC;
  private Complex angleValue;

  @Override
  public void setElements(PGElement[] set) {
    super.setElements(set);
    pointC = ( (PointElement) inputs[0]).coords;

    pointA = ( (PointElement) inputs[1]).coords;
    pointB = ( (PointElement) inputs[2]).coords;
    // Only exactly four inputs supply a value; with three, or any other count, the mark gets null.
    if (inputs.length != 4) {
      angleValue = null;
    }
    else {
      angleValue = ( (ComplexValue) inputs[3]).value;
    }
  }

  public void recompute() {
  }

  public PGElement[] createElements(Dispatcher k) {
    FixedPoint m = new FixedPoint(k);
    outputs = new PGElement[] {
        m};
    outputs[0].algorithm = this;
    m.center = pointC;
    m.value = angleValue;
    m.start = pointA;
    m.end = pointB;

    return outputs;
  }

}
