/*
 * Placeholder key for ids kept only for compatibility. It has fixed category 22 and level -1 and
 * carries no value, and accept adds no editor.
 */
package app.ui;

public final class DeprecatedControl extends AttributeKey
{
    public DeprecatedControl(int id)
    {
        // Only the id varies; every deprecated key shares this category, level and order.
        super(22, -1, 0, id);
    }

    @Override
    public final boolean hasValue()
    {
        return false;
    }

    @Override
    public final void accept(AttributeVisitor v, String name)
    {
    }
    
    @Override
    public final String getTypeName()
    {
        return "Deprecated. Only for compatibility purposes";
    }

}
