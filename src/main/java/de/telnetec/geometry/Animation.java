package de.telnetec.geometry;

import app.ui.ObservableBoolean;
import app.ui.ObservableDouble;

import de.telnetec.ports.Dispatcher;

/**
 * An element that moves other elements while the animation runs: its speed and whether it runs
 * are observable, so the controls and the clock follow them.
 */
public abstract class Animation extends StyledElement implements Animatable {

    public final ObservableDouble speed = new ObservableDouble("speed", 1.0);

    public final ObservableBoolean run = new ObservableBoolean("run", true);

    public Animation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** Called when the element joins a kernel. */
    public abstract void onAttach(Dispatcher dispatcher);
}
