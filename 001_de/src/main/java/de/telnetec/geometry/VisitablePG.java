package de.telnetec.geometry;

import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.ElementVisitor;

/**
 * Adds visitor support to Conic.
 */
public class VisitablePG extends Conic { 
    
    public VisitablePG(ConstructionKernel dispatcher) {
	super(dispatcher);
    }
    
    /**
     * Passing this picks the visitor's overload for VisitablePG.
     */
    @Override
    public ElementView accept(ElementVisitor visitor){
	return visitor.visit(this);
    }
}
