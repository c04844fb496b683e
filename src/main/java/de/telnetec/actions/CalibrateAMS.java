package de.telnetec.actions;

import de.telnetec.animations.AnimationSupport;
import de.telnetec.ports.ViewPort;

/**
 * Calibrates the motion sensor: its present tilt becomes the rest position that the physics
 * animations measure from. The help menu offers it only where a sensor can be read
 * (Preferences.canAnimate).
 */
public final class CalibrateAMS extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        AnimationSupport.calibrate();
    }
}
