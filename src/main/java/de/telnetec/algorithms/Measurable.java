package de.telnetec.algorithms;

import app.ui.AttributeKey;

import de.telnetec.math.Complex;

/**
 * A step with one numeric parameter that the user types in (a fixed angle, a fixed radius, a side
 * count): the tool asks for it by getType and getSymbol and hands it over with setParameter.
 */
public interface Measurable extends Algorithm {

	/** the kind of the parameter (the attribute it is shown as). */
	public AttributeKey getType();

	/** the short name of the parameter. */
	public String getSymbol();

	/**
	 * the script text before the typed value; the tool evaluates prefix + value + formula as a
	 * script, so a step that takes the value as it is adds nothing.
	 */
	default String getPrefix() {
		return "";
	}

	/** the script text after the typed value. */
	default String getFormula() {
		return "";
	}

	default void setParameter(Complex value) {
		setAngle(value);
	}

	/** the same as setParameter, under the name the angle steps implement. */
	default void setAngle(Complex value) {
	}
}
