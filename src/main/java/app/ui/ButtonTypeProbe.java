/*
 * Visitor that records in isButton whether the visited attribute type is shown as a button-like
 * editor; FieldEditorBuilder.probeButtonType reads the flag right after accept.
 */
package app.ui;

final class ButtonTypeProbe implements AttributeVisitor
{
    public final void visitNumber (final DoubleRangeControl v)
    {
        isButton = false;
    }
    public final void visitInteger (final IntRangeAttribute v)
    {
        isButton = false;
    }
    public final void visitInspectorValue (final NamedIntRangeAttribute v)
    {
        isButton = false;
    }
    public final void visitIndexedColor ()
    {
        isButton = false;
    }
    public final void visitTextArea ()
    {
        // Text area, multiline text, date, text widget, button and reset visits set true; every
        // other visit sets false.
        isButton = true;
    }
    public final void visitTextEdit (final StringAttribute v)
    {
        isButton = false;
    }
    public final void visitMultilineText ()
    {
        isButton = true;
    }
    public final void visitDate ()
    {
        isButton = true;
    }
    public final void visitLabel (final String label)
    {
        isButton = false;
    }
    public final void visitBlackColor ()
    {
        isButton = false;
    }
    public final void visitList (final EnumerationAttribute ea)
    {
        isButton = false;
    }
    public final void visitTextWidget (final ButtonControl base)
    {
        isButton = true;
    }
    public final void visitChoice ()
    {
        isButton = false;
    }
    public final void visitButton (final ButtonAttribute b)
    {
        isButton = true;
    }
    public final void visitReset (final ImageAttribute b)
    {
        isButton = true;
    }
    /**
     * Holds only the result of the latest visit; each visit method overwrites it.
     */
    boolean isButton;
}
