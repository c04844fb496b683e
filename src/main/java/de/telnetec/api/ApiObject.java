package de.telnetec.api;

/**
 * Marks the objects that scripts may hand around (the elements).
 */
public interface ApiObject {
}
