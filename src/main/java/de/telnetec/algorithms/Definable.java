package de.telnetec.algorithms;

import de.telnetec.geometry.ElementSet;

/**
 * createFromDefinition reads elements by index, so call it only after matchesDefinition accepts.
 */
public interface Definable extends Algorithm {
    public int classifyDefinition(ElementSet contents);

    public void createFromDefinition(ElementSet contents);

    public boolean matchesDefinition(ElementSet contents);

    // The names the 002 part calls these methods by.

    default int getIndex(ElementSet contents) {
        return classifyDefinition(contents);
    }

    default void setArguments(ElementSet contents) {
        createFromDefinition(contents);
    }

    default boolean canDefine(ElementSet contents) {
        return matchesDefinition(contents);
    }

    default void setFromDefinition(ElementSet contents) {
        createFromDefinition(contents);
    }

    default int getArgumentCount() {
        return getArgCount();
    }

    default boolean accepts(ElementSet contents) {
        return matchesDefinition(contents);
    }

    /** whether the selection is cleared when the definition's tool is chosen. */
    default boolean needsUpdate() {
        return true;
    }

    /** whether Shift-clicks may add further elements to the definition. */
    default boolean allowsMultiple() {
        return false;
    }

    /** the index of the status hint for the elements picked so far. */
    default int getHint(ElementSet contents) {
        return classifyDefinition(contents);
    }
}
