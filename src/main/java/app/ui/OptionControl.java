/*
 * Declares a bound widget with column and row counts, a checked state and a format setting.
 */
package app.ui;

public interface OptionControl extends Widget, ControlBinding
{
    void setColumns(int columns);
    
    void setRows(int i);
    
    void setChecked(boolean checked);
    
    void setFormat(Lifecycle format);
}
