package de.telnetec.geometry;

import app.ui.AbstractJob;

import de.telnetec.math.Vec;

/**
 * A move of an element that runs later, on the display queue.
 */
public class MoveTask extends AbstractJob {

    private final Construction construction;

    private final PGElement element;

    private final Vec position;

    public MoveTask(Construction construction, PGElement element, Vec position) {
        this.construction = construction;
        this.element = element;
        this.position = position;
    }

    @Override
    public void execute() {
        construction.moveElement(element, position);
    }
}
