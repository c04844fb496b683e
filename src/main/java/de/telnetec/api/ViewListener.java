package de.telnetec.api;

import java.util.Collection;

/**
 * Follows the selection of a construction (Construction.addView, removeView).
 */
public interface ViewListener {

    /** the selection is now selected; added came into it, removed left it */
    void selectionChanged(Collection selected, Collection added, Collection removed);

    /**
     * This listener was removed from the construction: nothing was added, and removed is the
     * selection it no longer follows.
     */
    void viewRemoved(Collection selected, Collection added, Collection removed);
}
