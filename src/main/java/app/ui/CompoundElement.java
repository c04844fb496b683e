/*
 * Collects a formula's pending operands and hands them to layoutChildren for placement. layout
 * first clears laidOut and the vec buffer, then gathers, in order, each node from formula.nodes
 * whose indent is neither 2 nor 3 and that is not this element itself. isDone reports laidOut, so
 * it stays false until a subclass's layoutChildren sets it.
 */
package app.ui;

import java.util.Iterator;
import java.util.Vector;

public class CompoundElement extends TextElement {
	Element numerator = null;
	Element denominator = null;
	/**
	 * Operand buffer reused by every layout call; it is cleared at the start of each call, so
	 * operands from an earlier call never carry over.
	 */
	private Vector vec = new Vector();
	boolean laidOut = false;
	

	public CompoundElement() {
	}

	@Override
	public final int getIndent() {
		return 5;
	}

	@Override
	public void accept(Object c) {
	}

	// ------------------------------------------------------------------------------
	// --- getAscent2
	// ------------------------------------------------------------------------------

	@Override
	public final double getAscent2() {
		return ascent;
	}

	// ------------------------------------------------------------------------------
	// --- getDescent2
	// ------------------------------------------------------------------------------

	@Override
	public final double getDescent2() {
		return descent;
	}

	// ------------------------------------------------------------------------------
	// --- isDone
	// ------------------------------------------------------------------------------
	public final boolean isDone() {
		return laidOut;
	}

	// ------------------------------------------------------------------------------
	// --- layout
	// ------------------------------------------------------------------------------
	public final void layout(FormulaBox formula) {

		laidOut = false;
		vec.clear();

		for (Iterator i = formula.nodes.iterator(); i.hasNext();) {
			Element tl = (Element) i.next();
			if ((tl.getIndent() != 2) && (tl.getIndent() != 3)
					&& (tl != this)) {
				vec.add(tl);
			}

		}

		layoutChildren(formula, vec);
	}

	/**
	 * Does nothing here, so laidOut stays false after layout; FractionElement overrides it to
	 * place the collected operands.
	 */
	protected void layoutChildren(FormulaBox formula, Vector elems) {
	}

}
