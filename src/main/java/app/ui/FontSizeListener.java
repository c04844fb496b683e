package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontSizeListener implements ActionListener
{
    private ObservableDouble value;
    private BaseComboBox combo;
    FontSizeListener(FieldEditorBuilder outer, ObservableDouble inner, BaseComboBox comboBox)
    {
        value = inner;
        combo = comboBox;
    }
    public final void actionPerformed (final ActionEvent e)
    {
        try
        {
            // Assumes the selected item is a String.
            final Double ds = Double.valueOf ((String) combo.getSelectedItem ());
            value.setValue (ds.doubleValue ());
        } catch (final NumberFormatException e1)
        {
            System.err.println ("e1 = " + e1);
            combo.selectItem (Double.toString ((int) (value.getValue () * 100) / 100.0));
        }
    }
}
