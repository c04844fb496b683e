/*
 * Event object that carries a ConicPart next to its source; toString puts "PE: " in front of the
 * part's own text.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.ConicPart;

import java.util.EventObject;

public class AlgorithmEvent extends EventObject {
    
    private ConicPart algorithm;

    public AlgorithmEvent(Object source, ConicPart algorithm) {

	super(source);
	this.algorithm = algorithm;
    }

    public ConicPart getAlgorithm() {

	return algorithm;
    }

    @Override
    public String toString() {

	// If the event was built with a null algorithm, this throws NullPointerException.
	return "PE: " + algorithm.toString();
    }
}
