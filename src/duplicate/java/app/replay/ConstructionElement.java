/*
 * Declares the contract for construction elements: attribute and typed property access, child
 * elements and listener registration. Shared empty constants serve elements that have no children
 * or settings.
 */
package app.replay;

import java.util.Vector;

public interface ConstructionElement {

	static public ConstructionElement[] EMPTY_CHILDREN = {};

	/**
	 * A single static Vector, so a change made through one element is seen by all.
	 */
	static public Vector EMPTY_LIST = new Vector(0);
	
	public Vector getSettingsList();

	public void setAttribute(de.telnetec.geometry.Attribute style, de.telnetec.geometry.Attribute value);	
	
	public void setProperty(LineStyle s, PropertyValue v) throws ParameterException, PropertyException;
	
	public Object getProperty(LineStyle s, de.telnetec.geometry.LabelContext c) throws ParameterException;

	public ConstructionElement[] getChildren();

	public void addListener(de.telnetec.geometry.ElementListener l);
	public void removeListener(de.telnetec.geometry.ElementListener l);
	
	public abstract void setNamedAttribute(String key, String value);
	
}
