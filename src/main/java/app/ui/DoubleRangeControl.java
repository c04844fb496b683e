/*
 * Attribute key for a double within the inclusive range min to max. accept chooses the range
 * editor, and toValue wraps a Double into a DoubleValue. validate always returns false.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * A double range attribute has a value x where min <= x <= max. The min and max
 * values are included in the interval.
 */
public final class DoubleRangeControl extends AttributeKey
{

    private double min;

    private double max;

    public DoubleRangeControl(int category, int level, int order, int id, double min,
        double max)
    {
        // Keys built this way are not undoable.
        this(category, level, order, id, min, max, false);
    }

    public DoubleRangeControl(int category, int level, int order, int id, 
        double min, double max, boolean undoable)
    {
        super(category, level, order, id, undoable);
        this.min = min;
        this.max = max;
    }
    
    @Override
    public final void accept(AttributeVisitor v, String name)
    {
        v.visitRange(this);
    }

    public final double getMin()
    {
        return min;
    }

    public final double getMax()
    {
        return max;
    }
    
    @Override
    public final Value toValue(Object value)
    {
        // Only a Double is accepted; an Integer or any other type throws ClassCastException, and
        // null throws NullPointerException.
        return new DoubleValue(((Double) value).doubleValue());
    }

    @Override
    public final boolean validate(
        Dispatcher view, Value oldValue, AttributeHolder holder)
    {
        // Overrides the base rule without using its arguments and rejects every value, as the base
        // does.
        return false;
    }

    @Override
    public final String getTypeName()
    {
        // For example, min 6.0 and max 26.0 give "DoubleRange[6.0,26.0]".
        return "DoubleRange[" + min + "," + max + "]";
    }
}
