package de.telnetec.modes;

import app.replay.AbstractEdit;
import app.replay.Command;
import app.replay.EditList;
import app.replay.Updatable;
import app.replay.ValueChange;

import de.telnetec.geometry.ElementContext;
import de.telnetec.geometry.ElementVisitor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoableEdit;
import de.telnetec.ports.ConstructionKernel;

import java.util.Vector;

/**
 * Undoable record of the values changed by moving elements.
 */
public class MoveMode extends AbstractEdit {

    private EditList history;

    private PGElement element;
    private ElementVisitor construction;
    private ElementContext pointState;
    private ConstructionKernel app;

    public MoveMode(ConstructionKernel app, Command c, Object b) {
        this(app, c, b, "Move");
    }

    /**
     * @param cmd the command
     * @param o the object argument
     */
    public MoveMode(ConstructionKernel app, Command cmd, Object o, String ref) {
        super(cmd, o);
        this.app = app;
		pointState = app.elementManager.context;
        construction = app.elementManager.visitor;
        // Snapshots the start values that recordChanges compares against later.
        construction.recordStart();
        setName(ref);
        history = new EditList();
    }

    /**
     * Records a change for every value that differs from its value at the
     * start of the move.
     */
    public void recordChanges() {
        Vector dependencies = construction.startValues();
        Vector located = construction.currentValues();
        int cnt = dependencies.size();
        // Start and current values are paired by index, so both lists must have the same order and
        // the current list must be at least as long.
        for (int i = 0; i < cnt; i++) {
            Updatable r = (Updatable) dependencies.elementAt(i);
            Updatable q = (Updatable) located.elementAt(i);
            if (!r.matches(q)) {
                // A fresh copy of the start value is stored rather than r itself.
                Updatable r1 = r.createEmpty();
                r1.copyFrom(r);
                history.append(new ValueChange(r1, q));
            }
        }
    }

    /**
     * Copy the state of a <code>MoveMode</code>.
     *
     * @return a copy of the move
     */
    @Override
    public UndoableEdit copy() {
        // The copy shares pointState and construction with this edit, and only history is
        // duplicated. The copy is named "Move" whatever this edit's name is, and its constructor
        // calls recordStart again on the shared visitor.
        MoveMode moveMode = new MoveMode(app, command, argument);
        moveMode.history = (EditList) history.duplicate();
        moveMode.pointState = pointState;
        moveMode.construction = construction;
        moveMode.element = element;
        return moveMode;
    }

    @Override
    public boolean undo() {
        history.undoAll();
        super.undo();

        // The state is reset only after all recorded values have been restored.
        pointState.setState(0);
        return true;
    }


}
