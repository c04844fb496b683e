/*
 * An IntRangeAttribute with a label string that visitors can read through getLabel.
 */
package app.ui;

public final class NamedIntRangeAttribute extends IntRangeAttribute {
	private String label;

	public final String getLabel() {
		return label;
	}

	/**
	 * Delegates with a lower bound of 0 and dropFlag false.
	 */
	public NamedIntRangeAttribute(int level, int id, int order, int type, int min, int max, String label) {
		this(level, id, order, type, 0, max, label, false);
	}

	public NamedIntRangeAttribute(int level, int id, int order, int type, int min, int max, String label, boolean dropFlag) {
		super(level, id, order, type, min, max, dropFlag);
		this.label = label;
	}

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visit(this);
	}
}
