package app.ui;

public final class IndexedColorAttribute extends AttributeKey
{
    public IndexedColorAttribute(final int n, final int i, final int j, final int k)
    {
        super(12, i, j, k);
    }
    public IndexedColorAttribute(final int n, final int i, final int j, final int k, final boolean b)
    {
        super(1, i, j, k, true);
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
