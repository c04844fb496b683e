package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * The changes collected since the last commit (each an undoable operation), undone together:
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
        }
        return false;
    }

    @Override
    public Operation inverse() {
        ArrayList inverses = new ArrayList();
        for (int i = changes.size() - 1; i >= 0; i--) {
            Object o = changes.get(i);
            if (o instanceof Operation) {
                Operation inv = ((Operation) o).inverse();
                if (inv != null) {
                    inverses.add(inv);
                }
            }
        }
        return new PendingChanges(dispatcher, inverses);
    }

    @Override
    public String toString() {
        return "Pending " + changes;
    }
}
