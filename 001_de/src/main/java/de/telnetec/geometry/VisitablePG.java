package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ElementVisitor;

/**
 * Adds visitor support to Conic.
 */
public class VisitablePG extends LocusCurve { 
    
    public VisitablePG(Dispatcher dispatcher) {
	super(dispatcher);
    }
    
    /**
     * Passing this picks the visitor's overload for VisitablePG.
     */
    @Override
    public BasePort accept(ElementVisitor visitor){
	return visitor.visit(this);
    }
}
