package de.telnetec.ports;

/**
 * What owns a PortBase (PortBase.owner, set by setOwner); the port asks nothing of it.
 */
public interface PortOwner {
}
