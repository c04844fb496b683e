package de.telnetec.geometry;

/**
 * Told when the construction changes and when an element is removed from it (with the name it
 * had).
 */
public interface ConstructionListener {

    /** Does nothing unless overridden, so a listener takes only the calls it needs. */
    default void constructionChanged() {
    }

    default void elementRemoved(PGElement element, String name) {
    }
}
