/*
 * Shows a context menu for whatever lies under the mouse in a view port. A press opens it on a
 * popup trigger or when an earlier click left clickPending set. A click opens it on a popup
 * trigger, or, if no popup has been shown yet, sets clickPending and opens it. Both flags are
 * cleared only by onActivate. showPopup collects the elements at the pointer and builds one of
 * three menu layouts, which is shown later on the AWT thread.
 */
package de.telnetec.modes;

import app.ui.LayoutHelper;
import app.ui.Messages;
import app.ui.Preferences;

import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementLayer;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * class which handles popup menu events (usually, this means a click with the right mouse button)
 */
public class PopupMenuMode extends BaseMode {

	private boolean popupShown = false;
	
	private boolean clickPending = false;
	
	@Override
	public final void onMousePressed (MouseEvent e, Vec onLine,
			ViewPort port) {
		if (clickPending || e.isPopupTrigger()) {
		    popupShown = true;
		    showPopup(e);
		}
	}
    
   
    @Override
    public final void onMouseClicked (MouseEvent e, Vec onLine, ViewPort port) {
        if (e.isPopupTrigger()) {
        	popupShown = true;
        	showPopup(e);
        } else {
        		if (!popupShown) {
        			clickPending = true;
        			showPopup(e);
        		}
        }
    }
        	
    
	private void showPopup(MouseEvent e) {
		// The event source must be a ViewPort; the cast assumes it.
		ViewPort port = (ViewPort)(e.getSource());
		JPopupMenu popup;
		int x = e.getX(), y = e.getY();
		ElementLayer result = new ElementLayer();

		port.renderList (result, x, y);
		int size = result.count();

		// With several hits, each element gets its own submenu, and general items are added
		// outside sandbox mode.
		if (size > 1) {                
			popup = new JPopupMenu ( Messages.get("whichObject") );
			for (int i=0; i<size; i++) {
				de.telnetec.ports.BasePort el = result.get(i);
				JMenu jm = new JMenu ( "aaa" );
				el.fillMenu(jm, dispatcher); 
				popup.add (jm);
			}
			if(!Preferences.isSandboxed())
				ElementPort.populateMenu (dispatcher, popup, result.getPosition(), port);
		} else if (size == 1) {
		    de.telnetec.ports.BasePort el = result.get(0);
		    
		    JMenu jm = new JMenu();
		    popup = new JPopupMenu();
		    el.fillMenu(jm, dispatcher); 
		    // The preference adds the temporary menu's name as a title above a separator.
		    if (Preferences.getBoolean("cinderella.showtitleonpopup")) { 
		    	popup.add(new JLabel(jm.getName()));
		    	popup.addSeparator();
		    }
		    // The items are copied flat into the popup, so a single hit shows no nested submenu.
		    LayoutHelper.copyMenuItems(popup, jm);
		    
		} else {
		    // With no hits, the port supplies its own menu, which may be null.
		    popup = port.createPopupMenu (dispatcher);
		} 
			
		if (popup != null) {
		    LayoutHelper.findWindow(port).add(popup);
		    
		    LayoutHelper.invokeOnAwt(new PopupMenuRunnable(this, popup, port, x, y));
		}
    }
    
    @Override
    public final void onActivate() {
    	clickPending = popupShown = false;
    }
    
    
}
