package de.telnetec.ports;

/**
 * Makes the views for a Euclidean port in polar mode; the elements look as
 * in cartesian mode, only the grid of the port differs.
 */
public class PolarHandler extends CartesianHandler {
    public PolarHandler(EuclideanPort port) {
        super(port);
    }
}
