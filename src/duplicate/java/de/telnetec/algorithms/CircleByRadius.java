/*
 * Builds one circle conic from a single input point, passing the complex value center as the
 * second argument of context.circle; the point's flags carry over to the circle. A drag runs as
 * startDrag, optionally dragTo, then computeRadius, then setCenter: computeRadius fixes origin and
 * radiusVector, and setCenter derives center from them. circlePoint is the square root of center
 * after setCenter or updateFromRadius. center is the value handed out by addComplexesTo and read
 * back by restoreState, and both center and circlePoint are registered as dependencies.
 */
package de.telnetec.algorithms;

import app.replay.ParameterException;
import app.replay.LineStyle;
import replay.ParameterDescriptor;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ElementVisitor;
import de.telnetec.geometry.ElementContext;
import de.telnetec.geometry.ConicElement2;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;

import java.util.Collection;
import java.util.Vector;

public class CircleByRadius extends Algorithm2 implements SemiMultiAddable, Free {
  ConicElement2 circleElement;
  PointElement radiusInput;
  /**
   * Curve of the output element, filled in place by update; createElements sets it, so
   * createElements must run before update.
   */
  ConicCurve circleData;
  /**
   * Coordinates of the input point, bound in setElements.
   */
  Vec radiusVec;
  /**
   * True from startDrag until the next dragTo; selects the branch in computeRadius.
   */
  boolean dragged;
  
  /**
   * Target recorded by dragTo, used by computeRadius when dragged is false.
   */
  private Vec lastVec=new Vec(0.0, 0.0, 0.0);
  private Complex center=new Complex();
  /**
   * Square root of center, kept in step by setCenter and updateFromRadius and serialized by
   * describe.
   */
  private Complex circlePoint=new Complex();
  /**
   * Copy of center taken by computeRadius, the fixed base that setCenter combines from.
   */
  private Complex origin=new Complex();
  private Complex radiusVector=new Complex();
  /**
   * Static, so all instances share it; the static block puts the single radius descriptor in it.
   */
  protected static Vector parameters=new Vector();
  
  public static final LineStyle radiusParam=new ParameterDescriptor(0, 0, 1, 'm', "radius");
  
  static {
    parameters.add(radiusParam);
  }
  
  @Override
  public Vector getSettingsList() {
    return parameters;
  }
  
  @Override
  public Object getParameter(LineStyle param, LabelContext t) throws
      ParameterException {
    // Only code 'm' is answered, from attribute 5 of the output; any other code throws
    // ParameterException.
    switch (param.getCode()) {
      case 'm':
        return elements[0].getAttribute(5);
      default:
        throw new ParameterException(this, param, null);
    }
  }
  
  public void update() {
    context.circle(radiusVec, center, circleData);
    circleData.setFlags(radiusVec.flags);
  }
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      // If input 0 is not a PointElement, the exception is printed and radiusInput keeps its
      // previous value, which the next line then reads.
      radiusInput=(PointElement)inputs[0];
    } catch (Exception e) {
      e.printStackTrace();
    }
    radiusVec=radiusInput.coords;
  }
  
  public PGElement []createElements(ConstructionKernel krnl) {
    elements=new PGElement [] {new ConicElement2(krnl)};
    circleElement=(ConicElement2)elements[0];
    circleData=circleElement.curve;
    elements[0].owner=this;
    ((ConicElement2)elements[0]).setContext(context);
    return elements;
  }
  
  public Class associate() {
    return CircleMP.class;
  }
  
  public void createFromDefinition(ElementSet es) {
    PGElement el2[]=new PGElement [1];
    el2[0]=es.getPoint(0);
    setElements(el2);
  }
  
  public boolean matchesDefinition(ElementSet es) {
    // Exactly one point matches; zero or two points do not.
    return es.pointCount() == 1;
  }
  
  public int getExtraCount() {
    return 0;
  }
  
  public Color2 getPort() {
    return PointFilter.getInstance();
  }
  
  public void setCenter(Complex cmps) {
    // Needs origin and radiusVector from computeRadius; cmps only enters through this combine.
    center.combine(origin, radiusVector,cmps);
    circlePoint.assign(center).sqrt();
  }
  
  public void updateFromRadius() {
    center.assign(radiusVector);
    circlePoint.assign(center).sqrt();
  }
  
  public void dragTo(PGElement pe, Vec vec) {
    // Only stores the target; radiusVector is computed later in computeRadius.
    lastVec.assign(vec);
    dragged=false;
  }
  
  public void computeRadius() {
    origin.assign(center);
    if (dragged) {
      // After startDrag with no dragTo since, the value is 0.02 times center, so setCenter moves
      // center only slightly: center 2 gives 0.04.
      radiusVector.assign(origin).scale(0.02);
    } else {
      // Distance from the input point to the last dragTo target, written into radiusVector.
      context.distance(radiusVec, lastVec, radiusVector);
    }
  }
  
  public void startDrag() {
    dragged=true;
  }
  
  @Override
  public void addDependencies(ElementContext nb, ElementVisitor dv) {
    super.addDependencies(nb, dv);
    // The same four registrations are undone in removeDependencies, so the two methods must stay
    // in step.
    nb.addComplex(center);
    dv.addComplex(center);
    nb.addComplex(circlePoint);
    dv.addComplex(circlePoint);
  }
  
  @Override
  public void removeDependencies(ElementContext nb, ElementVisitor dv) {
    super.removeDependencies(nb, dv);
    nb.removeComplex(center);
    dv.removeComplex(center);
    nb.removeComplex(circlePoint);
    dv.removeComplex(circlePoint);
  }
  
  @Override
  public int getMinParents() {
    return 1;
  }
  
  @Override
  public void restoreState(Vector as) {
    // Element 0 must be the Complex that addComplexesTo supplied.
    center.assign((Complex)as.elementAt(0));
  }
  
  @Override
  public void addComplexesTo(Collection nx) {
    nx.add(center);
  }
  
  @Override
  public String describe(LabelContext t) {
    StringBuffer sb=new StringBuffer();
    sb.append(super.describe(t));
    sb.append(";");
    sb.append(circlePoint.serialize());
    return sb.toString();
  }
  
  public boolean isSameAs(Algorithm d1) {
    // Matches another CircleByRadius whose first output is the same element as this algorithm's
    // first input.
    return d1 instanceof CircleByRadius
        && d1.getOutput()[0]==inputs[0];
  }
  
  public int classifyDefinition(ElementSet es) {
    return 0;
  }
}
