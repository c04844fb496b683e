package de.telnetec.math;

/**
 * A mutable int, for counters kept in saved states.
 */
public class IntValue {

	public int value;

	public IntValue() {
	}

	public IntValue(int value) {
		this.value = value;
	}
}
