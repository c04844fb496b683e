package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * The changes collected since the last commit (undoable operations, and the elements added, whose
 * undo deletes them), undone together:
 * applying it applies their undo steps, newest first; its inverse redoes them, oldest first.
 */
public class PendingChanges extends Operation {

    private final Dispatcher dispatcher;

    private final ArrayList changes;

    public PendingChanges(Dispatcher dispatcher, ArrayList changes) {
        this.dispatcher = dispatcher;
        this.changes = changes;
    }

    @Override
    public boolean isValid() {
        boolean done = false;
        for (int i = changes.size() - 1; i >= 0; i--) {
            Object o = changes.get(i);
            if (o instanceof Operation) {
                done |= ((Operation) o).isValid();
            } else if (o instanceof PGElement) {
                // an element added in this step: undoing the step deletes it, newest first
                dispatcher.deleteElement((PGElement) o);
                done = true;
            }
        }
        return done;
    }

    @Override
    public boolean isReversible() {
        for (int i = 0; i < changes.size(); i++) {
            if (changes.get(i) instanceof Operation && ((Operation) changes.get(i)).isReversible()) {
                return true;
            }
            if (changes.get(i) instanceof PGElement) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Operation inverse() {
        ArrayList inverses = new ArrayList();
        // the added elements come back, in the order they were added, under their names
        ArrayList added = new ArrayList();
        for (int i = 0; i < changes.size(); i++) {
            if (changes.get(i) instanceof PGElement) {
                added.add(changes.get(i));
            }
        }
        for (int i = changes.size() - 1; i >= 0; i--) {
            Object o = changes.get(i);
            if (o instanceof Operation) {
                Operation inv = ((Operation) o).inverse();
                if (inv != null) {
                    inverses.add(inv);
                }
            }
        }
        if (!added.isEmpty()) {
            inverses.add(new DeleteEdit(dispatcher, added));
        }
        return new PendingChanges(dispatcher, inverses);
    }

    @Override
    public String toString() {
        return "Pending " + changes;
    }
}
