package app.ui;

import java.awt.Component;

/**
 * Request focus in a EventQueue safe manner
 */
final class FocusComponentTask implements Runnable
	{
	private WindowCloser owner;
	/**
	 * Queued only when the owner's target is a Component, so the cast holds.
	 */
	FocusComponentTask(WindowCloser owner)
		{
		this.owner = owner;
		}
	
	@Override
	public final void run()
		{
		((Component)owner.target).requestFocus();
		}	
	}
