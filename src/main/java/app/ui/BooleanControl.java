/*
 * Attribute key for true/false values. Its editor comes from visitName with the given name, and
 * toValue wraps a Boolean into a BooleanValue.
 */
package app.ui;

/**
 * A boolean attribute has the two values true and false.
 */
public final class BooleanControl extends AttributeKey
{

    public BooleanControl(int category, int level, int order, int id)
    {
        this(category, level, order, id, false);
    }

    public BooleanControl(int category, int level, int order, int id, boolean undoable)
    {
        super(category, level, order, id, undoable);
    }

    @Override
    public final Value toValue(Object value)
    {
        // A non-Boolean argument throws ClassCastException, and null throws NullPointerException
        // on unboxing.
        return new BooleanValue(((Boolean) value).booleanValue());
    }

    @Override
    public final void accept(AttributeVisitor v, String name)
    {
        v.visitName(name);
    }

    @Override
    public final String getTypeName()
    {
        return "Boolean";
    }
}
