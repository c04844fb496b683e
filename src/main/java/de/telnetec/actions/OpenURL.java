package de.telnetec.actions;

import app.ui.SharedErrorLog;

import de.telnetec.ports.ViewPort;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

/**
 * Opens a page in the system's browser. The argument is an absolute URL, or a page reference
 * that is resolved like the help pages, e.g. OpenURL(de.telnetec.License).
 */
public final class OpenURL extends StringArgumentAction {

    @Override
    public final String getClassName() {
        return getSignature();
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        // Without desktop support there is no browser to hand the page to.
        if (!Desktop.isDesktopSupported())
            return;
        try {
            URI page;
            if (argument.indexOf("://") > 0) {
                page = new URI(argument);
            } else {
                URL url = HelpAction.resolveHelpUrl(argument);
                if (url == null)
                    return;
                page = url.toURI();
            }
            Desktop.getDesktop().browse(page);
        } catch (Exception e) {
            SharedErrorLog.logError("cannot open " + argument + ": " + e);
        }
    }
}
