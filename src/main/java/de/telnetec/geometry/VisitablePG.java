/*
 * LocusCurve subtype whose renderer comes from the PortHandler's visit overload for this class;
 * the constructor only passes the dispatcher up.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

public class VisitablePG extends LocusCurve { 
    
    public VisitablePG(Dispatcher dispatcher) {
	super(dispatcher);
    }
    
    @Override
    public BasePort createRenderer(PortHandler visitor) {
	return visitor.visit(this);
    }
}
