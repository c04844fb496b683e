package de.telnetec.ports;

/**
 * Marks the element views that are registered with their element, so that
 * the element can tell them apart from its other listeners.
 */
public interface ViewListener {
}
