/*
 * Creates a point that is the product of two input points, each read after dehomogenizing as a
 * pair of complex numbers taken from x and y. The result's x comes from productReal and its y from
 * productImag, both called with the same four parts, and z is set to 1. With graphHelper set, both
 * factors are mapped into graph coordinates first, and the result is mapped back and normalized.
 * The output is named from the input names, so inputs must be set before createElements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * algorithm that computes the product of two complex numbers
 **/
public class ComplexMult extends AbstractAlgorithm implements Definable {
  Vec firstVec, secondVec;
  Vec resultVec;
  
  Vec firstTmp=new Vec(0.0, 0.0, 0.0);
  Vec secondTmp=new Vec(0.0, 0.0, 0.0);
  
  /**
   * The x and y parts of each factor; product is reused for both halves of the result.
   */
  Complex firstA=new Complex();
  Complex firstB=new Complex();
  Complex secondA=new Complex();
  Complex secondB=new Complex();
  Complex product=new Complex();
  
  @Override
  public boolean isSelectable() {
    return true;
  }
  
  
  
  public void  update() {
    firstTmp.assign(firstVec).dehomogenize();
    secondTmp.assign(secondVec).dehomogenize();

    if (graphHelper != null) {
      //map both factors into the graph's coordinates
      graphHelper.toGraph(firstTmp).dehomogenize();
      graphHelper.toGraph(secondTmp).dehomogenize();
    }
    
    firstA.set(firstTmp.xRe, firstTmp.xIm);
    firstB.set(firstTmp.yRe, firstTmp.yIm);
    secondA.set(secondTmp.xRe, secondTmp.xIm);
    secondB.set(secondTmp.yRe, secondTmp.yIm);
    
    // productReal fills product, and its re and im become the result's x. productImag overwrites
    // product next, so x must be copied out first.
    product.productReal(firstA, firstB, secondA, secondB);
    
    resultVec.xRe= product.re;
    resultVec.xIm= product.im;
    
    product.productImag(firstA, firstB, secondA, secondB);
    
    resultVec.yRe= product.re;
    resultVec.yIm= product.im;
    // z is 1, so without graphHelper the result needs no further normalizing.
    resultVec.zRe= 1.0;
    resultVec.zIm= 0.0;
    if (graphHelper != null) {
      //map the result back and normalize it
      graphHelper.fromGraph(resultVec).normalize();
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
    resultVec = ((PointElement)elements[0]).coords;
    elements[0].algorithm=this;
    // Inputs named A+B and C give (A+B)*C.
    elements[0].name=
        parenthesizedLabel(inputs[0])+"*"+parenthesizedLabel(inputs[1]);
    return elements;
  }
  
  private String parenthesizedLabel(PGElement pe) {
    // Only names of ComplexAdd results are wrapped in parentheses, since they contain '+'.
    if (pe.algorithm instanceof ComplexAdd) {
      return "("+pe.name+")";
    }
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
