package de.telnetec.actions;

/**
 * Opens a new window with a view of the construction in polar coordinates, e.g.
 * OpenPolarPort(EuclideanPort) or OpenPolarPort(SphericalPort).
 */
public final class OpenPolarPort extends OpenPort {
    @Override
    final boolean isPolar() {
        return true;
    }
}
