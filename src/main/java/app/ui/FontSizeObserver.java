package app.ui;

import java.util.Observable;
import java.util.Observer;

final class FontSizeObserver implements Observer
{
    private BaseComboBox combo;
    private ObservableDouble value;
    FontSizeObserver(FieldEditorBuilder outer, BaseComboBox comboBox, ObservableDouble inner)
    {
        combo = comboBox;
        value = inner;
    }
    public final void update (final Observable val, final Object arg)
    {
        // Shows the value truncated, not rounded, to two decimals: 12.349 becomes "12.34" and 10
        // becomes "10.0".
        combo.selectItem (Double.toString ((int) (value.getValue () * 100) / 100.0));
    }
}
