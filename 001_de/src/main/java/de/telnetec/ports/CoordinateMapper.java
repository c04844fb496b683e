package de.telnetec.ports;

import app.replay.ExportContext;
import replay.Hint;

import de.telnetec.math.Coord;
import de.telnetec.math.Vec;

import java.awt.Point;

public abstract class CoordinateMapper {
    public abstract void map(double x, double y, Vec p);
    public abstract void unmap(Point pt, Vec p);

    public boolean mapPoint(Vec p, Point pt) {
        // Goes through the shared scratch Coord, so calls on one mapper must not overlap. The
        // Point moves even when mapping fails, and its coordinates truncate toward zero.
        boolean ok = mapTo(p, scratch);
        pt.move((int) scratch.getX(), (int) scratch.getY());
        return ok;
    }
    public abstract boolean mapTo(Vec p, Coord c);
    public void unmapPoint(Point pt, Vec p) {
        unmap(pt, p);
    }
    public void mapInto(double x, double y, Vec p) {
        map(x, y, p);
    }

    public void configure(Hint hint) { }
    public void configure(ExportContext context) {}

    private Coord scratch = new Coord();
}
