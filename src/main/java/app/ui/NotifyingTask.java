package app.ui;

/**
 * runs the delegate task, then notifies the object waiting on the lock
 */
public final class NotifyingTask extends AbstractJob {
	
	private final Object lock;
	private Task delegate;
	
	public NotifyingTask(Task delegate, Object lock) {
		this.delegate=delegate;
		this.lock=lock;		
	}
	@Override
	public final void execute() {
		try {
			delegate.execute();
		} finally {
  		// notify needs the monitor held. A waiter is woken even if delegate.execute throws.
  		synchronized (lock) {
            lock.notify();
        }
		}
	}

	
}
