package de.telnetec.geometry;

/**
 * An observer of a construction, told by notifyOthers that another observer changed it.
 */
public interface ChangeListener {

    public void onChange();
}
