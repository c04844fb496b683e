package de.telnetec.actions;

import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

/**
 * Opens a new window with a view of the construction. The argument names the view class in
 * de.telnetec.ports, e.g. OpenPort(EuclideanPort), OpenPort(HyperbolicPort), OpenPort(SphericalPort)
 * or OpenPort(TextPort).
 */
public class OpenPort extends StringArgumentAction {

    @Override
    public final String getClassName() {
        return getSignature();
    }

    /** OpenPolarPort shows the new view in polar coordinates. */
    boolean isPolar() {
        return false;
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        ViewPort view;
        try {
            view = (ViewPort) Class.forName("de.telnetec.ports." + argument).newInstance();
        } catch (Exception e) {
            SharedErrorLog.logError("cannot create view " + argument + ": " + e);
            return;
        }
        if (isPolar()) {
            view.setPolarFlag(true);
        }
        Application.getInstance().openWindow(view, port);
    }
}
