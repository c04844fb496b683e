package de.telnetec.geometry;

import app.ui.AbstractJob;

/**
 * Runs on the display queue after a label changed: the construction's observers learn of it.
 */
public class LabelChangeTask extends AbstractJob {

    private final Construction construction;

    public LabelChangeTask(Construction construction) {
        this.construction = construction;
    }

    @Override
    public void execute() {
        construction.notifyOthers(null);
    }
}
