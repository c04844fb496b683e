/*
 * Declares a bound widget whose numeric range is set by a minimum and a maximum.
 */
package app.ui;

public interface RangeControl extends Widget, ControlBinding
{
    void setMinimum(double min);
    void setMaximum(double d);
}
