package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.EditGroup;

import de.telnetec.math.Vec;

import java.util.Vector;

import org.junit.Test;

/** Undo and redo of a move through the collector's start values and the undo stacks. */
public class MoveUndoTest {

    @Test
    public void undoOfAMoveRestoresThePosition() {
        Vec position = new Vec(1, 2, 1);
        Vec other = new Vec(5, 5, 1);
        VectorCollector collector = new VectorCollector();
        collector.addPoint(position);
        collector.add(other);
        collector.recordStart();

        position.set(7, -3, 1);

        // one step per changed value, as a move records it
        Vector start = collector.startValues(), live = collector.currentValues();
        EditGroup undos = new EditGroup("Undos"), redos = new EditGroup("Redos");
        EditGroup move = new EditGroup("Move");
        for (int n = 0; n < start.size(); n++) {
            move.addIfChanged(new ElementMove(null, start.get(n), live.get(n), null, "Move"));
        }
        undos.addIfChanged(move);

        assertTrue(undos.undoInto(redos));
        assertEquals(1.0, position.xRe, 0.0);
        assertEquals(2.0, position.yRe, 0.0);
        assertEquals(5.0, other.xRe, 0.0);

        assertTrue(redos.undoInto(undos));
        assertEquals(7.0, position.xRe, 0.0);
        assertEquals(-3.0, position.yRe, 0.0);
    }
}
