package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;

/**
 * The basis of a geometry induced by a basis transformation: the algorithm that defines the basis
 * and the geometry it induces.
 */
public class StepState {

    public Algorithm algorithm;

    public ConstructionContext visitor;

    public StepState(Algorithm algorithm, ConstructionContext visitor) {
        this.algorithm = algorithm;
        this.visitor = visitor;
    }
}
