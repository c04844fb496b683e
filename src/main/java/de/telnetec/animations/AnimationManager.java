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
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The behaviours of one kernel (masses, rigid regions), grouped by kind. Each clock tick steps
 * every behaviour once and moves the elements along.
 */
public class AnimationManager extends PlainAttributeHolder implements Animatable {

    private Dispatcher dispatcher;

    /** The group that regions join. */
    public final Object root = new Object();

    private final ArrayList behaviors = new ArrayList();

    private final HashMap kinds = new HashMap();

    private int lastId;

    private boolean running = true;

    public AnimationManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final int nextId() {
        return ++lastId;
    }

    /** Adds a behaviour under a kind; the same behaviour may stand under several kinds. */
    public final void register(Object behavior, int kind) {
        ArrayList list = (ArrayList) kinds.get(Integer.valueOf(kind));
        if (list == null) {
            list = new ArrayList();
            kinds.put(Integer.valueOf(kind), list);
        }
        if (!list.contains(behavior)) {
            list.add(behavior);
        }
        if (behavior instanceof Behavior && !behaviors.contains(behavior)) {
            behaviors.add(behavior);
            if (((Behavior) behavior).port == null) {
                ((Behavior) behavior).attach(dispatcher);
            }
        }
    }

    public final void addRegion(PhysicsRegion region, int kind) {
        region.owner = root;
        register(region, kind);
    }

    public final Collection getKind(int kind) {
        ArrayList list = (ArrayList) kinds.get(Integer.valueOf(kind));
        return list == null ? new ArrayList() : list;
    }

    public final void removeAnimation(Object behavior) {
        behaviors.remove(behavior);
        for (Object list : kinds.values()) {
            ((ArrayList) list).remove(behavior);
        }
    }

    /** Reads every behaviour's state from its element again. */
    public final void update() {
        for (int i = 0; i < behaviors.size(); i++) {
            ((Behavior) behaviors.get(i)).recompute();
        }
    }

    public final void refresh() {
        update();
    }

    @Override
    public boolean animate(double dt, Dispatcher d) {
        if (!running || behaviors.isEmpty() || dt <= 0.0) {
            return false;
        }
        Object[] all = behaviors.toArray();
        for (int i = 0; i < all.length; i++) {
            ((Behavior) all[i]).step(dt);
        }
        for (int i = 0; i < all.length; i++) {
            if (selectedElement != null && all[i] instanceof Mass
                    && ((Mass) all[i]).point == selectedElement) {
                // the user holds this point: its mass follows the drag instead of moving it
                ((Behavior) all[i]).recompute();
            } else {
                ((Behavior) all[i]).apply();
            }
        }
        return true;
    }

    @Override
    public void resetAnimation() {
        update();
    }

    public final void stop() {
        running = false;
    }

    public final void reset() {
        behaviors.clear();
        kinds.clear();
        lastId = 0;
        running = true;
    }

    public final void dispose() {
        reset();
        running = false;
        dispatcher = null;
    }

    /** Writes every behaviour so that a construction file recreates it. */
    public final void write(PrintWriter out, Object unused) {
        for (int i = 0; i < behaviors.size(); i++) {
            ((Behavior) behaviors.get(i)).write(out);
        }
    }

    /** Writes the behaviours of the given elements only. */
    public final void writeAnimations(PrintWriter out, ArrayList elements) {
        for (int i = 0; i < elements.size(); i++) {
            Object e = elements.get(i);
            if (e instanceof PGElement && ((PGElement) e).getBehavior() != null) {
                ((PGElement) e).getBehavior().write(out);
            }
        }
    }

    // ---- the names the modes use (kernel.animation: Move's drag submodes, SimulationMode) ----

    /** The element the user is dragging (its behaviour follows it), or null. */
    public PGElement selectedElement;

    /** The mode that runs this animation as a simulation, or null. */
    public Object simulation;

    /** A move that is still to be applied, or null. */
    public Object pending;

    /** The dispatcher's clock as this animation sees it. */
    public final class Clock {
        /** Whether the clock steps this animation. */
        public boolean isRunning() {
            return running;
        }

        /** Whether a step would change nothing. */
        public boolean isIdle() {
            return !running || behaviors.isEmpty();
        }
    }

    public final Clock timer = new Clock();

    public final Clock controller = timer;

    /** Lets the dispatcher's clock step this animation (again). */
    public final void start() {
        running = true;
        if (dispatcher != null && dispatcher.updater != null) {
            dispatcher.updater.register(this);
        }
    }

    public final void startTimer() {
        start();
    }

    public final void restart() {
        start();
    }

    /** One step of the clock's length (40 ms). */
    public final void step() {
        animate(0.04, dispatcher);
    }
}
