package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.EditGroup;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Undo and redo of an element's move through the collector's start values and the undo stacks. */
public class MoveUndoTest {
    /** the settings the program loads at its start. */
    @BeforeClass
    public static void loadPreferences() {
        app.ui.Preferences.loadDefault();
    }


    @Test
    public void undoOfAMoveRestoresTheElement() {
        PointElement p = new PointElement(null);
        p.position.set(1, 2, 1);
        VectorCollector collector = new VectorCollector();
        p.addListener(collector);
        collector.recordStart();

        p.position.set(7, -3, 1);

        // one step per changed value, as a move records it
        Vector start = collector.startValues(), live = collector.currentValues();
        EditGroup move = new EditGroup("Move"), undos = new EditGroup("Undos"), redos = new EditGroup("Redos");
        for (int n = 0; n < start.size(); n++) {
            move.addIfChanged(new ElementMove(null, start.get(n), live.get(n), null, "Move"));
        }
        undos.addIfChanged(move);

        assertTrue(undos.undoInto(redos));
        assertEquals(1.0, p.position.xRe, 0.0);
        assertEquals(2.0, p.position.yRe, 0.0);

        assertTrue(redos.undoInto(undos));
        assertEquals(7.0, p.position.xRe, 0.0);
        assertEquals(-3.0, p.position.yRe, 0.0);
    }
}
