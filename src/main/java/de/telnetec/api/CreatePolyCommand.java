package de.telnetec.api;

import org.python.core.PyList;

import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.PGElement;

/**
 * Makes the polygon through the points of a Python list of elements (as element(...) gives
 * them).
 */
final class CreatePolyCommand extends CindyCommand {
    private final DrawApi api;
    private final PyList points;

    CreatePolyCommand(DrawApi api, PyList points) {
        this.api = api;
        this.points = points;
    }

    @Override
    public final void run() {
        int n = points.__len__();
        PGElement[] corners = new PGElement[n];
        for (int i = 0; i < n; i++) {
            corners[i] = ((CindyObject) points.__getitem__(i).__tojava__(CindyObject.class)).getElement();
        }
        PGElement p = api.app.construct(new Poly(), corners, true);
        result = new CindyObject(api.app, p);
    }
}
