package de.telnetec.actions;

import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

/**
 * Opens a new window with a view of the construction. The argument names the view class in
 * de.telnetec.ports, e.g. OpenPort(EuclideanPort), OpenPort(HyperbolicPort), OpenPort(SphericalPort)
 * or OpenPort(TextPort).
 */
public class OpenPort extends CommandAction {
    private String portClass = "";

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object argument) {
        portClass = (String) argument;
    }

    /** one instance per view class, each with its own menu caption */
    @Override
    public final String getSignature() {
        return getClass().getName() + "(" + portClass + ")";
    }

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
            view = (ViewPort) Class.forName("de.telnetec.ports." + portClass).newInstance();
        } catch (Exception e) {
            SharedErrorLog.logError("cannot create view " + portClass + ": " + e);
            return;
        }
        if (isPolar()) {
            view.setPolarFlag(true);
        }
        Application.getInstance().openWindow(view, port);
    }
}
