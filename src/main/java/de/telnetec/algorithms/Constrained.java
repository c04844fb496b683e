package de.telnetec.algorithms;

/**
 * A free step that only moves along its first input (a point on a line or a circle, a line
 * through a point).
 */
public interface Constrained extends Free {
}
