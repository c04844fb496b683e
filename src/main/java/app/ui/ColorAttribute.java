package app.ui;

public final class ColorAttribute extends AttributeKey {
	/**
	 * category and level are ignored and fixed values are passed instead.
	 */
	public ColorAttribute(int category, int level, int order, int id) {
		super(6, 41, order, id);
	}

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visitColor();
	}

	@Override
	public final String getTypeName() {
		return "Color";
	}
}
