package app.ui;

import java.util.Observable;

public class ObservableObject extends Observable {

    private boolean alwaysNotify;

    private String name;

    public Object value;

    public ObservableObject(String name) {
        this.alwaysNotify = false;
        setValue(null);
        this.name = name;
    }

    /**
     * @param name
     * @param alwaysNotify - if set to true, every call of setValue triggers notifyObservers and change
     */
    public ObservableObject(String name, boolean alwaysNotify) {
        this.alwaysNotify = alwaysNotify;
        // With alwaysNotify true this notifies even though the value stays null. No observer is
        // registered yet.
        setValue(null);
        this.name = name;
    }

    public void setValue(Object value) {
        // Compares by identity, not equals, so an equal but distinct object still notifies.
        if (!alwaysNotify && value == this.value)
            return;
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public final String getName() {
        return name;
    }

    public final Object getValue() {
        return this.value;
    }

    /** the same as getValue */
    public final Object get() {
        return this.value;
    }
}
