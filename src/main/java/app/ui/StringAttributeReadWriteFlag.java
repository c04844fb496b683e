/*
 * A string attribute built with level 0, order 303 and dropFlag true, keeping the given id and
 * type, that visitors receive as itself.
 */
package app.ui;

public final class StringAttributeReadWriteFlag extends StringAttribute {
	public StringAttributeReadWriteFlag(int level, int id, int order, int type, boolean dropFlag) {
		super(0, id, 303, type, true);
	}

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visit(this);
	}
}
