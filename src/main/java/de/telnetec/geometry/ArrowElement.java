/*
 * An arrow element built on ComplexPoint that keeps its look in an ArrowStyle view. The
 * constructor gives the view all-zero parameters, and setArrowType later replaces them. Script
 * output and appearance loading run the superclass step first and then add the view's own output
 * under this element's toString() name. The element reports no compatibility with, and no
 * attachment to, any other element.
 */
package de.telnetec.geometry;

import app.ui.ScriptWriter;
import app.ui.StyleDefaults;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

import java.io.PrintWriter;

public final class ArrowElement extends ComplexPoint {

	public Vec start;
	public Vec end;
	public Vec middle;
	
	public ArrowElement(Dispatcher prt) {
		super(prt);
		// The four zero arguments hold until setArrowType supplies angle, length, radius and
		// prolong values.
		view=new ArrowStyle(this, 0, 0, 0, 0);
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
	public final String getSuffix(CoordinateFormat f) {
		return "_";
	}
	
	@Override
	public final void writeAppearanceScript(PrintWriter pw) {
		super.writeAppearanceScript(pw);

		getView().writeAppearance(pw, toString());
	}

	@Override
	public final void writeScript(PrintWriter pw, ScriptWriter sw) {
		super.writeScript(pw, sw);		
		
		view.writeScript(pw, toString());
	}
	
	public final String setArrowType(Complex angle, Complex len, Complex radius, Complex prolong) {
		getView().setType(angle, len, radius, prolong);
		// The string is read after setType, so it reflects the parameters just passed in.
		return getView().toString();
	}

	@Override
	public final void loadAppearance(StyleDefaults defaults) {
		super.loadAppearance(defaults);
		
		defaults.apply(view);
	}

	@Override
	public final BasePort createRenderer(PortHandler portHandler) {
		return portHandler.createPort(this);
	}

}
