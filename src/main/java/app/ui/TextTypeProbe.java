/*
 * Visitor that sets isText to whether the visited attribute type counts as text for
 * FieldEditorBuilder.probeTextType. Only the label and black-colour visits set true; every other
 * visit sets false.
 */
package app.ui;

final class TextTypeProbe implements AttributeVisitor
{
    /**
     * Result of the latest visit only; each visit overwrites it.
     */
    boolean isText;
    public final void visitNumber (final DoubleRangeControl v)
    {
        isText = false;
    }
    public final void visitInteger (final IntRangeAttribute v)
    {
        isText = false;
    }
    public final void visitInspectorValue (final NamedIntRangeAttribute v)
    {
        isText = false;
    }
    public final void visitIndexedColor ()
    {
        isText = false;
    }
    public final void visitTextArea ()
    {
        isText = false;
    }
    public final void visitTextEdit (final StringAttribute v)
    {
        isText = false;
    }
    public final void visitMultilineText ()
    {
        isText = false;
    }
    public final void visitDate ()
    {
        isText = false;
    }
    public final void visitLabel (final String label)
    {
        isText = true;
    }
    public final void visitBlackColor ()
    {
        isText = true;
    }
    public final void visitList (final EnumerationAttribute ea)
    {
        isText = false;
    }
    public final void visitTextWidget (final ButtonControl base)
    {
        isText = false;
    }
    public final void visitChoice ()
    {
        isText = false;
    }
    public final void visitButton (final ButtonAttribute b)
    {
        isText = false;
    }
    public final void visitReset (final ImageAttribute b)
    {
        isText = false;
    }
}
