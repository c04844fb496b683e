package de.telnetec.algorithms;

import app.replay.Fonts;
import common.FunctionArgument;
import app.replay.LineStyle;
import app.replay.ParameterException;
import common.PropertyValue;
import common.StringProperty;
import common.ValueException;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.GeometryView;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

/*
 * Function defined by a formula and shown as text.
 *  
 */

public class TrFunction extends AlgorithmBase
		implements Definable, LabelDrawable, Free {

	Formula formula;
	String text;

	protected static Vector properties = new Vector();

	public static final LineStyle textProperty = new StringProperty(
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

	public Formula getFormula() {
		return formula;
	}

	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	@Override
	public void setPropertyValue(LineStyle p, PropertyValue o)
			throws ParameterException, ValueException {
		switch (p.getId()) {
		case 171:
			// The text is stored here and also pushed to the created TextElement, so
			// createElements must have run.
			setText2(o.asString());
			((TextElement) created[0]).setText(getText());
			return;
		}
		throw new ParameterException(this, p, null);
	}

	@Override
	public Object getPropertyValue(LineStyle p, LabelContext algo)
			throws ParameterException {
		switch (p.getId()) {
		case 171:
			return getText();
		}
		throw new ParameterException(this, p, null);
	}

	/**
	 * This algorithm has no parents, so there is nothing to drag, move or recompute.
	 */
	public void moveTo(PGElement point, Vec vec) {
	}

	public void startDragging() {
	}

	public void updatePoints() {
	}

	public void applyComplex(Complex m) {
	}

	public void resetDirection() {
	}

	public void recompute() {
	}

	@Override
	public void setView(GeometryView view) {
		// The algorithm registers itself with the view it is given.
		view.register(this);
	}

	@Override
	public boolean isInitialized() {
		// It counts as initialized from the start.
		return true;
	}

	@Override
	public void setElements(PGElement[] el) {
		parents = (PGElement[]) el.clone();
	}

	public PGElement[] createElements(ConstructionKernel kernel) {
		created = new PGElement[] { new TextElement(kernel) };
		created[0].owner = this;
		return created;
	}

	public void createFromDefinition(ElementSet c) {
		// The function always has an empty parents array.
		setElements(new PGElement[0]);
	}

	public boolean matchesDefinition(ElementSet c) {
		// Any selection is accepted, even an empty one.
		return true;
	}

	public int classifyDefinition(ElementSet c) {
		return 0;
	}

	public void drawLabel(Graphics g, int x, int y, DrawContext ctx) {
		g.setColor(ctx.scheme.toColor(0.8));
		Font tmp = g.getFont();
		g.setFont(Fonts.iconFont);
		g.drawString("Funct", x + 4, y + 15);
		g.setFont(tmp);
	}

	public boolean isDuplicateOf(Algorithm other) {
		// Never a duplicate, so every function created is kept.
		return false;
	}
}
