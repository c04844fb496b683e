package de.telnetec.ports;

/**
 * Makes a fresh command for an ObjectPool when the pool is empty.
 */
public interface CommandSupplier {
    PortCommand create();
}
