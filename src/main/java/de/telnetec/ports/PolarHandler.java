package de.telnetec.ports;

/**
 * Makes the views for a Euclidean port in polar mode: the same views as in
 * cartesian mode, which show the dual picture there (a point as the line with
 * its coordinates, a line as a point, a conic as its adjugate; see
 * AbstractElementPort.shape and CirclePort).
 */
public class PolarHandler extends CartesianHandler {
    public PolarHandler(EuclideanPort port) {
        super(port);
    }
}
