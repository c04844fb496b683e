package de.telnetec.actions;

import app.ui.InspectorWindow;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

/**
 * Opens the inspector on its first page. Element menus add their own listener to this item, which
 * shows the clicked elements in it.
 */
public final class Inspect extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        InspectorWindow.showAt(Application.getInstance(), 0);
    }
}
