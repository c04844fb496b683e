/*
 * Represents an arc through three points as an ArrowElement, using the fields of CircleBy3.
 * setElements takes the direction points from the geometry and the three input coordinates, and
 * links them to the output if it exists. createElements links them too when they were set first,
 * so either call order connects the output to the points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Represents an arc element, a circle defined by three points.
 */

public class Arc extends CircleBy3 implements Definable {

  @Override
  public void setElements(PGElement[] elements) {
    // Cloning copies only the array, so later changes to the caller's array do not change inputs,
    // while the elements themselves are shared.
    inputs = elements.clone();
    try {
      // The direction points come from a Euclidean geometry, or else, as for CircleBy3, from the
      // geometry's absolute points.
      if (this.geometry instanceof Euclidean) {
        this.pointD = ( (Euclidean) this.geometry).getDirection1();
        this.pointE = ( (Euclidean) this.geometry).getDirection2();
      }
      else if (this.geometry instanceof ConicBase) {
        this.pointD = ( (ConicBase) this.geometry).firstAbsolutePoint();
        this.pointE = ( (ConicBase) this.geometry).secondAbsolutePoint();
      }
      // A geometry that is neither Euclidean nor ConicBase leaves pointD and pointE as they were.
      pointA = ( (PointElement) this.inputs[0]).coords;
      pointB = ( (PointElement) this.inputs[1]).coords;
      pointC = ( (PointElement) this.inputs[2]).coords;
      if (outputs!=null && outputs[0]!=null) {
        ((ArrowElement)outputs[0]).start = pointA;
        ((ArrowElement)outputs[0]).middle = pointB;
        ((ArrowElement)outputs[0]).end = pointC;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public PGElement[] createElements(Dispatcher k) {
    outputs = new PGElement[] {
        new ArrowElement(k)};
    conic = ( (ArrowElement) outputs[0]).coords;
    outputs[0].algorithm = this;
    // euclidean is true only when the helper's class is exactly Euclidean, so a subclass gives
    // false; with no helper the flag is not set here.
    if (getGeometryHelper() != null)
      ( (ArrowElement) outputs[0]).euclidean = getGeometryHelper().getClass() ==
          Euclidean.class;
    if (pointA != null) {
      ( (ArrowElement) outputs[0]).start = pointA;
      ( (ArrowElement) outputs[0]).middle = pointB;
      ( (ArrowElement) outputs[0]).end = pointC;
    }
    return outputs;
  }

  @Override
  public void attach(Vector elems, PGElement target) {
  }

}
