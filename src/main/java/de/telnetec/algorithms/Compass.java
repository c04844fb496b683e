package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * compass algorithm, creates a circle around the third input whose
 * radius is the distance of the first two inputs
 */
public class Compass extends AbstractAlgorithm implements Definable {
  ConicCurve circleData;
  Vec firstVec, secondVec, thirdVec;
  Complex radius=new Complex();
  
  public void  update() {
    // radius holds the distance between the first two inputs; when it cannot be computed the
    // circle becomes the undefined conic.
    if( context.distance(firstVec, secondVec, radius )) {
      context.circleByRadius(thirdVec, radius, circleData);
    } else {
      circleData.assign(context.undefinedConic());
    }
    
    
    // Any flag on any of the three inputs carries over to the circle.
    circleData.setFlags(firstVec.flags
    | secondVec.flags
    | thirdVec.flags );
  }
  
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      firstVec=((PointElement)inputs[0]).coords;
      secondVec=((PointElement)inputs[1]).coords;
      thirdVec=((PointElement)inputs[2]).coords;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public int classifyDefinition(ElementSet es) {
    // Returns 1 to 3 while fewer than three points are chosen, and 0 after that.
    if( es.pointCount() < 3 )
      return  es.pointCount() + 1;
    else
      return 0;
  }
  
  public PGElement []createElements(Dispatcher krnl) {
    elements=new PGElement [] {new ComplexPoint(krnl)};
    circleData=((ComplexPoint)elements[0]).curve;
    elements[0].algorithm=this;
    ((ComplexPoint)elements[0]).setContext(context);
    return elements;
  }
  
  public void createFromDefinition(ElementSet es) {
    // The order of the set decides roles: inputs 0 and 1 give the distance, input 2 the center.
    setElements(es.getAll());
  }
  
  public boolean matchesDefinition(ElementSet es) {
    return es.pointCount() == 3;
  }
  
  
}
