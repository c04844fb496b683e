/*
 * Resolves a help chapter to a URL under the installation directory and opens the "manual"
 * chapter. getHelpURL joins the install directory with the "root.help" text, then passes that
 * base, the chapter name and the last path segment to StatusText.resolve; perform opens whatever
 * URL comes back.
 */
package de.telnetec.actions;

import app.replay.Log;
import app.replay.StatusText;
import app.replay.UrlOpener;

import de.telnetec.Application;
import de.telnetec.ports.DrawContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Show help action.
 */
public class HelpAction
    extends BaseAction {

  private static final Log LOG = Log.forName(
      "de.telnetec.actions.Contents");

  @Override
  public void perform(DrawContext context, boolean selection) {
    URL rel = getHelpURL("manual");
    LOG.debug("rel = " + rel);
    // getHelpURL returns null when resolving throws, and then nothing is opened.
    if (rel != null)
    UrlOpener.open(rel, this.owner);
  }

  /**
   * Get the URL to display help.
   *
   * @param helpname name of the help chapter
   */
  public static URL getHelpURL(String helpname) {
    LOG.debug("helploc = " + helpname);
    File installDir = Application.getInstallDirectory();

    URL urlBase = null;

    // Leading slashes are stripped so the URL below resolves the chapter against the installation
    // directory; with URL(context, spec), a spec starting with "/" would replace that directory's
    // path.
    String chapter = StatusText.getString("root.help");
    // remove leading "/"
    while (chapter.startsWith("/"))
      chapter = chapter.substring(1);
    // When there is no slash, lastIndexOf gives -1 and the +1 makes the whole chapter the language
    // file; for "help/en/index" it is "index".
    String langfile = chapter.substring(chapter.lastIndexOf("/") + 1);

    try {
      // URL to root of help file
      urlBase = new URL(installDir.toURI().toURL(), chapter);
    }
    catch (MalformedURLException ex) {
      LOG.error(ex);
    }

    LOG.debug("urlBase = " + urlBase);
    URL help = null;
    try {
      help = StatusText.resolve(urlBase, helpname, langfile);
    }
    catch (MalformedURLException ex1) {
      ex1.printStackTrace();
    }
    LOG.debug("help = " + help);

    return help;
  }

}
