package de.telnetec.geometry;

/**
 * Told when the construction changes and when an element is removed from it (with the name it
 * had).
 */
public interface ConstructionListener {

    public void constructionChanged();

    public void elementRemoved(PGElement element, String name);
}
