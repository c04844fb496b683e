/*
 * Opens the manual in a browser. resolveHelpUrl builds the help location from the "root.help"
 * message, resolved against the install directory, and hands the base URL, the requested reference
 * and the file name to Messages.resolveUrl. A failure while building either URL is logged and
 * leaves the result null, and execute then opens nothing.
 */
package de.telnetec.actions;

import app.ui.BrowserLauncher;
import app.ui.Messages;
import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * cinderella interface for 'help' menu entry.
 */

public final class HelpAction extends CommandAction {
    private final static SharedErrorLog logger = 
        SharedErrorLog.getInstance();
    
    @Override
    public final void execute(final ViewPort vp, boolean additive) {
        URL rel = resolveHelpUrl("manual");
        //- logging...
        new StringBuilder().append("rel = ").append(rel).toString();
        
        if (rel != null) {
            BrowserLauncher.openUrl(rel, port);
        }
    }

    public static URL resolveHelpUrl(String ref) {
        //- logging...
        new StringBuilder().append("helploc = ").append(ref).toString();
        
        File installdir = Application.getInstallDir();
        String helploc = Messages.getString("root.help");
        
        // Leading slashes are stripped so the location resolves relative to the install directory
        // instead of its root; e.g. "/doc/help/index.html" becomes "doc/help/index.html", with
        // filename "index.html".
        while (helploc.startsWith("/")) {
            helploc = helploc.substring(1);
        }
        
        String filename = 
            helploc.substring(helploc.lastIndexOf("/")+1);
        URL urlbase = null;
        
        try {             
            urlbase = 
                new URL(installdir.toURI().toURL(), helploc);
        }
        catch (MalformedURLException mex) {
            SharedErrorLog.logError(mex);
        }
    
        //- logging...
        new StringBuilder().append("urlBase = ").append(urlbase).toString();
        
        URL help = null;
        
        try {
            help = Messages.resolveUrl(urlbase, ref, filename);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    
        //- logging...
        new StringBuilder().append("help = ").append(help).toString();
        
        return help;
    }
}
