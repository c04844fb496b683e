package app.ui;

public final class ImageAttribute extends StringAttribute {
	/**
	 * The arguments are ignored and fixed values are used.
	 */
	public ImageAttribute(int level, int id, int order, int type) {
		super(21, 76, 40, 285);
	}

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visit(this);
	}
}
