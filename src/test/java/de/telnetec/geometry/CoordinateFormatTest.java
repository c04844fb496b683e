/*
 * The tests check the coordinate text that getSuffix gives a point and a line under a
 * CoordinateFormat, once with its default choices and again after its format values are changed.
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;

import de.telnetec.ports.Dispatcher;

import org.junit.BeforeClass;
import org.junit.Test;

/** An element's coordinates in each format. */
public class CoordinateFormatTest {
    /** the settings the program loads at its start. */
    @BeforeClass
    public static void loadPreferences() {
        app.ui.Preferences.loadDefault();
    }


    @Test
    public void pointInEachFormat() {
        CoordinateFormat f = new CoordinateFormat((Dispatcher) null);
        PointElement p = new PointElement(null);
        p.position.set(6, -9, 2);
        // (6, -9, 2) divided by z = 2 gives (3, -4.5).
        assertEquals("(3, -4.5)", p.getSuffix(f));
        f.pointFormat.setValue(Integer.valueOf(1));
        // Point format 1 shows the homogeneous coordinates as stored, without dividing.
        assertEquals("[6, -9, 2]", p.getSuffix(f));
        // labels round to two decimals, editing keeps the digits
        p.position.set(1, 3, 3);
        // The point is (1/3, 1).
        assertEquals("(0.33, 1)", p.getSuffix(CoordinateFormat.DEFAULT));
        assertEquals("(0.333333333333, 1)", p.getSuffix(CoordinateFormat.EDIT));
    }

    @Test
    public void lineInEachFormat() {
        CoordinateFormat f = new CoordinateFormat((Dispatcher) null);
        LineElement l = new LineElement(null);
        l.position.set(1, -2, 4); // x - 2y + 4 = 0
        assertEquals("[1, -2, 4]", l.getSuffix(f));
        f.lineFormat.setValue(Integer.valueOf(1));
        assertEquals("1*x + -2*y + 4 = 0", l.getSuffix(f));
        f.lineFormat.setValue(Integer.valueOf(2));
        // Solving x - 2y + 4 = 0 for y gives 2y = x + 4, that is y = 0.5*x + 2.
        assertEquals("y = 0.5*x + 2", l.getSuffix(f));
    }
}
