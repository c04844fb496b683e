/*
 * An attribute edited through the indexed colour panel. Visiting it calls visitIndexedColor, and
 * toValue wraps an Integer in an IntValue.
 */
package app.ui;

public final class IndexedColorAttribute extends AttributeKey
{
    public IndexedColorAttribute(final int category, final int level, final int order, final int id)
    {
        // The category argument is not used; 12 is always passed.
        super(12, level, order, id);
    }
    public IndexedColorAttribute(final int category, final int level, final int order, final int id, final boolean undoable)
    {
        // Neither category nor undoable is used; the superclass always gets category 1 and true.
        super(1, level, order, id, true);
    }
    /**
     * The particle is ignored.
     */
    public final void accept (final AttributeVisitor builder, final String particle)
    {
        builder.visitIndexedColor ();
    }
    public final String getTypeName ()
    {
        return "IndexedColor";
    }
    public final Value toValue (final Object obj)
    {
        // obj must be an Integer; any other type throws ClassCastException.
        return new IntValue ((Integer) obj);
    }
}
