/*
 * Shows a value as read-only text in an 11-point plain label and ignores any listeners it is
 * given.
 */
package app.ui;

import java.awt.Font;

import javax.swing.JLabel;

public final class ValueLabel extends JLabel implements TextInput
{
    public ValueLabel(String s)
    {
        setFont(new Font(getFont().getName(), Font.PLAIN, 11));
        setText(s);
    }
         
    public final void addListener(ActionCallback el)
    {}
    
    /**
     * A null value clears the label; any other value is shown through its toString.
     */
    public final void setEnabledState(Object oo)
    {
        if (oo == null)
            setText("");
        else
            setText(oo.toString());
    }
}
