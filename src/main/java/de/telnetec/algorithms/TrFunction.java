/*
 * Holds a text string and an optional compiled formula in an algorithm with no parents that owns a
 * single TextElement. Property id 171 reads the text, and writing it through setPropertyValue also
 * pushes it into the created element. The drag, transform and recompute hooks are empty, so the
 * element changes only through that property. matchesDefinition accepts any set and isDuplicateOf
 * never reports a duplicate, so each instance is kept.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;
import common.FunctionArgument;
import app.ui.AttributeKey;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.StringAttribute;
import app.ui.LoadException;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.formula.CompiledFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

/*
 * Function defined by a formula and shown as text.
 *  
 */

public class TrFunction extends AbstractAlgorithm
		implements Definable, LabelDrawable, Free {

	CompiledFormula formula;
	/**
	 * setText2 changes only this field; setPropertyValue also copies it into the TextElement.
	 */
	String text;

	protected static Vector properties = new Vector();

	/**
	 * Id 171 is the one both property switches handle.
	 */
	public static final AttributeKey textProperty = new StringAttribute(
			0, 1, 2, 171);

	static {
		properties.add(textProperty);
	}

	private FunctionArgument[] arguments = new FunctionArgument[0]; // zero length array

	@Override
	public Vector getProperties() {
		return properties;
	}

	public String getText() {
		return text;
	}

	public void setText2(String t) {
		text = t;
	}

	public CompiledFormula getFormula() {
		return formula;
	}

	public void setFormula(CompiledFormula formula) {
		this.formula = formula;
	}

	@Override
	public void setPropertyValue(AttributeKey p, Value o)
			throws UnsupportedAttributeException, LoadException {
		switch (p.getId()) {
		case 171:
			// created[0] must exist, so createElements has to run before this property is set.
			setText2(o.asString());
			((TextElement) created[0]).setText(getText());
			return;
		}
		throw new UnsupportedAttributeException(this, p, null);
	}

	@Override
	public Object getPropertyValue(AttributeKey p, CoordinateFormat algo)
			throws UnsupportedAttributeException {
		switch (p.getId()) {
		case 171:
			return getText();
		}
		throw new UnsupportedAttributeException(this, p, null);
	}

	/**
	 * These hooks leave the text element untouched, so dragging or transforming the construction
	 * never moves it.
	 */
	public void moveTo(PGElement point, Vec vec) {
	}

	public void startDragging() {
	}

	public void updatePoints() {
	}

	public void transform(Complex m) {
	}

	public void resetDirection() {
	}

	public void recompute() {
	}

	@Override
	public void setView(ConstructionContext view) {
		view.register(this);
	}

	@Override
	public boolean isInitialized() {
		// Always true, since recompute has nothing to compute.
		return true;
	}

	@Override
	public void setElements(PGElement[] el) {
		// Parents is a copy of the given array; createFromDefinition passes an empty one.
		parents = el.clone();
	}

	public PGElement[] createElements(Dispatcher kernel) {
		created = new PGElement[] { new TextElement(kernel) };
		created[0].algorithm = this;
		return created;
	}

	public void createFromDefinition(ElementSet c) {
		setElements(new PGElement[0]);
	}

	public boolean matchesDefinition(ElementSet c) {
		return true;
	}

	public int classifyDefinition(ElementSet c) {
		return 0;
	}

	public void drawLabel(Graphics g, int x, int y, ViewPort ctx) {
		g.setColor(ctx.scheme.toColor(0.8));
		Font tmp = g.getFont();
		g.setFont(FontSet.iconFont);
		g.drawString("Funct", x + 4, y + 15);
		g.setFont(tmp);
	}

	/**
	 * Never true, so two functions with the same text are both kept.
	 */
	public boolean isDuplicateOf(Algorithm other) {
		return false;
	}
}
