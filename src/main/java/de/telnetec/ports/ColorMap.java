package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * The colouring of a plane filled tile by tile (TileRenderTask): the colour of a world point.
 */
public interface ColorMap {

    /** the colour at the world point p (normalized homogeneous coordinates) */
    Color colorAt(Vec p);
}
