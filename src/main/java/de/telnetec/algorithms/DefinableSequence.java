/*
 * Declares an algorithm whose definition is applied from an element set.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementSet;

public interface DefinableSequence extends Algorithm {
    public void applyDefinition(ElementSet contents);
}
