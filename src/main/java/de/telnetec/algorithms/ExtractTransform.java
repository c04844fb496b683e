/*
 * Rebuilds a transform from a selected labeled element. matchesDefinition reads the element's kind
 * and label. setParents takes the source and the PGTG from the parent algorithm's first two
 * outputs and configures an inner Transform with them. updateGeometry then applies the PGTG to the
 * source under that label.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.ElementSet;
import de.telnetec.ports.Dispatcher;

public class ExtractTransform extends AbstractAlgorithm
 implements Definable {
   String label = "";
   PGElement source;
	public int index = 0;
   PGTG transformer;

     Transform transform = new Transform();

   public ExtractTransform() {}
   
   public Transform getTransform() {
       return transform;
   }
   
     public void updateGeometry() {
       transformer.apply(source, outputs[0], label);
     }
    

     @Override
     public void setParents(PGElement p[]) {
        parents = p.clone();
        try {
	    source = parents[0].algorithm.getOutput()[0];
	    transformer = (PGTG)parents[0].algorithm.getOutput()[1];
	    ElementSet f = new ElementSet();
	    f.add(source);
	    f.add(transformer.elements[0]);
	    // The match result is not checked; the call is made for its effect before
	    // createFromDefinition.
	    transform.matchesDefinition(f);
	    transform.createFromDefinition(f);
        } catch(Exception e) { e.printStackTrace(); }
     }

     public PGElement[] createElements(Dispatcher arg) {
	 transform.createElements(arg);
	 // The outputs are the inner transform's elements, with the first one reassigned to this
	 // algorithm.
	 outputs = transform.getElements();
        outputs[0].algorithm = this;

        return outputs;
    }
    
  public int classifyDefinition(ElementSet f) {
    return 0;
  }

  public void createFromDefinition(ElementSet fromPairs) {
    setParents(new PGElement[] {fromPairs.getOther(0)});
  }  

  public boolean matchesDefinition(ElementSet fromPairs) {
    ElementSet f = fromPairs;
       if (f.countTexts() == 1
      && (f.getOther(0) instanceof PGMElement) ) {
            index = ((MTransform)f.getOther(0).algorithm).kind;
            label = ((PGMElement)f.getOther(0)).label;
	
            // An empty label rejects the selection even when the type checks pass.
            if ("".equals(label)) return false;
            else
	      return true;}
      else return false;
  }    

 }
