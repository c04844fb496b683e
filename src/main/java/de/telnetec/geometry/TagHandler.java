package de.telnetec.geometry;

/**
 * Reads the elements of an interchange file: which tags it takes, the labels it gives, and fresh
 * ids for elements without one.
 */
public interface TagHandler extends I2GAttributes {

    public boolean accepts(String tagName);

    public void setLabel(PGElement element, String label);

    /** An id that no element read so far has. */
    public String freshId();
}
