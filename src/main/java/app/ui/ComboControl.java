/*
 * Declares a drop-down widget that can add items, select them by text or index, switch editing on
 * or off, and report selection changes to item listeners.
 */
package app.ui;

import java.awt.event.ItemListener;

/**
 * A drop-down list control.
 */
public interface ComboControl extends Component2, Widget, ControlBinding
{
    void addItem(String s);

    void addItemListener(ItemListener listener);

    int getSelectedIndex();

    void setSelectedIndex(int i);
    
    void setEditable(boolean editable);
    
    void selectItem(String s);
}
