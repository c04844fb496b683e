/*
 * Contract for objects whose attributes the inspector reads, loads by name and observes;
 * getAttributes lists the keys that AttributeLoader matches against a name.
 */
package app.ui;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.CoordinateFormat;

import java.util.Vector;

public interface AttributeHolder
{
    public Object getAttributeValue (AttributeKey a, CoordinateFormat t)
            throws UnsupportedAttributeException;
    public void setAttribute (ValueEvent name, ValueEvent s);
    public void loadAttribute (AttributeKey a, Value rhs) throws LoadException,
            UnsupportedAttributeException;
    public AttributeHolder getChildren() [];

    /**
     * Shared empty array for holders that have no children.
     */
    public static final AttributeHolder[] NO_CHILDREN = {};

    /**
     * AttributeLoader casts each element to AttributeKey, so only AttributeKey objects may be stored
     * here.
     */
    public Vector getAttributes ();
    public void addListener (AttributeListener a);
    public void removeListener (AttributeListener a);
    public void setAttributeByName (String name, String value);

    /**
     * Set during interface initialization by calling begin, which only allocates an empty Vector
     * and returns true.
     */
    public static final boolean initialized = begin ();

    static boolean begin ()
    {
        new Vector(0);
        return true;
    }
}
