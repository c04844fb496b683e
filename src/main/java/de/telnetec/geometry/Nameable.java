package de.telnetec.geometry;

import app.ui.HtmlWriter;

import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Vec;

import java.util.HashMap;

/**
 * An element as a named object of the construction: its label and state as scripts and files see
 * them, its own attribute map and the listeners of its attributes.
 */
public interface Nameable {

    /** The map of the element's own attributes, made on first request. */
    public HashMap getOrCreateAttributeMap();

    /** The map of the element's own attributes, or null before the first getOrCreateAttributeMap. */
    public HashMap getAttributeMap();

    public void addChangeListener(AttributeListener listener);

    public void removeChangeListener(AttributeListener listener);

    public boolean isSelected();

    /** Whether the element is an internal part of another one (not shown in lists). */
    public boolean isInternal();

    /** The label as shown: the caption or name without the surrounding dollar signs of a formula. */
    public String getLabelText();

    public void writeXml(HtmlWriter writer, boolean flag);

    public boolean isComplex();

    public void setVector(Vec vector);

    public double toDouble();

    /** The element as a formula list of one entry. */
    public FormulaList toList();

    public boolean isElement();

    public boolean isList();
}
