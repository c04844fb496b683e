package de.telnetec.modes;

import app.replay.AbstractEdit;
import de.telnetec.geometry.Command;
import app.ui.EditGroup;
import app.ui.UndoableState;
import app.ui.ValueChange;

import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Operation;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Undoable record of the values changed by moving elements.
 */
public class MoveMode extends AbstractEdit {

    private EditGroup history;

    private PGElement element;
    private VectorCollector vectorCollector;
    private ElementCollector elementCollector;
    private Dispatcher app;

    public MoveMode(Dispatcher app, Command c, Object b) {
        this(app, c, b, "Move");
    }

    /**
     * @param cmd the command
     * @param o the object argument
     */
    public MoveMode(Dispatcher app, Command cmd, Object o, String ref) {
        super(cmd, o);
        this.app = app;
		elementCollector = app.elementManager.elementCollector;
        vectorCollector = app.elementManager.vectorCollector;
        // Snapshots the start values that recordChanges compares against later.
        vectorCollector.recordStart();
        setName(ref);
        history = new EditGroup();
    }

    /**
     * Records a change for every value that differs from its value at the
     * start of the move.
     */
    public void recordChanges() {
        Vector startValues = vectorCollector.startValues();
        Vector currentValues = vectorCollector.currentValues();
        int cnt = startValues.size();
        // Start and current values are paired by index, so both lists must have the same order and
        // the current list must be at least as long.
        for (int i = 0; i < cnt; i++) {
            UndoableState r = (UndoableState) startValues.elementAt(i);
            UndoableState q = (UndoableState) currentValues.elementAt(i);
            if (!r.holds(q)) {
                // A fresh copy of the start value is stored rather than r itself.
                UndoableState r1 = r.copy();
                r1.assign(r);
                history.add(new ValueChange(r1, q));
            }
        }
    }

    /**
     * Copy the state of a <code>MoveMode</code>.
     *
     * @return a copy of the move
     */
    @Override
    public Operation copy() {
        // The copy shares elementCollector and vectorCollector with this edit, and only history is
        // duplicated. The copy is named "Move" whatever this edit's name is, and its constructor
        // leaves the start snapshot of the shared visitor as it is.
        MoveMode moveMode = new MoveMode(this);
        moveMode.history = history.duplicate();
        moveMode.elementCollector = elementCollector;
        moveMode.vectorCollector = vectorCollector;
        moveMode.element = element;
        return moveMode;
    }

    private MoveMode(MoveMode src) {
        super(src.command, src.argument);
        this.app = src.app;
        setName("Move");
        history = new EditGroup();
    }

    @Override
    public boolean undo() {
        history.isValid();
        super.undo();

        // The state is reset only after all recorded values have been restored.
        elementCollector.setState(0);
        return true;
    }


}
