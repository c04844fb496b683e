/*
 * Builds a circle centred on the first input point and passing through the second, with the
 * circle's flags combined from both points. setElements binds the two coordinate vectors that
 * update reads, and createElements aliases circleData to the output curve, so both must run before
 * update. attach links the second point to the circle with an Incidence. describeElement and
 * finish single out the case of a free first point and a non-free second point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ConicElement2;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;

import java.util.Vector;

/**
 * Midpoint circle algorithm
 */
public class CircleMP extends Algorithm2 implements Constructible {
  /**
   * Curve of the sole output element, written in place by update.
   */
  ConicCurve circleData;
  Vec firstVec, secondVec;
  
  
  public int getExtraCount() {
    return 0;
  }
  
  public Color2 getPort() {
    return SelectableFilter.getInstance();
  }
  
  /** computes the circle around the first point through the second point */
  public void update() {
    //computes the curve's data
    context.circleThrough(firstVec, secondVec, circleData);
    //combines the flags of both defining points
    circleData.setFlags(firstVec.flags | secondVec.flags);
  }
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      // A failed cast is printed and swallowed, leaving the vectors from any earlier call.
      firstVec=((PointElement)inputs[0]).coords;
      secondVec=((PointElement)inputs[1]).coords;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void createFromDefinition(ElementSet es) {
    PGElement el2[]=new PGElement [2];
    el2[0]=es.getPoint(0);
    el2[1]=es.getPoint(1);
    setElements(el2);
  }
  
  public PGElement []createElements(ConstructionKernel krnl) {
    elements=new PGElement [] {new ConicElement2(krnl)};
    elements[0].owner=this;
    circleData=((ConicElement2)elements[0]).curve;
    ((ConicElement2)elements[0]).setContext(context);
    return elements;
  }
  
  /** adds an incidence of the second input point with the circle */
  @Override
  public void attach(Vector ps,PGElement pe) {
    Part e;
    e=new Incidence();
    // The incidence pairs the through-point with the circle, takes pe's attrs and is updated
    // before it goes into ps.
    e.setElements(new PGElement [] {inputs[1],elements[0]});
    e.setAttrs(pe.attrs);
    e.update();
    ps.addElement(e);
  }
  
  public int classifyDefinition(ElementSet es) {
    // Returns how many points are collected, so one click gives 1 and two give 2.
    return es.pointCount();
  }
  
  public boolean matchesDefinition(ElementSet es) {
    return es.pointCount() == 2;
  }
  
  @Override
  public String describeElement(PGElement output, ConstructionContext h) {
    boolean bwm0=inputs[0].isFree();
    boolean bwm1=inputs[1].isFree();
    System.out.println("bwm0 = "+bwm0);
    System.out.println("bwm1 = "+bwm1);
    // Only a free centre with a non-free through-point yields text, giving the current
    // centre-to-point distance as a fixed radius in the form
    // (out):=CircleByRadius(centre,radius);. Every other combination returns null.
    if(bwm0 && !bwm1) {
      Complex radius=new Complex();
      h.distance(firstVec, secondVec, radius);
      return "("+output+"):=CircleByRadius("+inputs[0]+","+radius+");";
    } else {
      return null;
    }
  }
  
  @Override
  public void finish() {
    // In the same case as describeElement the superclass finish is skipped; otherwise it runs.
    if(inputs[0].isFree() && !inputs[1].isFree()) {
    } else {
      super.finish();
    }
  }
}
