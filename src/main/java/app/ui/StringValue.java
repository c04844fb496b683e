/*
 * An immutable Value holding one string, returned by asString.
 */
package app.ui;

public final class StringValue extends Value {
	private String s;

	public StringValue(String s) {
		this.s = s;
	}

	@Override
	public final String asString() {
		return s;
	}
}
