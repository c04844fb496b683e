/*
 * Invisible element with indent 4 that reports zero width, ascent and descent, draws nothing and
 * ignores copied font state; accept stores a string that withPrefix puts in front of its argument,
 * so stored "a" and argument "b" give "ab".
 */
package app.ui;

import java.awt.Graphics2D;

public class PrefixElement extends TextElement {

	private String text2 = "";

	@Override
	public final int getIndent() {
		return 4;
	}

	@Override
	public final void accept(Object c) {
		text2 = (String) c;
	}

	@Override
	public final double getAscent2() {
		return 0;
	}

	@Override
	public final double getDescent2() {
		return 0;
	}

	@Override
	public final double getWidth() {
		return 0;
	}

	@Override
	public final void copyStateFrom(FormulaBox z) {

	}

	@Override
	public final void draw(double xOffset, double yOffset, Graphics2D parentGraphics2D,
			Element parent) {

	}

	public final String withPrefix(String s) {
		return text2 + s;
	}
}
