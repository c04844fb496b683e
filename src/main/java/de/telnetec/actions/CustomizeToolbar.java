package de.telnetec.actions;

import app.ui.ImageCache;
import app.ui.Messages;
import app.ui.Preferences;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

import javax.swing.JOptionPane;

/**
 * Edits the definition of the toolbar shown at a position, CustomizeToolbar(top) or
 * CustomizeToolbar(bottom): the ';'-separated list of tool sets and tools that the toolbar builder
 * reads from "cinderella.toolbar.&lt;ident&gt;". The windows' toolbars are rebuilt afterwards.
 */
public final class CustomizeToolbar extends CommandAction {
    private String position = "top";

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object argument) {
        position = (String) argument;
    }

    @Override
    public final String getSignature() {
        return getClass().getName() + "(" + position + ")";
    }

    @Override
    public final String getClassName() {
        return getSignature();
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        String ident = port.getToolbarIdent(position);
        if (ident == null)
            return;
        Object edited = JOptionPane.showInputDialog(ImageCache.getMainFrame(), ident,
                Messages.getCaption(getClassName()), JOptionPane.PLAIN_MESSAGE, null, null,
                Preferences.getToolbarProperty(ident));
        // Cancel keeps the toolbar as it is.
        if (edited == null)
            return;
        Preferences.setString("cinderella.toolbar." + ident, ((String) edited).trim());
        Application.getInstance().scheduleRefresh();
    }
}
