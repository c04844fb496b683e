package app.ui;

import java.awt.Window;

/**
 * Queued task that hides the window taken from a closing event; finish has nothing to do.
 */
final class CloseWindowAction extends Task 
	{
	private Window object;
	private WindowCloser owner;
	CloseWindowAction(WindowCloser owner, Window o)
		{
		super();
		this.owner = owner;
		object = o;
		}
	@Override
	public final void execute()
		{
		// hide the window
		object.setVisible(false);
		// and dispose it, if the closer was created with disposal enabled
		if(owner.disposeOnClose)
			object.dispose();
		}
	@Override
	public final void finish()
		{}
	}
