package de.telnetec.algorithms;

/**
 * A helper step whose point follows the mouse and picks or snaps to the elements under it.
 */
public interface DraggableElement extends Algorithm {
}
