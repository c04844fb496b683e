package de.telnetec.geometry;

/**
 * An action run on behalf of an edit or of the kernel; execute returns whether it did anything.
 */
public interface Command {

    public boolean execute();
}
