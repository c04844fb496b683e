/*
 * Supplies the default formula value for a host: a DelegatingFormula bound to the host's view
 * port, or else to the application's active port, or the constant zero when there is no port and
 * the preferences report a sandbox.
 */
package de.telnetec.geometry.formula;

import app.ui.Preferences;
import de.telnetec.Application;
import de.telnetec.math.Constants;
import de.telnetec.math.MathValue;
import de.telnetec.ports.ViewPort;

public class DefaultFormula extends AbstractFormula {
    public DefaultFormula(FormulaHost o){
	super(o);
    }

    @Override
    public final MathValue getDefaultFormula(){

	ViewPort p = host.getViewPort();
	if(p == null) {
	    if (Preferences.isSandboxed()) {
                return Constants.ZERO;
            } else {
	    return new DelegatingFormula(this, Application.getInstance().getWindowContext().getActivePort());
            }
	} else {
	    return new DelegatingFormula(this, p);
	}
    }
}
