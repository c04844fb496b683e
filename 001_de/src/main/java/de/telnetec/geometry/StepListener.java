package de.telnetec.geometry;

import app.replay.StepEvent;

import java.util.EventListener;

/**
 * Receives the messages an Exercise fires, including its pretext on registration.
 */
public interface StepListener extends EventListener {

    public void onStep(StepEvent e);
}
