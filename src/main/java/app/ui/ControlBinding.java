/*
 * Link between an editor widget, its action callbacks and its enabled state.
 */
package app.ui;

public interface ControlBinding
{
    public void addListener (ActionCallback callback);
    public void setEnabledState (Object value);
}
