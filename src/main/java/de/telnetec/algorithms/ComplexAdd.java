/*
 * Creates a point whose coordinates are the component-wise sum of two input points after both are
 * dehomogenized, with z set to 1. When graphHelper is set, both inputs are first mapped into graph
 * coordinates, and the sum is mapped back and normalized. createElements names the result from the
 * input names, so setElements must run before it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * algorithm that adds two complex numbers, creates a point that is the sum
 **/
public class ComplexAdd extends AbstractAlgorithm implements Definable {
  Vec firstVec, secondVec;
  Vec sumVec;
  
  /**
   * Scratch vectors that update dehomogenizes instead of the input coordinates.
   */
  Vec tmp1=new Vec(0.0, 0.0, 0.0);
  Vec tmp2=new Vec(0.0, 0.0, 0.0);
  
  @Override
  public boolean isSelectable() {
    return true;
  }
  
  public void  update() {
    if (graphHelper == null) {
      tmp1.assign(firstVec).dehomogenize();
      tmp2.assign(secondVec).dehomogenize();
      // For example, dehomogenized (1, 2) and (3, 4) give (4, 6, 1).
      sumVec.set(tmp1.xRe+tmp2.xRe,tmp1.xIm+tmp2.xIm,
          tmp1.yRe+tmp2.yRe,tmp1.yIm+tmp2.yIm, 1.0, 0.0);
    } else {
      tmp1.assign(firstVec);
      tmp2.assign(secondVec);
      graphHelper.toGraph(tmp1).dehomogenize();
      graphHelper.toGraph(tmp2).dehomogenize();
      sumVec.set(tmp1.xRe+tmp2.xRe,tmp1.xIm+tmp2.xIm,
          tmp1.yRe+tmp2.yRe,tmp1.yIm+tmp2.yIm, 1.0, 0.0);
      // The sum is formed in graph coordinates, then mapped back into sumVec and normalized.
      graphHelper.fromGraph(sumVec).normalize();
    }
  }
  
  
  @Override
  public void setElements(PGElement el[]) {
    super.setElements(el);
    try {
      firstVec=((PointElement)inputs[0]).coords;
      secondVec=((PointElement)inputs[1]).coords;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public int classifyDefinition(ElementSet es) {
    // Step number while collecting: 0 points gives 1, 1 point gives 2, and two or more give 0.
    if( es.pointCount() < 2 )
      return  es.pointCount() + 1;
    else
      return 0;
  }
  
  public PGElement []createElements(Dispatcher krnl) {
    elements=new PGElement [] {new PointElement(krnl)};
    sumVec = ((PointElement)elements[0]).coords;
    elements[0].algorithm=this;
    // Joins the input names with '+', so inputs A and B give A+B.
    elements[0].name=labelOf(inputs[0])+"+"+labelOf(inputs[1]);
    return elements;
  }
  
  private String labelOf(PGElement pe) {
    return pe.name;
  }
  
  public void createFromDefinition(ElementSet es) {
    PGElement [] el2 = new PGElement[2];
    el2[0] = es.getPoint(0);
    el2[1] = es.getPoint(1);
    setElements(el2);
  }
  
  public boolean matchesDefinition(ElementSet es) {
    return es.pointCount() == 2;
  }
  
}
