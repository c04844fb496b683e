package de.telnetec.ports;

/**
 * Told when a dispatcher has finished loading a construction file.
 */
public interface AfterLoadListener {
    void afterLoad(Dispatcher dispatcher);
}
