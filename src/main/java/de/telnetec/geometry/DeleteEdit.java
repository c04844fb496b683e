/*
 * An undoable step over a fixed list of elements. isValid does the work: when restore is true it
 * registers each element again under its saved name, and otherwise it deletes each one. inverse
 * returns a twin over the same lists with the flag flipped.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo of a deletion: applying it registers the deleted elements again, under the names they had;
 * its inverse deletes them again.
 */
public class DeleteEdit extends Operation {

    private final Dispatcher dispatcher;

    private final List elements;

    private final List names;

    /** True: applying puts the elements back; false: applying deletes them. */
    private final boolean restore;

    public DeleteEdit(Dispatcher dispatcher, List elements) {
        // The names are read here, so a restore brings back the names the elements had when this
        // edit was made, not any given to them later.
        this(dispatcher, elements, namesOf(elements), true);
    }

    public DeleteEdit(Dispatcher dispatcher, List elements, List names) {
        this(dispatcher, elements, names, true);
    }

    private DeleteEdit(Dispatcher dispatcher, List elements, List names, boolean restore) {
        this.dispatcher = dispatcher;
        // Both lists are copied, so later changes to the caller's lists leave this edit and its
        // inverses as they are; elements and names pair up by index.
        this.elements = new ArrayList(elements);
        this.names = new ArrayList(names);
        this.restore = restore;
    }

    private static List namesOf(List elements) {
        ArrayList names = new ArrayList();
        for (int n = 0; n < elements.size(); n++) {
            names.add(((PGElement) elements.get(n)).name);
        }
        return names;
    }

    @Override
    public boolean isValid() {
        // An empty edit reports itself invalid and touches nothing.
        if (elements.isEmpty()) {
            return false;
        }
        for (int n = 0; n < elements.size(); n++) {
            PGElement element = (PGElement) elements.get(n);
            if (restore) {
                element.name = (String) names.get(n);
                dispatcher.registerElement(element);
            } else {
                dispatcher.deleteElement(element);
            }
        }
        return true;
    }

    @Override
    public Operation inverse() {
        return new DeleteEdit(dispatcher, elements, names, !restore);
    }

    @Override
    public String toString() {
        return (restore ? "Restore " : "Delete ") + names;
    }
}
