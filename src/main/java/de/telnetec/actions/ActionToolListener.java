package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the "ff" replay button: replays at the shortest delay, the lower bound the replayer
 * was made with, until play restores the normal delay of 1500 ms.
 */
class ActionToolListener implements ActionListener {
    final ActionToolFactory owner;

    ActionToolListener(ActionToolFactory owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.replayer.setMaxDelay(10);
        owner.replayer.resume();
    }
}
