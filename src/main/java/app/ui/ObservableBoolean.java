/*
 * Boolean value holder that notifies java.util.Observable observers when setValue changes it, or
 * on every call if alwaysNotify is set.
 */
package app.ui;

import java.util.Observable;

public final class ObservableBoolean extends Observable{
    
   
    private String name;
    public boolean value;
    private boolean alwaysNotify=false;
    
    public ObservableBoolean(String name,boolean initialValue,boolean alwaysNotify) {    
    	this.alwaysNotify = alwaysNotify;
    	setValue(initialValue);
    	this.name=name;
    }
    
	public ObservableBoolean(String name,boolean initialValue) {    
		setValue(initialValue);
    	this.name=name;
    }
    
    public final void setValue(boolean value){
    	// E.g. without alwaysNotify, calling setValue(true) twice notifies once; the two-argument
    	// constructor leaves alwaysNotify false, so an initial false causes no notification.
    	if(!(alwaysNotify || value != this.value)) return;
        this.value=value;
        setChanged();
        notifyObservers();
    }    
    
    public final boolean getValue(){
        return this.value;
    }

    
    public final String getName(){
        return name;
    }

    /** the same as getValue */
    public final boolean isEnabled() {
        return value;
    }
}
