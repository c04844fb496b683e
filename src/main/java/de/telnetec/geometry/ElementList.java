package de.telnetec.geometry;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The elements of a construction, in the order they were added.
 */
public class ElementList extends Vector {

    /** The selected elements, in list order. */
    public final ArrayList getSelection() {
        ArrayList selection = new ArrayList();
        for (int n = 0; n < size(); n++) {
            PGElement e = (PGElement) elementAt(n);
            if (e.isSelected()) {
                selection.add(e);
            }
        }
        return selection;
    }

    /** The marked elements, in list order. */
    public final ArrayList getMarked() {
        ArrayList marked = new ArrayList();
        for (int n = 0; n < size(); n++) {
            PGElement e = (PGElement) elementAt(n);
            if (e.marked) {
                marked.add(e);
            }
        }
        return marked;
    }

    public final void clearMarks() {
        for (int n = 0; n < size(); n++) {
            ((PGElement) elementAt(n)).marked = false;
        }
    }

    /** Ends drafting for every element. */
    public final void clearDrafting() {
        for (int n = 0; n < size(); n++) {
            ((PGElement) elementAt(n)).setDrafting(false);
        }
    }

    /** The elements as a set sorted by kind. */
    public final ElementSet copy() {
        ElementSet set = new ElementSet(size());
        for (int n = 0; n < size(); n++) {
            set.add((PGElement) elementAt(n));
        }
        return set;
    }
}
