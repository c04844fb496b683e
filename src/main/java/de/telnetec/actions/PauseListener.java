package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the "pause" replay button: halts the capture replayer until play resumes it.
 */
class PauseListener implements ActionListener {
    final PauseButton owner;

    PauseListener(PauseButton owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.capturePlayer.pause();
    }
}
