package de.telnetec.geometry;

import app.ui.AbstractJob;

import de.telnetec.ports.Dispatcher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the "Tick" scripts of a dispatcher: its animation clock posts the task to the job thread on
 * every tick while the task is registered. Nothing runs until the task is attached to a dispatcher
 * and enabled.
 */
public class TickTask extends AbstractJob {

    /** Whether a tick runs the scripts. */
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    private Dispatcher dispatcher;

    public TickTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The dispatcher whose scripts the ticks run. */
    public void attach(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute() {
        if (dispatcher != null && enabled.get()) {
            dispatcher.getScriptEngine().runOccasion(0, dispatcher.getCurrentPort());
        }
    }
}
