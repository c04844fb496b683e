package app.replay;

import app.ui.ActionButton;

/**
 * A panel of buttons, each placed by a layout constraint.
 */
public interface ButtonPanel {

    public void addButton(String constraint, ActionButton button);
}
