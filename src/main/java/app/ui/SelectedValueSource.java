/*
 * Exposes a combo box's current selection as a Value string; the cast needs the selected item to
 * be a String or null.
 */
package app.ui;

final class SelectedValueSource extends Value
{
    private BaseComboBox combo;
    
    SelectedValueSource(BaseComboBox s)
    {
        combo = s;
    }
    public final String asString()
    {
        return (String)combo.getSelectedItem();
    }
}
