/*
 * ButtonAttribute whose constructor ignores the position arguments and always uses 22, 10, 3, 281,
 * keeping only labelKey.
 */
package app.ui;

final class PointImageControl extends ButtonAttribute
{
    PointImageControl(int category, int level, int order, int id, 
            String labelKey)
    {
        super(22, 10, 3, 281, labelKey);
    }

    @Override
    public final boolean hasValue()
    {
        return super.hasValue();
    }
}
