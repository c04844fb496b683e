package de.telnetec.actions;

import app.ui.MenuAction;
import app.ui.Messages;
import app.ui.MainWindow;
import app.ui.Task;
import app.ui.ActionJob;
import app.ui.LayoutHelper;
import app.ui.ActionControl;
import app.ui.FrameMenuItem;
import app.ui.ModeObservable;
import app.ui.ImageCache;
import app.ui.ComponentFactory;
import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.EventRecord;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * abstract base class of all commands. 
 * knows how to become a menu item and/or a button.
 */

public abstract class CommandAction
	extends MenuAction
	implements ActionListener {

	private static final SharedErrorLog logger = SharedErrorLog.getInstance();
		
	/**
	 * Order matters: the hosting window is found and made the main frame, the view port is taken
	 * from it, the event is recorded, and only then is the job run and the port refreshed.
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

	    // determine the window hosting that action...
		
	    Window w = null;
	    // A FrameMenuItem is resolved through its bound frame; any other Component source, or an
	    // item bound to no frame, is resolved through its window hierarchy.
	    if (e.getSource() instanceof FrameMenuItem && ((FrameMenuItem) e.getSource()).getFrame() != null) {
	        w = ((FrameMenuItem) e.getSource()).getFrame();
	    }
	    else if (e.getSource() instanceof Component) {
	    	w = LayoutHelper.findWindow((Component)e.getSource());
	    }
	    // if we could not find it, assume the main window
	    else {
	        w = ImageCache.getMainFrame();
	    }

	    // the found window becomes the main frame
	    if (w != null) {
	        // The cast requires the found window to be a Frame.
	        ImageCache.setMainFrame((Frame)w);
	    }
	    
	    // if it is a main window, get its view port, otherwise
	    // there is none
	    
	    ViewPort vp = null;
	    // Any window other than a MainWindow leaves vp null, so execute implementations must
	    // accept a null view port.
	    if (w instanceof MainWindow) {
	        vp = ((MainWindow)w).getDisplayPort();
	    }
	    
		// Holding shift while triggering sets additive.
		final boolean additive =(e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		
		Task job = ActionJob.create(this, vp, additive, port);

		// The event is recorded before the job runs, so a replay sees the action in the same
		// order.
		if (CinderellaEvent.isRecording()) {
			EventRecord ce = new EventRecord(port, this, additive, vp);

			//- logging...
			new StringBuilder().append("ce = ").append(ce).toString();
			
			Application.fireEvent(ce);
		}
				
		// The job runs first, then the port is refreshed to show its result.
		Dispatcher.displayUpdater.runJob(job);
		Dispatcher.displayUpdater.refresh(port);
	}

	/**
	 * run an action on the active view port (may be null);
	 * additive is set when shift was held.
	 */

	public abstract void execute(ViewPort active, boolean additive);

	/**
	 * all commandactions know how to create buttons or menus.
	 */

	@Override
	public final JComponent createComponent(boolean menuButton) {

		// Caption, icon and tooltip are all looked up by the class name.
		ActionControl cb =
			ComponentFactory.createButton(
				Messages.getCaption(getClassName()),
				Messages.getIcon(getClassName()));
				
		cb.addActionListener(this);

		String cap = Messages.getTooltip(getClassName());

		// The tooltip is set only when a message exists for this class.
		if (cap != null)
			cb.setToolTipText(cap);

		return (JComponent) cb;
	}
		
	@Override
	public final JMenuItem createMenuItem(String agroup, ModeObservable mode, ViewPort vp) {
	    // Menu items from this path are always bound to the window of vp.
	    return createRecentMenuItem(vp);
	}
	
	/** the menu item of createRecentMenuItem, under the names the menu builders call */
	public final JMenuItem getMenuItem(ViewPort vp) { return createRecentMenuItem(vp); }
	public final JMenuItem createMenuItem(ViewPort vp) { return createRecentMenuItem(vp); }

	/**
	 * creates a menu item bound to the window of the given view port
	 */
	
	public final JMenuItem createRecentMenuItem(ViewPort vp) {
	    String caption = Messages.getCaption(getClassName());

		// Binding the item to its frame lets actionPerformed find the window even though the menu
		// item is not inside it.
		FrameMenuItem mi = 
		    new FrameMenuItem(caption, (Frame)LayoutHelper.findPortWindow(vp));
		
		mi.addActionListener(this);
		applyShortcut(mi);

		return mi;
	}

	/** the command's name, the key of its texts in the message bundle */
	public String getName() {
		return getClassName();
	}

	public String getCommandName() {
		return getName();
	}
}
