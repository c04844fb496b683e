/*
 * A string attribute that visitors receive through their read-only path; it reports no value and
 * the type name String[Read-only].
 */
package app.ui;

public class ReadOnlyStringAttribute extends StringAttribute {
	public ReadOnlyStringAttribute(int level, int id, int order, int type) {
		super(level, id, order, type);
	}

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visitReadOnly();
	}

	@Override
	public boolean hasValue() {
		return false;
	}

	@Override
	public final String getTypeName() {
		return "String[Read-only]";
	}
}
