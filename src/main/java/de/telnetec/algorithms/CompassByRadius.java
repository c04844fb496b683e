package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * creates a circle around the first input whose radius is given
 * by the second input
 */
public class CompassByRadius extends AbstractAlgorithm implements Definable {
  ConicCurve circleData;
  Vec centerVec;
  ConicCurve radiusCircle;
  Complex radius=new Complex();
  Complex radiusSquared=new Complex();
  
  public void update() {
    context.computeRadius(radiusCircle, radius);
    //squares the radius
    radiusSquared.assign(radius).multiply(radius);
    //computes the curve's data
    context.circle(centerVec, radiusSquared, circleData);
    //keeps the center point's flags
    circleData.setFlags(centerVec.flags);
  }
  
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      // radiusCircle refers to the input circle's matrix, so every update reads its current radius.
      radiusCircle=((ComplexPoint)inputs[1]).coords;
      centerVec=((PointElement)inputs[0]).coords;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public PGElement []createElements(Dispatcher krnl) {
    elements=new PGElement [] {new ComplexPoint(krnl)};
    circleData=((ComplexPoint)elements[0]).curve;
    elements[0].algorithm=this;
    ((ComplexPoint)elements[0]).setContext(context);
    return elements;
  }
  
  public void createFromDefinition(ElementSet es) {
    PGElement [] el2 = new PGElement[2];
    el2[0] = es.getPoint(0);
    // The point goes first and the circle second, matching the indices setElements reads.
    el2[1] = es.getCircle(0);
    setElements(el2);
  }
  
  public int classifyDefinition(ElementSet es) {
    return 0;
  }
  
  public boolean matchesDefinition(ElementSet es) {
    // Needs exactly one point and at least one circle.
    return es.pointCount() == 1 && es.firstCircle()!=null;
  }
  
  
}
