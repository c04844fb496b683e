/*
 * An integer attribute with min and max bounds that visitors read through getMin and getMax;
 * values are wrapped as IntValue.
 */
package app.ui;

public class IntRangeAttribute extends AttributeKey {
	private int min;
	private int max;

	/**
	 * Delegates with dropFlag false.
	 */
	public IntRangeAttribute(int level, int id, int order, int type, int min, int max) {
		this(level, id, order, type, min, max, false);
	}

	public IntRangeAttribute(int level, int id, int order, int type, int min, int max, boolean dropFlag) {
		super(level, id, order, type, dropFlag);
		this.min = min;
		this.max = max;
	}

	@Override
	public void accept(AttributeVisitor visitor, String component) {
		visitor.visit(this);
	}

	public final int getMin() {
		return min;
	}

	public final int getMax() {
		return max;
	}

	/**
	 * v must be an Integer; any other type throws ClassCastException.
	 */
	@Override
	public final Value toValue(Object v) {
		return new IntValue(((Integer) v).intValue());
	}

	@Override
	public final String getTypeName() {
		return "IntRange[" + min + "," + max + "]";
	}
}
