/*
 * Computes two conics determined by four input lines and one input point, and outputs both. update
 * intersects pairs of lines into four corner points aligned with the point and passes them to
 * conicData.findSolutions, which fills conicOne and conicTwo. computeResults orders those two by
 * branch, builds each conic from the four lines, then replaces it by its adjoint and normalizes
 * it. clearCache copies the ordered results into vecOne and vecTwo, and attach makes the point
 * incident with both outputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Conic1P4L extends BaseAlgorithm implements Definable {
  /**
   * Solver used both to find the two solutions and to build each conic from them.
   */
  ConicSolver conicData=new ConicSolver();
  /**
   * Curves of the two outputs, aliased in createElements.
   */
  ConicCurve firstConic, secondConic;
  Vec tangent1,tangent2,tangent3,tangent4,throughPoint;
  /**
   * Solutions in branch order, set by computeResults and copied by clearCache.
   */
  Vec resultA=new Vec(0.0, 0.0, 0.0);
  Vec resultB=new Vec(0.0, 0.0, 0.0);
  /**
   * Corner points where pairs of input lines meet.
   */
  Vec pointA=new Vec(0.0, 0.0, 0.0);
  Vec pointB=new Vec(0.0, 0.0, 0.0);
  Vec pointC=new Vec(0.0, 0.0, 0.0);
  Vec pointD=new Vec(0.0, 0.0, 0.0);
  
  public void update() {
    // The cross product of two lines gives their intersection, so the four vectors here are corner
    // points.
    pointA.cross(tangent1,tangent2).alignWith(throughPoint);
    // Lines pair as 1-2, 1-3, 3-4 and 2-4, so each line is used twice; A and B share no line, and
    // neither do C and D.
    pointC.cross(tangent1,tangent3).alignWith(throughPoint);
    pointB.cross(tangent3,tangent4).alignWith(throughPoint);
    pointD.cross(tangent2,tangent4).alignWith(throughPoint);
    // Only pointA and pointB are normalized; pointC and pointD keep their scale.
    pointA.normalize();
    pointB.normalize();
    
    // Writes conicOne and conicTwo, which computeResults then reads.
    conicData.findSolutions( pointA, pointB,
        pointC, pointD,
        conicOne, conicTwo);
    
  }
  
  @Override
  public void clearCache() {
    vecOne.assign(resultA);
    vecTwo.assign(resultB);
  }
  
  @Override
  public void computeResults() {
    // Branch 0 keeps the solver order and branch 1 swaps it; any other value leaves resultA and
    // resultB from the previous call.
    if (branch==0) {
      resultA.assign(conicOne);
      resultB.assign(conicTwo);
    }
    if (branch==1) {
      resultA.assign(conicTwo);
      resultB.assign(conicOne);
    }
    // Both builds use the same four lines and differ only in the solution vector.
    conicData.buildConic(tangent1,tangent2,tangent3,tangent4,resultA, firstConic);
    conicData.buildConic(tangent1,tangent2,tangent3,tangent4,resultB, secondConic);
    // Each conic is replaced in place by its adjoint, then normalized.
    firstConic.adjointOf(firstConic).normalize();
    secondConic.adjointOf(secondConic).normalize();
  }
  
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      // Inputs must be four lines and then a point; a failed cast is printed, and the fields after
      // it keep their old values.
      tangent1=((LineElement)inputs[0]).coords;
      tangent2=((LineElement)inputs[1]).coords;
      tangent3=((LineElement)inputs[2]).coords;
      tangent4=((LineElement)inputs[3]).coords;
      throughPoint=((PointElement)inputs[4]).coords;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public int classifyDefinition(ElementSet es) {
    // Returns a step number as inputs are collected, the point first and then lines. For example,
    // 1 point and 2 lines gives 3; more than one point gives 9 and more than four lines gives 10.
    if( es.pointCount() == 0
        && es.lineCount() == 0 )return 0;
    if( es.pointCount() == 1
        && es.lineCount() == 0 )return 1;
        if( es.pointCount() == 1
            && es.lineCount() == 1 )return 2;
            if( es.pointCount() == 1
                && es.lineCount() == 2 )return 3;
                if( es.pointCount() == 1
                    && es.lineCount() == 3 )return 4;
                    if( es.pointCount() == 0
                        && es.lineCount() == 0 )return 5;
                        if( es.pointCount() == 0
                            && es.lineCount() == 1 )return 6;
                            if( es.pointCount() == 0
                                && es.lineCount() == 2 )return 7;
                                if( es.pointCount() == 0
                                    && es.lineCount() == 3 )return 8;
                                    if(es.pointCount()>1) return 9;
                                    if(es.lineCount()>4) return 10;
                                    return 0;
  }
  
  public PGElement []createElements(Dispatcher krnl) {
    // Two outputs, one per solution, both owned by this algorithm.
    elements=new PGElement [] {
      new ComplexPoint(krnl), new ComplexPoint(krnl)};
    firstConic=((ComplexPoint)elements[0]).curve;
    secondConic=((ComplexPoint)elements[1]).curve;
    elements[0].algorithm=this;
    elements[1].algorithm=this;
    return elements;
  }
  
  public void createFromDefinition(ElementSet es) {
    setElements(
        new PGElement [] { es.getLine(0), es.getLine(1),
        es.getLine(2), es.getLine(3), es.getPoint(0)});
  }
  
  public boolean matchesDefinition(ElementSet es) {
    return ( es.pointCount() == 1
        && es.lineCount() == 4 );
  }
  
  @Override
  public void attach(Vector ps,
      PGElement pe) {
    //adds incidences of the point with both conics
    ConicPart e;
    // Each incidence pairs input 4, the point, with one output conic, takes pe's canvas, and is
    // updated before it goes into ps.
    e=new Incidence();
    e.setElements(new PGElement [] {inputs[4],elements[0]});
    e.setCanvas(pe.canvas);
    e.update();
    ps.addElement(e);
    e=new Incidence();
    e.setElements(new PGElement [] {inputs[4],elements[1]});
    e.setCanvas(pe.canvas);
    e.update();
    ps.addElement(e);
  }
  
}
