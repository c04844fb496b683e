/*
 * Opens a help address in the system browser when an action fires, resolving it through HelpAction
 * first.
 */
package app.ui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;

import de.telnetec.actions.HelpAction;

final class UrlOpener implements ActionListener
{
   private String url;

   UrlOpener(String u)
   {
       url = u;
   }
   
   public final void actionPerformed(ActionEvent ae)
   {   
       // On platforms without Desktop support the action does nothing; failures from browse or URI
       // conversion are printed and otherwise ignored.
       if (Desktop.isDesktopSupported())
       {
         try
         {
           Desktop.getDesktop().browse(HelpAction.resolveHelpUrl(url).toURI());
         }
         catch(IOException e)
         {
           e.printStackTrace();
         }
         catch(URISyntaxException uri)
         {
           uri.printStackTrace();
         }
       }
   }
}
