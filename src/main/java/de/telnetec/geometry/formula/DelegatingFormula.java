/*
 * Wraps a view port as a formula value: every attribute and listener call is forwarded unchanged
 * to the port. The MathValue methods report a fixed value of kind 15 that is neither constant,
 * variable nor null, with zero as its zero element. The owning DefaultFormula is kept only so that
 * copy can build a new wrapper.
 */
package de.telnetec.geometry.formula;

import app.ui.AttributeHolder;
import app.ui.AttributeKey;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.math.Constants;
import de.telnetec.math.MathValue;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

final class DelegatingFormula extends FormulaBase implements AttributeHolder, MathValue {
    private ViewPort port;
    private DefaultFormula owner;
    
    public DelegatingFormula(DefaultFormula o, ViewPort port){
	super();
	owner = o;
	this.port = port;
    }

    @Override
    public final void addListener(AttributeListener l){
	port.addListener(l);
    }

    @Override
    public final Object getAttributeValue(AttributeKey a, CoordinateFormat f) throws UnsupportedAttributeException{
	return port.getAttributeValue(a, f);
    }

    @Override
    public final Vector getAttributes(){
	return port.getAttributes();
    }
    
    @Override
    public final AttributeHolder[] getChildren(){
	return port.getChildren();
    }
    
    @Override
    public final void removeListener(AttributeListener l){
	port.removeListener(l);
    }
    
    @Override
    public final void loadAttribute(AttributeKey attr, Value v) throws LoadException, UnsupportedAttributeException{
	port.loadAttribute(attr, v);
    }
    
    @Override
    public final void setAttributeByName(String n, String l){
	port.setAttributeByName(n, l);
    }

    @Override
    public final void setAttribute(ValueEvent a, ValueEvent b){
	port.setAttribute(a, b);
    }
    
    @Override
    public final FormulaList getTarget(){
	return null;
    }
    
    @Override
    public final MathValue getZero(){
	return Constants.ZERO;
    }
    
    @Override
    public final MathValue copy(){
	// The copy shares the same port, so listeners and attributes set through either wrapper reach
	// one port.
	return new DelegatingFormula(owner, port);
    }

    @Override
    public final boolean isNull(){
	return false;
    }
    
    @Override
    public final int getKind(){
	return 15;
    }
    
    @Override
    public final boolean isConstant(){
	return false;
    }
    
    @Override
    public final boolean isVariable(){
	return false;
    }
    
    @Override
    public final boolean dependsOn(MathValue v){
	// Reports no dependency on any value, so changes elsewhere never mark this value as affected
	// through dependsOn.
	return false;
    }
    
    @Override
    public final String getText(){
	// The text is the port's title; the null argument is cast to String to select that overload.
	return port.titleFor((String) null);
    }
}
