/*
 * Stand-in for the motion sensor driver, a device that cannot be had here: it reports that no
 * sensor is available.
 */
package de.telnetec.animations;

/**
 * The motion sensor of the machine, whose tilt can drive the physics animations (calibrated by
 * the help menu's CalibrateAMS command, which Preferences.canAnimate offers only on macOS).
 * The sensor is read through a native driver; this build has none, so no sensor is available.
 */
public final class AnimationSupport {

	private AnimationSupport() {
	}

	/**
	 * @return whether a motion sensor can be read; false without a native driver
	 */
	public static boolean isAvailable() {
		return false;
	}

	/**
	 * Takes the sensor's present reading as its rest position; without a sensor there is none.
	 */
	public static void calibrate() {
	}
}
