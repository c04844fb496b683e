/*
 * Value that holds a boolean and can also be read as int 1/0 or double 1.0/0.0; asString and
 * asColor still throw, as Value does.
 */
package app.ui;

public final class BooleanValue extends Value
{
    private boolean value;


    private static final SharedErrorLog logger = SharedErrorLog.getInstance();

    // instances not kept in a field
    static
    {
        new BooleanValue(false);
        new BooleanValue(true);
    }

    public BooleanValue(boolean value)
    {
        this.value = value;
    }

    @Override
    public final boolean asBoolean()
    {
        return value;
    }

    @Override
    public final int asInt()
    {
        // Overridden directly; the base asInt would call asDouble and give the same 1 or 0.
        return value ? 1 : 0;
    }

    @Override
    public final double asDouble()
    {
        return value ? 1.0d : 0d;
    }
}
