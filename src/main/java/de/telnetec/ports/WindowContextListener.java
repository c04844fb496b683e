package de.telnetec.ports;

import app.ui.ApplicationWindowRef;

/**
 * Told when the application window in front changes (and with it the
 * construction the menus and tools work on), and when the last one closed.
 */
public interface WindowContextListener {
    void contextChanged(ApplicationWindowRef context);

    void contextCleared();

    /** told when a window was opened; most listeners need only contextChanged */
    default void portOpened(ApplicationWindowRef context) {
    }

    /**
     * told once when the listener registers, with the window in front at that moment (the
     * inspector's name; the toolbar calls it portOpened)
     */
    default void onDispatcherPreview(ApplicationWindowRef context) {
        portOpened(context);
    }
}
