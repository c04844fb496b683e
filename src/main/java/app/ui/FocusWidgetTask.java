package app.ui;

/**
 * Request focus in a EventQueue safe manner
 */
final class FocusWidgetTask implements Runnable
	{
	private WindowCloser owner;
	/**
	 * Queued only when the owner's target is a Widget, so the cast holds.
	 */
	FocusWidgetTask(WindowCloser owner)
		{
		this.owner = owner;
		}
	
	@Override
	public final void run()
		{
		((Widget)owner.target).requestFocus();
		}	
	}
