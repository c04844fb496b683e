package de.telnetec.geometry;

/**
 * An observer that a kernel keeps for the lifetime of its construction (messages, scripts).
 */
public interface GeometryObserver {
}
