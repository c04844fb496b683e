/*
 * Wraps a public mutable boolean as a formula value: toBoolean and toText read the field at each
 * call, while copy takes its current value into a new, independent value.
 */
package de.telnetec.math;

/**
 * A boolean as a formula value (type 1).
 */
public class BooleanValue implements MathValue {

	public boolean value;

	public BooleanValue(boolean value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return BOOLEAN;
	}

	@Override
	public boolean toBoolean() {
		return value;
	}

	@Override
	public MathValue copy() {
		return new BooleanValue(value);
	}

	@Override
	public String toText() {
		return String.valueOf(value);
	}

	@Override
	public String toString() {
		return toText();
	}
}
