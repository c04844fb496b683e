package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Says which element views a pick may return: the views whose element the
 * filter accepts and that are hit at the pick position. Subclasses accept
 * elements by overriding one of accepts, isSelectable, acceptsElement or
 * acceptElement (the same question under the names the callers use), or
 * decide the whole pick in hitTest.
 */
public abstract class IconHandle {
    /** picks every visible view that is hit */
    public static final IconHandle DEFAULT = new IconHandle() {
    };

    public boolean accepts(PGElement e) {
        return isSelectable(e);
    }

    public boolean isSelectable(PGElement e) {
        return acceptsElement(e);
    }

    public boolean acceptsElement(PGElement e) {
        return acceptElement(e);
    }

    public boolean acceptElement(PGElement e) {
        return true;
    }

    /** true if the pick at (x, y) returns view */
    public boolean hitTest(BasePort view, int x, int y) {
        return accepts(view.element) && view.isHit(x, y);
    }
}
