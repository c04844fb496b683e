/*
 * Records world points for a port to replay: update writes them into a reusable array, keeping
 * null entries null, and stores the range from..to; draw sends that range open and unfilled for
 * type 44 and closed and filled for any other type.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A list of world points: 6 a filled polygon of the first count points, 44
 * a polyline, 40 a polygon of the points from..to-1.
 */
public class ListCommand extends PortCommand {
    private int type;
    private Vec[] points = new Vec[0];
    private int from;
    private int to;

    public static ListCommand create(int type, Vec[] pts, int count) {
        ListCommand c = new ListCommand();
        c.type = type;
        c.update(pts, count);
        return c;
    }

    public static ListCommand create(int type, Vec[] pts, int from, int to) {
        ListCommand c = new ListCommand();
        c.type = type;
        c.update(pts, from, to);
        return c;
    }

    public void update(Vec[] pts, int count) {
        update(pts, 0, count);
    }

    public void update(Vec[] pts, int from, int to) {
        // The array only grows, so entries past pts.length from an earlier update stay but lie
        // beyond to.
        if (points.length < pts.length) {
            points = new Vec[pts.length];
        }
        for (int i = 0; i < pts.length; i++) {
            if (pts[i] == null) {
                points[i] = null;
            } else {
                if (points[i] == null) {
                    points[i] = new Vec(0.0, 0.0, 1.0);
                }
                points[i].set(pts[i]);
            }
        }
        this.from = from;
        // Clamped to the array given: an array of 5 points with to = 8 gives to = 5.
        this.to = Math.min(to, pts.length);
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        ListCommand c = new ListCommand();
        c.copyFrom(this);
        return c;
    }

    public void copyFrom(PortCommand other) {
        ListCommand o = (ListCommand) other;
        type = o.type;
        // Only the first o.to points are copied, so the copy's array has length o.to and its range
        // stays from..o.to.
        Vec[] pts = new Vec[o.to];
        System.arraycopy(o.points, 0, pts, 0, o.to);
        update(pts, o.from, o.to);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        switch (type) {
            case 44:
                d.drawPolygon(g, points, from, to, false, false);
                break;
            default:
                d.drawPolygon(g, points, from, to, true, true);
        }
    }
}
