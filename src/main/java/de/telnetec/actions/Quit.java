/*
 * Quits the application by passing a QuitRunnable built from this action to
 * LayoutHelper.invokeOnAwt.
 */
package de.telnetec.actions;

import app.ui.LayoutHelper;

import de.telnetec.ports.ViewPort;

/**
 * quits the application.
 */

public class Quit extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        LayoutHelper.invokeOnAwt(new QuitRunnable(this));
    }
}
