/*
 * Serves as a base for holders with nothing to configure. Every attribute read or load is refused
 * with UnsupportedAttributeException, the attribute list is always empty and there are no
 * children. Assignments by event or by name are passed on to AttributeLoader, and listeners are
 * only stored in a ListenerList.
 */
package app.ui;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;

import java.util.Vector;

/**
 * An AttributeHolder without settings of its own: no attributes, no children; it keeps its
 * listeners and hands attribute assignments to the AttributeLoader.
 */
public abstract class PlainAttributeHolder implements AttributeHolder
{
	private final ListenerList listeners = new ListenerList();

	public Object getAttributeValue(AttributeKey a, CoordinateFormat format)
			throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, null);
	}

	public void setAttribute(ValueEvent name, ValueEvent value) {
		AttributeLoader.applyAttribute(this, name, value);
	}

	public void loadAttribute(AttributeKey a, Value value)
			throws LoadException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, value);
	}

	public AttributeHolder[] getChildren() {
		return NO_CHILDREN;
	}

	/**
	 * A fresh empty Vector is built on each call, so a caller that adds to it changes no shared
	 * state, and ScriptWriter.writeAttributes writes nothing for this holder.
	 */
	public Vector getAttributes() {
		return new Vector();
	}

	public void addListener(AttributeListener l) {
		listeners.addListener(l);
	}

	public void removeListener(AttributeListener l) {
		listeners.removeListener(l);
	}

	public void setAttributeByName(String name, String value) {
		AttributeLoader.applyAttributeByName(this, name, value);
	}
}
