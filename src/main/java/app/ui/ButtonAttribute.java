/*
 * Attribute key presented as a push button whose label is looked up in the message bundle by
 * labelKey; visitors see it through visitButton.
 */
package app.ui;

public class ButtonAttribute extends AttributeKey
{
    public ButtonAttribute(final int category, final int level, final int order, final int id, final String labelKey)
    {
        // Defaults to not undoable.
        this(category, level, order, id, labelKey, false);
    }
    public ButtonAttribute(final int category, final int level, final int order, final int id, final String labelKey, final boolean undoable)
    {
        super(category, level, order, id, undoable);
        this.labelKey = labelKey;
    }
    public final void accept (final AttributeVisitor builder, final String particle)
    {
        builder.visitButton (this);
    }
    public final String getLabel ()
    {
        return Messages.getString (labelKey);
    }
    public final String getTypeName ()
    {
        // Type name wraps the looked-up label, e.g. Button[Reset] for a label text of Reset.
        return "Button[" + Messages.getString (labelKey) + "]";
    }
    public boolean hasValue ()
    {
        return true;
    }
    public final Value toValue (final Object obj)
    {
        // Expects obj to be a String; any other type throws ClassCastException.
        return new StringValue ((String) obj);
    }
    private String labelKey;


}
