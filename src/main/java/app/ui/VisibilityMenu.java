/*
 * Menu with three visibility choices for one PGElement. Choosing an item first reads the element's
 * opacity attribute, then sets the appearance level to 9, 5 or 0 and updates the element's
 * algorithm. An AttributeChangeEdit holding the earlier value is recorded in the dispatcher's
 * history, the dispatcher is flagged for redraw and it is queued on the shared display updater.
 */
package app.ui;

import de.telnetec.geometry.AttributeChangeEdit;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import javax.swing.JMenuItem;
import javax.swing.JMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public final class VisibilityMenu extends JMenu implements ActionListener
	{
	private PGElement element;
	private static final SharedErrorLog logger = SharedErrorLog.getInstance();
	private Dispatcher owner;
	
	public VisibilityMenu(PGElement e, Dispatcher owner)
		{
		super(Messages.getTitle("visibility"));
		this.owner = owner;
		
		JMenuItem mi;
		
		mi = new JMenuItem(Messages.getLabel("visibility9"));
		mi.setActionCommand("full"); mi.addActionListener(this); add(mi);
		mi = new JMenuItem(Messages.getLabel("visibility5"));
		mi.setActionCommand("half"); mi.addActionListener(this); add(mi);
		mi = new JMenuItem(Messages.getLabel("visibility0"));
		mi.setActionCommand("none"); mi.addActionListener(this); add(mi);
				
		element = e;
		}
	
	@Override
	public final void actionPerformed(ActionEvent ae)
		{
		String cmd = ae.getActionCommand();
		Object oldValue;
		// If opacity is unsupported the error is logged, and nothing is changed or recorded.
		try		{
				oldValue = element.getAttributeValue(AttributeKey.OPACITY, null);
				}
		catch (UnsupportedAttributeException err)
				{
				logger.logErrorWithTrace("Programming Error", err);
				return;
				}
		// A command other than these three still runs the update, record and redraw steps that
		// follow.
		if(cmd.equals("full"))
			element.appearance.setVisibilityLevel(9);
		if(cmd.equals("half"))
			element.appearance.setVisibilityLevel(5);
		if(cmd.equals("none"))
			element.appearance.setVisibilityLevel(0);
		element.algorithm.update();
		ArrayList elem = new ArrayList(1);
		elem.add(element);
		AttributeChangeEdit change = new AttributeChangeEdit(elem, oldValue, AttributeKey.OPACITY);
		owner.history.record(change);
		owner.needsRedraw = true;
		Dispatcher.displayUpdater.enqueue(owner);
		}
	}
