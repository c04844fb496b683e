package app.ui;

import java.awt.Color;

/**
 * Every conversion throws LoadException unless a subclass supports it. asInt goes through
 * asDouble, so overriding asDouble also enables asInt.
 */
public class Value
{
    public String asString() throws LoadException
    {
        throw new LoadException(
            "cannot convert " + this + " to String");
    }

    /**
     * Converts the double value to an int by truncation. Throws if there is
     * no double value.
     */
    public int asInt() throws LoadException
    {
        return (int) asDouble();
    }

    public double asDouble() throws LoadException
    {
        throw new LoadException("cannot convert " + this + " to double");
    }

    public boolean asBoolean() throws LoadException
    {
        throw new LoadException(
            "cannot convert " + this + " to boolean");
    }

    public Color asColor() throws LoadException
    {
        throw new LoadException(
            "cannot convert " + this + " to color");
    }

    /** asString under the name the dispatcher's settings use */
    public String getString() throws LoadException
    {
        return asString();
    }

    /** asBoolean under the name the dispatcher's settings use */
    public boolean getBoolean() throws LoadException
    {
        return asBoolean();
    }
}
