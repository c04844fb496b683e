package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;

import de.telnetec.math.Vec;

import org.junit.Test;

/** A point's and a line's coordinates in each format. */
public class CoordinateFormatTest {

    private static String point(CoordinateFormat f, Vec v) {
        StringBuffer sb = new StringBuffer();
        f.formatTo(sb, v);
        return sb.toString();
    }

    private static String line(CoordinateFormat f, Vec v) {
        StringBuffer sb = new StringBuffer();
        f.appendVec(sb, v);
        return sb.toString();
    }

    @Test
    public void pointInEachFormat() {
        CoordinateFormat f = new CoordinateFormat((de.telnetec.ports.Dispatcher) null);
        Vec p = new Vec(6, -9, 2);
        assertEquals("(3, -4.5)", point(f, p));
        f.pointFormat.setValue(Integer.valueOf(1));
        assertEquals("[6, -9, 2]", point(f, p));
        // a point at infinity has no affine coordinates
        f.pointFormat.setValue(Integer.valueOf(0));
        assertEquals("[1, 2, 0]", point(f, new Vec(1, 2, 0)));
        // labels round to two decimals, editing keeps the digits
        assertEquals("(0.33, 1)", point(CoordinateFormat.DEFAULT, new Vec(1, 3, 3)));
        assertEquals("(0.333333333333, 1)", point(CoordinateFormat.EDIT, new Vec(1, 3, 3)));
        StringBuffer sb = new StringBuffer();
        CoordinateFormat.appendCoordinates(sb, p);
        assertEquals("(3, -4.5)", sb.toString());
    }

    @Test
    public void lineInEachFormat() {
        CoordinateFormat f = new CoordinateFormat((de.telnetec.ports.Dispatcher) null);
        Vec l = new Vec(1, -2, 4); // x - 2y + 4 = 0
        assertEquals("[1, -2, 4]", line(f, l));
        f.lineFormat.setValue(Integer.valueOf(1));
        assertEquals("1*x + -2*y + 4 = 0", line(f, l));
        f.lineFormat.setValue(Integer.valueOf(2));
        assertEquals("y = 0.5*x + 2", line(f, l));
    }
}
