package app.ui;

import java.awt.Window;

/**
 * Queued task that hides the window on Escape; it behaves like CloseWindowAction.
 */
final class EscapeCloseAction extends Task 
	{
	private Window object;
	private WindowCloser owner;
	EscapeCloseAction(WindowCloser owner, Window o)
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
