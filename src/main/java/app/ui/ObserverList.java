package app.ui;

import java.util.ArrayList;

/**
 * The observers a construction keeps for its lifetime; an observer is kept once.
 */
public final class ObserverList
{
	private final ArrayList observers = new ArrayList();

	public synchronized void add(Object observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void remove(Object observer) {
		observers.remove(observer);
	}
}
