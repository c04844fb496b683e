/*
 * Produces the Euclidean midpoint of two point parents as a new point. midpoint refers directly to
 * that point's coordinates, so updateGeometry writes the output in place.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class EuclideanMid extends AbstractAlgorithm {
  Vec firstPoint, secondPoint;
  Vec midpoint;

  public EuclideanMid() {
    scratch = new Vec(0, 0, 0);
  }

  public void updateGeometry() {
    // A point at infinity wins, and the first parent is checked first. Otherwise both points are
    // dehomogenized and summed: (2, 0, 1) and (4, 2, 1) give (6, 2, 2), which is the same point as
    // (3, 1).
    if(firstPoint.isAtInfinity()) midpoint.assign(firstPoint).normalize();
    else if(secondPoint.isAtInfinity()) midpoint.assign(secondPoint).normalize();
    else {
      midpoint.assign(firstPoint).dehomogenize();
      scratch.assign(secondPoint).dehomogenize();
      midpoint.add(scratch).normalize();
    }
  }


  Vec scratch;

  @Override
  public void setParents(PGElement p[]) {
    super.setParents(p);
    try {
      firstPoint = ((PointElement)parents[0]).coordinates;
      secondPoint = ((PointElement)parents[1]).coordinates;
    } catch(Exception e) { e.printStackTrace(); }
  }


  public PGElement[] createElements(Dispatcher arg) {
    outputs = new PGElement[] {new PointElement(arg) };
    midpoint = ((PointElement)outputs[0]).coordinates;
    outputs[0].algorithm = this;
    return outputs;
  }

  public void applyDefinition(ElementSet f) {
    setParents(new PGElement[]{f.getPoint(0), f.getPoint(1)});
  }
}
