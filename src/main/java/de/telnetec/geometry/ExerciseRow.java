package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * One hint or solution of an exercise, as the exercise table shows it: its name, the elements it
 * names, and whether it counts as a solution. A construction file fills it through setName and
 * setElements.
 */
public class ExerciseRow {

    private final Dispatcher dispatcher;

    private Boolean solution;

    private String name = "";

    private final Vector elements = new Vector();

    public ExerciseRow(Dispatcher dispatcher, boolean solution) {
        this.dispatcher = dispatcher;
        this.solution = Boolean.valueOf(solution);
    }

    public final void setName(ValueEvent name) {
        this.name = name.text;
    }

    /**
     * The elements of the row, as the file's reader hands them: the elements themselves, or
     * ValueEvents for names that stand for no element (yet).
     */
    public final void setElements(Vector names) {
        elements.clear();
        for (int n = 0; n < names.size(); n++) {
            Object o = names.elementAt(n);
            if (o instanceof PGElement) {
                elements.add(((PGElement) o).name);
            } else {
                ValueEvent e = (ValueEvent) o;
                elements.add(e.element != null ? e.element.name : e.text);
            }
        }
    }

    public final String getName() {
        return name;
    }

    /** The labels of the elements, separated by commas. */
    public final String getElements() {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < elements.size(); n++) {
            if (n > 0) {
                sb.append(", ");
            }
            sb.append(elements.elementAt(n));
        }
        return sb.toString();
    }

    public final Boolean isSolution() {
        return solution;
    }

    public final void setSolution(Boolean solution) {
        this.solution = solution;
    }
}
