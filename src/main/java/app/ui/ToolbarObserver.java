/*
 * Passes changes of a ToolbarPanel's counter on to every registered ActionCallback along with the
 * panel's Value adapter, but stays silent while the panel is setting the value itself.
 */
package app.ui;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Internally delegate the Observer functionaility.
 *
 */

final class ToolbarObserver implements Observer {

	private ToolbarPanel owner;
	
	ToolbarObserver(ToolbarPanel owner) {
		this.owner = owner;
	}
@Override
public final void update(Observable arg0, Object arg1) {
	if (owner.updating) return;
	for (Iterator it = owner.listeners.iterator();it.hasNext();) {
		ActionCallback x = (ActionCallback)it.next();
		x.onAction(owner.adapter, false, null);
	}
}
}
