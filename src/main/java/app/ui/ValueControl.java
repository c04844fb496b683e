/*
 * Declares a widget with a label, an enabled state, a settable value and an array of integer
 * values.
 */
package app.ui;

public interface ValueControl extends Widget
{
    void setLabel(String string);
    
    int[] getValues();

    void setValue(int value);
    void setEnabled(boolean b);
}
