/*
 * A Value whose string can be replaced through setString or setText, and which is parsed again on
 * each call when read as a number, boolean or color.
 */
package app.ui;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class MutableStringValue extends Value {
	private String s;

	public final void setString(String s) {
		this.s = s;
	}

	@Override
	public final String asString() {
		return s;
	}

	/**
	 * Parses as double and truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3; a
	 * non-numeric or null string throws.
	 */
	@Override
	public final int asInt() {
		return (int) Double.parseDouble(s);
	}

	@Override
	public final double asDouble() {
		return Double.parseDouble(s);
	}

	@Override
	public final boolean asBoolean() {
		// Only "true", in any letter case, gives true; null gives false.
		return Boolean.valueOf(s).booleanValue();
	}

	@Override
	public final Color asColor() throws LoadException {
		if (s.startsWith("[") && s.endsWith("]")) {
			try {
				String colorValues = s.substring(1, s.length() - 1);
				StringTokenizer tokens = new StringTokenizer(colorValues, ",");
				int r = Integer.parseInt(tokens.nextToken());
				int g = Integer.parseInt(tokens.nextToken());
				int b = Integer.parseInt(tokens.nextToken());
				return new Color(r, g, b);
			} catch (NumberFormatException e) {
				throw new LoadException("String unsuitable for Color: " + s);
			} catch (NoSuchElementException e) {
				throw new LoadException("String unsuitable for Color: " + s);
			}
		} else {
			throw new LoadException("String unsuitable for Color: " + s);
		}
	}

	@Override
	public final String toString() {
		return "StringAVAdapter string=" + s;
	}

	/** Same as setString. */
	public final void setText(String s) {
		setString(s);
	}
}
