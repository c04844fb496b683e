package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo of a drag that rebuilt the dependents of a point: applying it deletes the elements that now
 * carry the recorded names and registers the recorded elements again under those names. Its
 * inverse puts the elements it replaced back in the same way.
 */
public class ChangeAction extends Operation {

    private final Dispatcher dispatcher;

    /** ValueEvents (name, element): the elements to put back, each under its name. */
    private final List entries;

    /** What the last apply replaced, as ValueEvents (name, element). */
    private ArrayList replaced = new ArrayList();

    public ChangeAction(List entries, Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.entries = new ArrayList(entries);
    }

    @Override
    public boolean isValid() {
        if (entries.isEmpty()) {
            return false;
        }
        replaced = current();
        for (int n = 0; n < replaced.size(); n++) {
            dispatcher.deleteElement(((ValueEvent) replaced.get(n)).element);
        }
        for (int n = 0; n < entries.size(); n++) {
            ValueEvent entry = (ValueEvent) entries.get(n);
            entry.element.name = entry.text;
            dispatcher.registerElement(entry.element);
        }
        return true;
    }

    /** The elements that carry the recorded names now, where they are not the recorded ones. */
    private ArrayList current() {
        ArrayList now = new ArrayList();
        for (int n = 0; n < entries.size(); n++) {
            ValueEvent entry = (ValueEvent) entries.get(n);
            PGElement element = dispatcher.construction.getElementByName(entry.text);
            if (element != null && element != entry.element) {
                now.add(new ValueEvent(entry.text, element));
            }
        }
        return now;
    }

    @Override
    public Operation inverse() {
        return new ChangeAction(replaced.isEmpty() ? current() : replaced, dispatcher);
    }

    @Override
    public String toString() {
        return "Change " + entries;
    }
}
