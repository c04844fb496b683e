package de.telnetec.algorithms;

import de.telnetec.geometry.ElementSet;

/**
 * createFromDefinition reads elements by index, so call it only after matchesDefinition accepts.
 */
public interface Definable extends Algorithm {
    public int classifyDefinition(ElementSet contents);

    public void createFromDefinition(ElementSet contents);

    public boolean matchesDefinition(ElementSet contents);
}
