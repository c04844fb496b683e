/*
 * The base attribute for text values: it wraps raw values as StringValue, visits through
 * visitString, reports the type String and marks itself as a group header.
 */
package app.ui;

public class StringAttribute extends AttributeKey {
	public StringAttribute(int level, int id, int order, int type) {
		super(level, id, order, type);
	}

	public StringAttribute(int level, int id, int order, int type, boolean dropFlag) {
		super(level, id, order, type, dropFlag);
	}

	@Override
	public void accept(AttributeVisitor visitor, String argName) {
		visitor.visitString();
	}

	/**
	 * v must be a String or null; any other type throws ClassCastException.
	 */
	@Override
	public final Value toValue(Object v) {
		return new StringValue((String) v);
	}

	@Override
	public String getTypeName() {
		return "String";
	}

	@Override
	public final boolean isGroupHeader() {
		return true;
	}
}
