/*
 * On a click, asks the applet context reached through info to show a fixed homepage address. A
 * malformed URL is silently ignored.
 */
package de.telnetec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

class HomepageClickListener extends MouseAdapter
{
	final AppletInfo info;
	HomepageClickListener(AppletInfo info){
				this.info=info;
	}
	@Override
	public void mouseClicked(MouseEvent event) 
	{
		try {
			info.context.port.appletContext.showDocument(new URL("http://homepage.example/"));
		} catch (MalformedURLException e) {
		}
	}
}
