package de.telnetec.geometry;

/**
 * Receives the commands that the construction sends out (a proof found, a theorem confirmed).
 */
public interface SelectableElement {

    public void runCommand(Command command);

    default void onEvent(Command command) {
        runCommand(command);
    }
}
