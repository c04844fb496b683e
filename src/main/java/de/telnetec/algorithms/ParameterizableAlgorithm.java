package de.telnetec.algorithms;

import app.ui.AttributeKey;

import de.telnetec.math.Complex;

/**
 * Base of the steps with one numeric parameter (a circle of fixed radius, the circle of a regular
 * polygon). The subclasses implement the getters and the setter under one of the names below;
 * each name hands on to the next.
 */
public abstract class ParameterizableAlgorithm extends AbstractAlgorithm implements Measurable {

	public AttributeKey getType() {
		return getControlType();
	}

	public AttributeKey getControlType() {
		return getInfo();
	}

	public AttributeKey getInfo() {
		return getParameterStyle();
	}

	public AttributeKey getParameterStyle() {
		throw new UnsupportedOperationException(getTypeName() + " names no parameter");
	}

	public String getSymbol() {
		return getTypeCode();
	}

	public String getTypeCode() {
		return getSubVersion();
	}

	/** the version code of a step with one numeric parameter. */
	public String getSubVersion() {
		return "2";
	}

	@Override
	public void setAngle(Complex value) {
		updateFromComplex(value);
	}

	public void updateFromComplex(Complex value) {
		setValue(value);
	}

	public void setValue(Complex value) {
		setRadius(value);
	}

	public void setRadius(Complex value) {
		setDivisions(value.re);
	}

	/** takes the real parameter only. */
	public void setDivisions(double d) {
	}
}
