/*
 * Callbacks for selecting a point or any element, and for stepping an element with an int mode.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;

public interface ElementListener {
    public void pointSelected(PointElement p);

    public void elementSelected(PGElement e);

    public void elementStepped(PGElement e, int mode);
}
