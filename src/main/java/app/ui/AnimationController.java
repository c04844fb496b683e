package app.ui;

import de.telnetec.animations.AnimationManager;
import de.telnetec.animations.AnimationState;
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Drives the animations of a dispatcher. While anything is registered, a clock thread posts a
 * tick to the job thread about 25 times a second (never more than one waiting at a time). A tick
 * advances every registered animation by the seconds since the last tick, posts the tick
 * listeners (the "Tick" scripts) to the job thread, and has the construction redrawn if an
 * animation changed it.
 */
public final class AnimationController extends PlainAttributeHolder
{
	private static final long PERIOD = 40;

	private final Dispatcher dispatcher;
	private final ArrayList animated = new ArrayList();
	private final ArrayList tickListeners = new ArrayList();

	private AnimationState animationState;
	private AnimationManager animationManager;

	private Thread clock;
	private boolean tickWaiting;
	private long lastTick;

	public AnimationController(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void setAnimationState(AnimationState state) {
		animationState = state;
	}

	public void setAnimationManager(AnimationManager manager) {
		animationManager = manager;
	}

	/**
	 * Adds an animation to be stepped (once).
	 */
	public synchronized void addAnimated(Animatable a) {
		if (!animated.contains(a)) {
			animated.add(a);
		}
		startClock();
	}

	/** The animation is no longer stepped. */
	public synchronized void removeAnimated(Animatable a) {
		animated.remove(a);
	}

	public void register(Animatable a) {
		addAnimated(a);
	}

	/**
	 * Adds a listener that is posted to the job thread on every tick.
	 */
	public synchronized void addListener(Object tickListener) {
		if (!tickListeners.contains(tickListener)) {
			tickListeners.add(tickListener);
		}
		startClock();
	}

	public synchronized void removeListener(Object tickListener) {
		tickListeners.remove(tickListener);
	}

	/**
	 * Forgets the registered animations; the tick listeners stay.
	 */
	public synchronized void reset() {
		animated.clear();
		lastTick = 0;
	}

	/**
	 * Stops the clock and forgets everything.
	 */
	public synchronized void dispose() {
		animated.clear();
		tickListeners.clear();
		clock = null;
		notifyAll();
	}

	private void startClock() {
		if (clock != null) {
			return;
		}
		clock = new Thread("AnimationClock") {
			public void run() {
				runClock(this);
			}
		};
		clock.setDaemon(true);
		clock.start();
	}

	private void runClock(Thread self) {
		while (true) {
			synchronized (this) {
				if (clock != self) {
					return;
				}
				if (!tickWaiting && (!animated.isEmpty() || !tickListeners.isEmpty())) {
					tickWaiting = true;
					Dispatcher.displayUpdater.enqueue(new Tick());
				}
				try {
					wait(PERIOD);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * One tick, run on the job thread.
	 */
	private final class Tick extends AbstractJob
	{
		public void execute() {
			Animatable[] a;
			Object[] l;
			double dt;
			synchronized (AnimationController.this) {
				tickWaiting = false;
				long now = System.currentTimeMillis();
				dt = lastTick == 0 ? 0 : (now - lastTick) / 1000.0;
				lastTick = now;
				a = (Animatable[]) animated.toArray(new Animatable[animated.size()]);
				l = tickListeners.toArray();
			}
			boolean changed = false;
			for (int i = 0; i < a.length; i++) {
				// an animation element that was deleted (or whose making was undone) rests until it
				// is back in the construction
				if (a[i] instanceof PGElement && !dispatcher.construction.elements.contains(a[i]))
					continue;
				changed |= a[i].animate(dt, dispatcher);
			}
			for (int i = 0; i < l.length; i++) {
				Dispatcher.displayUpdater.enqueue(l[i]);
			}
			if (changed) {
				dispatcher.needsRedraw = true;
				Dispatcher.displayUpdater.update(dispatcher);
			}
		}
	}

	// The controller has no attributes of its own (see PlainAttributeHolder).

	/**
	 * Has the dispatcher's views brought up to date, e.g. after the animation controls were shown
	 * or hidden.
	 */
	public void refresh() {
		Dispatcher.displayUpdater.update(dispatcher);
	}
}
