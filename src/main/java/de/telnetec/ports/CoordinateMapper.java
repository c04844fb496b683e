package de.telnetec.ports;

import app.ui.ScriptWriter;
import app.replay.Hint;

import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;

import app.ui.ParamSource;
import app.ui.ScriptWriter;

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
    public abstract boolean mapTo(Vec p, Vector2 c);
    public void unmapPoint(Point pt, Vec p) {
        unmap(pt, p);
    }
    public void mapInto(double x, double y, Vec p) {
        map(x, y, p);
    }

    public void configure(Hint hint) { }
    public void configure(ScriptWriter context) {}

    private Vector2 scratch = new Vector2();

    // The names the ports call: transform and transformBack take screen
    // positions to world points, project takes world points to the screen.

    public final void transform(double x, double y, Vec p) {
        map(x, y, p);
    }

    public final void transform(Point pt, Vec p) {
        unmap(pt, p);
    }

    public final void transformBack(double x, double y, Vec p) {
        mapInto(x, y, p);
    }

    public final void transformBack(Point pt, Vec p) {
        unmapPoint(pt, p);
    }

    public final boolean project(Vec p, Point pt) {
        return mapPoint(p, pt);
    }

    public final boolean project(Vec p, Vector2 c) {
        return mapTo(p, c);
    }

    /** takes the view settings of a port from applet parameters */
    public void restore(ParamSource params) {
    }

    /** writes the view settings of a port */
    public void writeTo(ScriptWriter writer) {
    }
}
