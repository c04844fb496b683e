/*
 * Keeps a check box menu item in step with an element's clipping field: the tick shows whether
 * clipping is 2, and each toggle writes 2 or 0, recomputes the element and requests a redisplay.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/** a check box menu item that switches clipping of an element on and off.
 */
public final class ClippedMenuItem extends JCheckBoxMenuItem implements ItemListener {
		
	private PGElement element;
	private Dispatcher port;	
	
	public ClippedMenuItem(PGElement element,Dispatcher port) {
		super(Messages.getString("clipped")); //$NON-NLS-1$
		this.port = port;
		setState(element.appearance.clipping==2); 
		// Registered after setState, so setting the initial tick cannot reach itemStateChanged
		// before element is assigned.
		addItemListener(this); 
		this.element = element;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent arg0) {
		element.appearance.clipping 
		= (arg0.getStateChange() == ItemEvent.SELECTED) ? 2 : 
				0;
		element.algorithm.update();
		Dispatcher.displayUpdater.requestUpdate(port);
	}
	
}
