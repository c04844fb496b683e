package app.ui;

import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;

/**
 * Observable holding the current mode; mode switches are
 * handed to the dispatcher and guarded by a simple lock
 *
 */
public final class ModeObservable extends ObservableObject{
	
    /**
     * Switches that arrive while another one holds the lock are dropped, not queued.
     */
    private static SharedErrorLog LOG = SharedErrorLog.getInstance();
    Dispatcher owner;
	
	/*
	 * a flag that indicates that mode switches are ok
	 */
	private boolean unlocked = true;
	
	/**
	 * The boolean argument is not used. The superclass is always told to notify, so re-selecting
	 * the current mode still reaches observers.
	 */
	public ModeObservable(String name, boolean b, Dispatcher owner) {
		super(name,true);//mode changing - always notify
		this.owner = owner;
	}

	/**
	 * Non-blocking: returns false at once if a switch is already in progress.
	 */
	synchronized private boolean tryAcquire(){
		if (unlocked) {
			unlocked = false;
			return true;
		}else{
			return false;
		}
	}
	
	synchronized private void release(){
		unlocked = true;
	}
      
	/**
	 * sets the mode if the switch lock can be obtained
	 */
    @Override
    public final void setValue(Object value) {
    	
        if (value == null) {
            return;
        } 
        
        if (!Preferences.isSandboxed())
            ConstructionFiles.init();

        try {
            if(tryAcquire()){
		        // Scheduled before super.setValue, so the task still receives the previous mode as
		        // oldMode.
		        Dispatcher.displayUpdater
		                .schedule(new ModeSwitchTask(this, (BaseMode)value, (BaseMode)super.getValue()));            
		        super.setValue(value);
		        release();
            }
    	} catch (Exception e) {
    		Dialogs.reportException(e, false, this.owner);
    		// Released here too, because an exception must not leave mode switching locked for
    		// good.
    		release();
    	}
    }

	/**
	 * @return the current value
	 */
	public final Object getCurrent() {
		return value;
	}
}
