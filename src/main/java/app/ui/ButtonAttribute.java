package app.ui;

/**
 * An attribute shown as a push button. Its label is looked up in Messages on every call, not
 * stored.
 */
public class ButtonAttribute extends AttributeKey
{
    public ButtonAttribute(final int n, final int i, final int j, final int k, final String s)
    {
        // The five-argument form passes false for the flag.
        this(n, i, j, k, s, false);
    }
    public ButtonAttribute(final int n, final int i, final int j, final int k, final String s, final boolean b)
    {
        super(n, i, j, k, b);
        key = s;
    }
    public final void accept (final AttributeVisitor builder, final String particle)
    {
        builder.visitButton (this);
    }
    public final String getLabel ()
    {
        return Messages.getString (key);
    }
    public final String getTypeName ()
    {
        return "Button[" + Messages.getString (key) + "]";
    }
    public boolean hasValue ()
    {
        return true;
    }
    public final Value toValue (final Object obj)
    {
        // obj must be a String; any other type throws ClassCastException.
        return new StringValue ((String) obj);
    }
    private String key;


}
