/*
 * An immutable Value holding one int, returned unchanged by asInt and widened by asDouble.
 */
package app.ui;

public final class IntValue extends Value {
	private int v;

	public IntValue(int v) {
		this.v = v;
	}

	@Override
	public final int asInt() {
		return v;
	}

	@Override
	public final double asDouble() {
		return v;
	}
}
