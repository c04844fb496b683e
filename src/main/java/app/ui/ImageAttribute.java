package app.ui;

public final class ImageAttribute extends StringAttribute {
	/**
	 * The arguments are ignored and fixed values are used.
	 */
	public ImageAttribute(int level, int id, int order, int type) {
		super(21, 76, 40, 285);
	}

	/**
	 * An image attribute with the given place; kind names the images it offers (the same name
	 * as the element's image button).
	 */
	public ImageAttribute(int level, int id, int order, int type, String kind, boolean dropFlag) {
		super(level, id, order, type, dropFlag);
		this.kind = kind;
	}

	/** The images the attribute offers (e.g. "lineimage"), or null. */
	public String kind;

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visit(this);
	}
}
