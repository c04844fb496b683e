package de.telnetec.algorithms;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;

/**
 * A step whose output is a text (a caption, an editable text, a calculation). The steps
 * implement the hooks below under one of their names; each name hands on to the next.
 */
public interface TextualAlgorithm extends Algorithm {

	/** the source text. */
	public String getText();

	public void setText(String s);

	/** the source text, in the given number format. */
	default String getText(CoordinateFormat f) {
		return getText();
	}

	/** the text shown, in the given number format. */
	default String getCaption(CoordinateFormat f) {
		return getText(f);
	}

	default String describeValue(CoordinateFormat f) {
		return getCaption(f);
	}

	/** evaluates the text again. */
	default void updateText(CoordinateFormat f) {
	}

	/** parses the text again, so the inputs match it. */
	default void refresh(PGElement e) {
		recompile();
	}

	default void recompile() {
	}

	/** the element the text belongs to. */
	default void setElement(PGElement e) {
		setParent(e);
	}

	default void setParent(PGElement e) {
	}

	/** brings the shown text up to date (updateText) */
	default void update(CoordinateFormat f) {
		updateText(f);
	}

	/** the name the text labels use: the text is brought up to date in their number format */
	@Override
	default void setDocument(CoordinateFormat f) {
		updateText(f);
	}
}
