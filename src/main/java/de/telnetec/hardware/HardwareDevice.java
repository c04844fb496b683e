package de.telnetec.hardware;

/**
 * A device of the package de.telnetec.hardware that a construction file names in its hardware
 * section; the file's parser creates it by its class name and calls the setters the file lists.
 */
public interface HardwareDevice {
}
