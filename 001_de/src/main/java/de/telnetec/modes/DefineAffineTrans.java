package de.telnetec.modes;

import de.telnetec.ports.Overlay;

final public class DefineAffineTrans extends ProjectionMode implements Overlay {

    /**
     * Makes ProjectionMode work with three points.
     */
    @Override
    protected int pointCount() {
        return 3;
    }
}
