/*
 * Command that recomputes one element's algorithm, then has the owning DockDragMode's view start
 * an animation and refresh; execute always returns true.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Command;

import de.telnetec.geometry.PGElement;

class ElementUpdateAction implements Command {
    final PGElement element;
    final DockDragMode owner;

    ElementUpdateAction(DockDragMode mode, PGElement e) {
        super();
        this.owner = mode;
        this.element = e;
    }

    public boolean execute() {
        element.algorithm.update();
        owner.view.startAnimation(3);
        owner.view.refreshDisplay();
        return true;
    }
}
