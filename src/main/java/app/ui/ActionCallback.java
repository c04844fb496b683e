/*
 * Callback a control binding calls with a value, keys flag and selection.
 */
package app.ui;

public interface ActionCallback
{
    public void onAction (Value v, boolean keysDown, Object selection);
}
