/*
 * A line style whose values are integers within bounds given at construction. The type name shows
 * the bounds, for example IntRange[0,10].
 */
package app.replay;

/**
 * A typed linestyle that has integers as values
 *
 */
public class IntRange extends LineStyle {
	private int min;
	private int max;
	
	public IntRange(int id, int mobType, int parentmobType, int mob, int min, int max) {
		// Defaults saved to false.
		this(id, mobType, parentmobType, mob, min, max, false);
	}
	
	public IntRange(int id, int mobType, int parentmobType, int mob, int min, int max, boolean saved) {
		super(id, mobType, parentmobType, mob, saved);
		this.min = min;
		this.max = max;
	}
	
	@Override
	public void accept(StyleVisitor v, String name) {
		v.visit(this);
	}
	
	public int getMin() {
		return min;
	}
	public int getMax() {
		return max;
	}

	@Override
	public PropertyValue createValue(Object value) {
		// Throws ClassCastException unless value is an Integer.
		return new IntValue((Integer)value);
	}
	
	@Override
	public String getTypeName() {
		return "IntRange["+min+","+max+"]";
	}
}
