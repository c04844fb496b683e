package de.telnetec.api;

/**
 * Marks the renderer that owns what it recorded into a DrawBuffer (drawPoint, addLineSegment,
 * addImageLine).
 */
public interface Drawable {
}
