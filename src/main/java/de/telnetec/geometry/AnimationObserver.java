package de.telnetec.geometry;

import app.ui.ObservableBoolean;

import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;

/**
 * Watches the run switch of an animation element: switched on, the element starts from where it
 * stands and joins the kernel's animation clock; switched off, it leaves the clock and stops. (The speed is read at every step, so a change of it needs nothing here.)
 */
public class AnimationObserver implements Observer {

    private final Animation animation;

    private final Dispatcher dispatcher;

    private final PGElement element;

    public AnimationObserver(Animation animation, Dispatcher dispatcher, PGElement element) {
        this.animation = animation;
        this.dispatcher = dispatcher;
        this.element = element;
    }

    @Override
    public void update(Observable source, Object arg) {
        if (source != animation.run || dispatcher.updater == null)
            return;
        if (((ObservableBoolean) source).getValue()) {
            // it starts from where its element stands now
            animation.resetAnimation();
            dispatcher.updater.addAnimated(animation);
        } else {
            dispatcher.updater.removeAnimated(animation);
        }
    }
}
