/*
 * Measures the distance between two point parents into a ComplexValue output. setParents caches
 * both points' coordinate vectors, and updateGeometry asks Metric.computeDistance for a value and
 * takes its square root, so a value of 25 becomes 5. When the computation fails, both parts of the
 * result are NaN.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A Dist measures the distance between two given points.
 */
public class Dist extends AbstractAlgorithm {
  Vec startPoint, endPoint;

  ComplexValue distanceElement;

  public Dist() {
  }


  public void updateGeometry() {
    if(Metric.computeDistance(startPoint, endPoint, distanceElement.value)) {
      distanceElement.value.sqrt();
    }
    else
      distanceElement.value.set(Double.NaN, Double.NaN);
  }


  @Override
  public void setParents(PGElement p[]) {
    super.setParents(p);
    // A parent of the wrong type is printed as a stack trace and skipped, leaving the earlier
    // vectors in place.
    try {
      startPoint = ((PointElement)parents[0]).coordinates;
      endPoint = ((PointElement)parents[1]).coordinates;
    } catch(Exception e) { e.printStackTrace(); }
  }


  public PGElement[] createElements(Dispatcher arg) {
    outputs = new PGElement[] {new ComplexValue(arg) };
    distanceElement = (ComplexValue)outputs[0];
    distanceElement.algorithm = this;
    return outputs;
  }

  public void applyDefinition(ElementSet f) {
    setParents(new PGElement[]{f.getPoint(0), f.getPoint(1)});
  }

}
