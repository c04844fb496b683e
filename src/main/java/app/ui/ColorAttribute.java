package app.ui;

public final class ColorAttribute extends AttributeKey {
	/**
	 * level and id are ignored and fixed values are passed instead.
	 */
	public ColorAttribute(int level, int id, int order, int type) {
		super(6, 41, order, type);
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
