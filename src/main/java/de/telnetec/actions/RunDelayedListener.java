/*
 * On each action, sets the owner's capture player maximum delay to 1500 and then resumes the
 * player.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunDelayedListener implements ActionListener {
    final PlayButton owner;

    RunDelayedListener(PlayButton owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.capturePlayer.setMaxDelay(1500);
        owner.capturePlayer.resume();
    }
}
