/*
 * Builds a circle about the first input point whose size comes from the distance to the second
 * point scaled by 1/sin(pi/n). n is ratio.re, the number of polygon sides set through setValue,
 * setDivisions or setSides. In hyperbolic and elliptic contexts the distance becomes a
 * unit-magnitude value, which is scaled and mapped through w/sqrt(w²+1) before a non-Euclidean
 * circle is built. In other contexts the squared distance is scaled twice. ratio is the state that
 * is saved, restored and described.
 */
package de.telnetec.algorithms;

import app.ui.AttributeKey;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * Helper class for construction of regular polygons
 */
public class CircleHelperForPolygons extends ParameterizableAlgorithm implements Definable {
  
  ComplexPoint element;
  PointElement firstInput, secondInput;
  ConicCurve circleData;
  Vec centerVec, radiusVec;
  private Complex workA=new Complex();
  private Complex workB=new Complex();
  private Complex workC=new Complex();
  /**
   * ratio.re holds n; setValue copies both parts, while setDivisions writes only the real part.
   */
  private Complex ratio=new Complex();
  
  public AttributeKey getParameterStyle()
  {
    // Every call throws.
    throw new UnsupportedOperationException("Wrong use of Parameterizable detected.");
  }
  
  public String getTypeCode() {
    return "2";
  }
  
  public void setValue(Complex cmps) {
    ratio.assign(cmps);
  }
  
  public void setDivisions(double d) {
    ratio.re=d;
  }

  public void update() {
    // the radius is scaled by 1/sin(pi/n) for a regular polygon with ratio.re sides
    if(context==ConstructionContext.HYPERBOLIC
        || context==ConstructionContext.ELLIPTIC) {
      context.nonEuclideanDistance(centerVec,radiusVec,workA);
      workA.sqrt();
      workC.assign(workA).abs();
      // Dividing the root by its own absolute value leaves magnitude 1, which is then scaled by
      // 1/sin(pi/n). For n=6, sin(pi/6)=0.5, so the factor is 2. With ratio.re of 0, pi/0 is
      // infinite and the factor is NaN.
      workA.divide(workC).scale(1.0/Math.sin(Math.PI/ratio.re));
      // With value 1 and n=6: 2 is halved to 1, then 1/sqrt(2) is about 0.707, and the square
      // taken next gives 0.5 for the circle call.
      workA.scale(0.5);
      workB.assign(workA).multiply(workA).add(1.0).sqrt();
      workA.divide(workB);

      workA.multiply(workA);
      context.nonEuclideanCircle(centerVec,workA,
          circleData);
      circleData.setFlags(centerVec.flags);
    }  else {
      context.squaredDistance(centerVec,radiusVec,workA);
      // Scaling the squared distance twice scales the radius once. For n=4 each factor is about
      // 1.414, so squared distance 2 becomes 4 and radius sqrt(2) becomes 2.
      workA.scale(1.0/Math.sin(Math.PI/ratio.re));
      workA.scale(1.0/Math.sin(Math.PI/ratio.re));
      context.circle(centerVec,workA,circleData);
      circleData.setFlags(centerVec.flags);
    }
  }
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      // A failed cast is printed and swallowed, and the next lines then read whatever firstInput
      // and secondInput held before.
      firstInput=(PointElement)inputs[0];
      secondInput=(PointElement)inputs[1];
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    centerVec=firstInput.coords;
    radiusVec=secondInput.coords;
  }
  
  public PGElement []createElements(Dispatcher krnl) {
    // One output whose curve is aliased as circleData for update.
    elements=new PGElement [] {new ComplexPoint(krnl)};
    element=(ComplexPoint)elements[0];
    circleData=element.curve;
    elements[0].algorithm=this;
    ((ComplexPoint)elements[0]).setContext(context);
    return elements;
  }
  
  public int classifyDefinition(ElementSet es) {
    return 0;
  }
  
  public void createFromDefinition(ElementSet es) {
    PGElement [] el2 = new PGElement[2];
    el2[0] = es.getPoint(0);
    el2[1] = es.getPoint(1);
    setElements(el2);
  }
  
  public boolean matchesDefinition(ElementSet es) {
    // Exactly two points: the centre first, then the point that gives the distance.
    return es.pointCount() == 2;
  }
  
  @Override
  public int getMinParents() {
    return 1;
  }
  
  @Override
  public void restoreState(Vector as) {
    // Element 0 must be the Complex that addComplexesTo supplied.
    ratio.assign((Complex)as.elementAt(0));
  }
  
  @Override
  public void addComplexesTo(Collection nx) {
    nx.add(ratio);
  }
  
  @Override
  public String describe(CoordinateFormat t) {
    StringBuffer sb=new StringBuffer();
    sb.append(super.describe(t));
    sb.append(";");
    // Appends ratio, so the side count travels with the description.
    sb.append(ratio.serialize());
    return sb.toString();
  }
  

  /** same as setDivisions (the 002 modes' name) */
  public void setSides(int n) {
    setDivisions(n);
  }
}
