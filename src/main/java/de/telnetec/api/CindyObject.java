package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
 * What a script holds of an element: the element and the dispatcher it lives in.
 */
public final class CindyObject {
    private final Dispatcher app;
    private final PGElement element;

    public CindyObject(Dispatcher app, PGElement element) {
        this.app = app;
        this.element = element;
    }

    public final PGElement getElement() {
        return element;
    }

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
