/*
 * A string attribute built with fixed constructor values and dropFlag true that reports it has no
 * value.
 */
package app.ui;

public final class ConstantStringAttribute extends StringAttribute {
	public ConstantStringAttribute(int level, int id, int order, int type, boolean dropFlag) {
		super(0, 0, 0, 0, true);
	}

	@Override
	public final boolean hasValue() {
		return false;
	}
}
