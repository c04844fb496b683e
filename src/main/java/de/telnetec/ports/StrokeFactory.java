package de.telnetec.ports;

/**
 * Makes the DoubleStroke commands of their pool.
 */
class StrokeFactory implements CommandSupplier {
    public PortCommand create() {
        return new DoubleStroke();
    }
}
