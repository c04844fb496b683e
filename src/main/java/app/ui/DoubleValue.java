/*
 * Value that holds a double; asInt comes from Value and truncates, so 2.9 reads as 2.
 */
package app.ui;

public final class DoubleValue extends Value
{
    private double value;


    public DoubleValue(double d)
    {
        value = d;
    }

    @Override
    public final double asDouble()
    {
        return value;
    }
}
