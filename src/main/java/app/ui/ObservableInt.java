/*
 * Holds a named int and notifies registered observers when it is set, either only when the value
 * changes or on every call when alwaysNotify is true.
 */
package app.ui;

import java.util.Observable;

public class ObservableInt extends Observable{
    
   
    private String name;
    /**
     * Public, so a direct write skips setValue and notifies no observer.
     */
    public int value;
    private boolean alwaysNotify=false;
    
    public ObservableInt(String name,int initialValue,boolean alwaysNotify) {    
    	super();
    	// Assigned before setValue so that the first call already follows this setting.
    	this.alwaysNotify = alwaysNotify;
    	setValue(initialValue);
    	this.name=name;
    }
    
    public ObservableInt(String name,int initialValue) {    
    	setValue(initialValue);
    	this.name=name;
    }

    /**
     * Observers run while this object's lock is held. A constructor given 0 without alwaysNotify
     * sends no notification.
     */
    public synchronized void setValue(int value){
    	if(!(alwaysNotify || value != this.value)) return;
        this.value=value;
        setChanged();
        notifyObservers();
    }    
    
    public final int getValue(){
        return this.value;
    }

    
    public final String getName(){
        return name;
    }

}
