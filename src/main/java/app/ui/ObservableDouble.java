/*
 * Double value holder whose synchronized setValue notifies observers only when the new value
 * differs from the current one.
 */
package app.ui;

import java.util.Observable;

public final class ObservableDouble extends Observable{
    
   
    private String name;
    public double value;
    private boolean alwaysNotify=false;
    
    public ObservableDouble(String name,double initialValue) {    
    	setValue(initialValue);
    	this.name=name;
    }
    
    public final synchronized void setValue(double value){
    	// NaN never equals itself, so setting NaN notifies on every call.
    	if(!(value != this.value)) return;
        this.value=value;
        setChanged();
        notifyObservers();
    }    
    
    public final double getValue(){
        return this.value;
    }

    
    public final String getName(){
        return name;
    }

}
