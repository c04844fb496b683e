package de.telnetec.animations;

import app.ui.AttributeHolder;
import app.ui.PlainAttributeHolder;
import app.ui.AttributeKey;
import app.ui.AttributeLoader;
import app.ui.ListenerList;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The settings of a kernel's animation: how fast it plays, how many frames a pass takes, how it
 * accelerates, and the play state of its clock.
 */
public class AnimationState extends PlainAttributeHolder {

    /** Play states of the clock. */
    public static final int PLAYING = 1, STOPPED = 2;

    /** The play state of an animation: playing from a frame, or stopped. */
    public static final class Clock {
        private int mode = STOPPED;

        private int frame;

        public final void setMode(int mode) {
            this.mode = mode;
        }

        public final int getMode() {
            return mode;
        }

        public final void start(int frame) {
            this.frame = frame;
            this.mode = PLAYING;
        }

        public final int getFrame() {
            return frame;
        }
    }

    public final Clock clock = new Clock();

    public final Clock player = clock;

    public final Clock animation = clock;

    private Dispatcher dispatcher;

    private double speed = 1.0;

    private int frames = 100;

    private int acceleration;

    public AnimationState(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final double getSpeed() {
        return speed;
    }

    public final void setFrames(int frames) {
        this.frames = frames;
    }

    public final int getFrames() {
        return frames;
    }

    public final void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }

    public final int getAcceleration() {
        return acceleration;
    }

    public final void reset() {
        speed = 1.0;
        frames = 100;
        acceleration = 0;
        clock.setMode(STOPPED);
    }

    /** Writes the settings as the kernel commands that set them (setSpeed, setFrames, setAcc). */
    public final void write(PrintWriter out) {
        out.println("kernel.setSpeed(" + speed + ");");
        out.println("kernel.setFrames(" + frames + ");");
        out.println("kernel.setAcc(" + acceleration + ");");
    }
}
