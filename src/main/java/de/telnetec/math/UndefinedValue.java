/*
 * A single shared value for a formula result that has none: it reports the UNDEFINED type, counts
 * as undefined and prints as three underscores.
 */
package de.telnetec.math;

/**
 * The value of a formula that has none.
 */
public final class UndefinedValue implements MathValue {

	public static final UndefinedValue INSTANCE = new UndefinedValue();

	public static final UndefinedValue VALUE = INSTANCE;

	/**
	 * Private, so INSTANCE, also reachable as VALUE, is the only object.
	 */
	private UndefinedValue() {
	}

	@Override
	public int getType() {
		return UNDEFINED;
	}

	@Override
	public boolean isUndefined() {
		return true;
	}

	@Override
	public String toText() {
		return "___";
	}

	@Override
	public String toString() {
		return toText();
	}
}
