package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionContext;

/**
 * A geometry that the user defines by its own absolute conic, unlike the three built-in ones;
 * the regular-polygon tool offers no angle snapping in it.
 */
public abstract class CustomGeometry extends ConstructionContext {
}
