package de.telnetec.geometry;

import app.ui.AbstractJob;

import de.telnetec.ports.Dispatcher;

/**
 * Shows an element as its scribble (style 15) once the scribble was laid on it, then redraws.
 */
public class ScribbleAnimator extends AbstractJob {

    private final PGElement element;

    private final Dispatcher canvas;

    public ScribbleAnimator(PGElement element, Dispatcher canvas) {
        this.element = element;
        this.canvas = canvas;
    }

    @Override
    public void execute() {
        if (element.appearance != null) {
            element.appearance.setStyle(15);
        }
        Dispatcher.displayUpdater.update(canvas);
    }
}
