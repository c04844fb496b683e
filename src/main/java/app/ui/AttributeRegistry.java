/*
 * Tracks which AttributeHolder objects carry each AttributeKey, grouped by the key's level, and
 * tells ChangeListener2 observers when a key's holder set reaches one holder or becomes empty.
 * valuesByType holds one TreeMap per level, keyed through AttributeOrderComparator, that maps each
 * key to a TreeSet of holders ordered by IdentityHashComparator. An attach with an equal or higher
 * level must run before detach, applyValue or valueOf use a key, because findSet fails on a level
 * that has no map. applyValue pushes a value to every holder of a key and records the changes as
 * one undo group on the dispatcher's history.
 */
package app.ui;

import de.telnetec.geometry.AttributeChangeEdit;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public final class AttributeRegistry {
	ArrayList valuesByType = new ArrayList();

	private final Comparator byOrder = new AttributeOrderComparator(this);
	private final Comparator byHash = new IdentityHashComparator(this);
	private Vector observers = new Vector();

	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	public final void attach(AttributeKey key, AttributeHolder target) {
		// Grows the list so the key's level has a map, e.g. a first attach at level 2 creates
		// empty maps for levels 0, 1 and 2.
		while (valuesByType.size() <= key.getLevel()) {
			valuesByType.add(new TreeMap(byOrder));
		}

		TreeSet targets = findSet(key);
		targets.add(target);

		// Fires keyAdded whenever the set holds exactly one holder after the add.
		if (targets.size() == 1) {
			notifyFirst(key);
		}
	}

	private void notifyFirst(AttributeKey key) {
		for (int i = 0; i < observers.size(); i++) {
			ChangeListener2 observer = (ChangeListener2) observers.elementAt(i);
			observer.keyAdded(key);
		}
	}

	private TreeSet findSet(AttributeKey key) {
		TreeMap keyMap;
		TreeSet targetSet;

		// A level beyond the list makes get throw, which is reported as IllegalArgumentException.
		try {
			keyMap = (TreeMap) valuesByType.get(key.getLevel());
		} catch (Exception e) {
			throw new IllegalArgumentException("Error in findset for attribute " + key + ": " + e);
		}

		targetSet = (TreeSet) keyMap.get(key);

		// An empty set is stored for an unknown key, so callers never get null.
		if (targetSet == null) {
			targetSet = new TreeSet(byHash);
			keyMap.put(key, targetSet);
		}

		return targetSet;
	}

	public final void detach(AttributeKey key, AttributeHolder obj) {
		TreeSet target = findSet(key);
		target.remove(obj);

		// Fires keyRemoved whenever the set ends up empty, even if obj was not in it.
		if (target.isEmpty()) {
			notifyLast(key);
		}
	}

	private void notifyLast(AttributeKey key) {
		for (int i = 0; i < observers.size(); i++) {
			ChangeListener2 observer = (ChangeListener2) observers.elementAt(i);
			observer.keyRemoved(key);
		}
	}

	public final void addObserver(ChangeListener2 observer) {
		observers.addElement(observer);
	}

	/**
	 * With dropFlag set or a key that is not undoable, nothing is recorded. Otherwise a non-null
	 * originalValue is the undo value for every holder, and without one each holder's own value
	 * before the change is used. A failure on one holder is logged and the loop goes on.
	 */
	public final void applyValue(AttributeKey key, Value newValue, boolean dropFlag, Object originalValue, Dispatcher dispatcher) {
		TreeSet targets = findSet(key);
		HashMap changedAttributeBuckets = new HashMap();

		for (Iterator targetIter = targets.iterator(); targetIter.hasNext();) {
			AttributeHolder target = (AttributeHolder) targetIter.next();

			try {
				Object undoValue = null;

				if (!dropFlag && key.isUndoable()) {
					if (originalValue != null) {
						undoValue = originalValue;
					} else {
						undoValue = target.getAttributeValue(key, CoordinateFormat.DEFAULT);
					}
				}

				// validate returns true when the key has applied the value itself, as
				// ActionAttribute does; otherwise loadAttribute stores it.
				if (!key.validate(dispatcher, newValue, target)) {
					target.loadAttribute(key, newValue);
				}

				// Holders whose value changed are grouped by old value, e.g. old values a, a and b
				// give two AttributeChangeEdits, one for the first two holders and one for the
				// last.
				if (undoValue != null && !undoValue.equals(target.getAttributeValue(key, CoordinateFormat.DEFAULT))) {
					ArrayList bucket = (ArrayList) changedAttributeBuckets.get(undoValue);

					if (bucket == null) {
						bucket = new ArrayList();
						changedAttributeBuckets.put(undoValue, bucket);
					}

					bucket.add(target);
				}
			} catch (LoadException e) {
				log.logErrorWithTrace("illegal value", e);
			} catch (UnsupportedAttributeException e) {
				ErrorLog.logFatal("error 123");
				e.printStackTrace(System.err);
			}
		}

		// No edit reaches the history when no holder changed.
		if (!changedAttributeBuckets.isEmpty()) {
			EditGroup undoGroup = new EditGroup("Attribute");
			Iterator valueIter = changedAttributeBuckets.keySet().iterator();

			while (valueIter.hasNext()) {
				Object bucketValue = valueIter.next();
				ArrayList affectedElements = (ArrayList) changedAttributeBuckets.get(bucketValue);
				undoGroup.add(new AttributeChangeEdit(affectedElements, bucketValue, key));
			}
			dispatcher.history.addEdit(undoGroup);
		}
	}

	public final Iterator iterator() {
		return new NestedKeyIterator(this);
	}

	/**
	 * key.commonValue receives the whole holder set, which is empty for a key without holders.
	 */
	public final Object valueOf(AttributeKey key) {
		return key.commonValue(findSet(key));
	}
}
