/*
 * Event-listener interface declaring one callback, exerciseChanged, which takes an ExerciseEvent.
 */
package de.telnetec.geometry;

import de.telnetec.comm.ExerciseEvent;

import java.util.EventListener;

public interface StepListener extends EventListener {

    public void exerciseChanged(ExerciseEvent e);
}
