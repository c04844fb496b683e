package de.telnetec.geometry;

/**
 * An element made of a sequence of points.
 */
public interface PolygonLike {

    public int getPointCount();
}
