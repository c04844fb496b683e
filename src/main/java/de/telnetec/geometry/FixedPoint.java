/*
 * An element that adds three editable attributes to the inherited defaults: a fixed flag, a second
 * visibility flag and a size. getAttributes builds the combined list on first use. loadAttribute
 * and getAttributeValue pick on the attribute id and hand every other id to the superclass. The
 * two flags live in fields here, while size is stored on the appearance object, so it is read back
 * from there.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.AttributeKey;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

import java.util.Vector;

/**
 * An element with a fixed flag, a visibility flag and a size attribute.
 */
public final class FixedPoint extends PGElement implements PolygonLike {

	/**
	 * whether the point is fixed
	 */
	private boolean fixed = false;
	/**
	 * Static, so every instance shares the same key; its last argument, 246, is the id that the
	 * switch cases below test.
	 */
	private static AttributeKey fixedAttr=new BooleanControl(0, 6, 1, 246);

	/**
	 * whether the point is visible
	 */
	private boolean visible2 = true;
	private static AttributeKey visibleAttr=new BooleanControl(0, 6, 2, 247);
	
	/**
	 * Its fourth argument, 291, is the id handled by the size cases in loadAttribute and
	 * getAttributeValue.
	 */
	private static AttributeKey sizeAttr = new IntRangeAttribute(1, 8, 40, 291,
			0, 40, true);

	/**
	 * whether the point is visible or not.
	 * @return a boolean
	 */
	public final boolean isVisible2() {
		return visible2;
	}
	
	public Vec start;
	public Vec end;
	public Vec center;
	
	public Complex value;
	
	/**
	 * construct a fixed point
	 * @param prt the dispatcher this point belongs to
	 */
	public FixedPoint(Dispatcher prt) {
		super(prt);
	}

	/**
	 * @return true if point is fixed.
	 */
	public final boolean isFixed() {
		return fixed;
	}

	@Override
	public final String getTypeCode() {
		return "3";
	}

	public final int getPointCount() {
		return 3;
	}
	
	/**
	 * Stays null until the first getAttributes call, then holds this instance's copy of the
	 * default list plus the three keys.
	 */
	private Vector attributes;

	@Override
	public final Vector getAttributes() {
		// Built only once: defaultAttributes is copied at that moment, and later calls return the
		// same Vector object.
		if (attributes==null) {
			attributes=new Vector();
			attributes.addAll(defaultAttributes);
			attributes.add(fixedAttr);
			attributes.add(visibleAttr);
			attributes.add(sizeAttr);
		}
		return attributes;
	}
	
	@Override
	public final void loadAttribute(AttributeKey attr, Value value) throws LoadException,
			UnsupportedAttributeException {
		// Runs before the switch, so the algorithm is invalidated even for ids passed to the
		// superclass and for loads that then throw.
		algorithm.invalidate();
	    switch (attr.getId()) {
	    case 246:
	    	fixed=value.asBoolean();
	    	break;
	    	
		case 247:
	    	visible2=value.asBoolean();
			break;
	    
		case 291:
	        // Size is stored only on appearance, so case 291 in getAttributeValue reads it back
	        // from there.
	        appearance.setSize(value.asInt());
	        break;
	    
		default:
	    	super.loadAttribute(attr, value);
	    	break;
	    }
	}
	
	@Override
	public final Object getAttributeValue(AttributeKey attr,
			CoordinateFormat format) throws UnsupportedAttributeException {
	    switch (attr.getId()) {
	    case 246:
	    	return Boolean.valueOf(fixed);
			
	    case 247:
	    	return Boolean.valueOf(visible2);
				
		case 291:
			return Integer.valueOf(appearance.getSize());

		default:
			return super.getAttributeValue(attr, format);
		}
	}

	@Override
	public final boolean isCompatibleWith(PGElement expr) {
		return false;
	}

	@Override
	public final boolean canAttachTo(PGElement ce) {
		return false;
	}

	@Override
    public final BasePort createRenderer(PortHandler portHandler) {
		return portHandler.createPort(this);
	}
}
