package de.telnetec.ports;

import java.awt.Container;

/**
 * A panel of controls an applet page names instead of a view: made by class
 * name, it puts its components into the applet and works on the applet's
 * construction.
 */
public interface ControlPanel {
    /** fills target with the controls for dispatcher; host is the applet they live in */
    void install(Container target, Dispatcher dispatcher, Container host);
}
