package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * Something the animation clock steps: an animation element, or the animation manager with all
 * its animations.
 */
public interface Animatable {

    /**
     * Advances by dt time units. Returns true while the animation changed the construction.
     */
    public boolean animate(double dt, Dispatcher dispatcher);

    /** Back to the start of the animation. */
    public void resetAnimation();
}
