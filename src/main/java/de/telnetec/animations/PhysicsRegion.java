package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A rigid body given by a polygon: it moves with its velocity and takes all its corners with it.
 */
public class PhysicsRegion extends Behavior {

    /** The group the region belongs to (the manager's root). */
    public Object owner;

    public Polygon2 body;

    public double vx, vy;

    private double cx, cy;

    public PhysicsRegion() {
    }

    public final void setBody(Polygon2 polygon) {
        this.body = polygon;
        recompute();
    }

    /** The center of the corners. */
    @Override
    public void recompute() {
        if (body == null || body.points == null || body.points.isEmpty()) {
            return;
        }
        double sx = 0, sy = 0;
        int n = 0;
        Vector points = body.points;
        for (int i = 0; i < points.size(); i++) {
            Vec p = ((PointElement) points.elementAt(i)).position;
            if (Math.abs(p.zRe) > 1e-12) {
                sx += p.xRe / p.zRe;
                sy += p.yRe / p.zRe;
                n++;
            }
        }
        if (n > 0) {
            cx = sx / n;
            cy = sy / n;
        }
    }

    private double dx, dy;

    @Override
    public void step(double dt) {
        dx = vx * dt;
        dy = vy * dt;
        cx += dx;
        cy += dy;
    }

    @Override
    public void apply() {
        if (body == null || port == null || port.construction == null || (dx == 0.0 && dy == 0.0)) {
            return;
        }
        Vector points = body.points;
        for (int i = 0; i < points.size(); i++) {
            PGElement e = (PGElement) points.elementAt(i);
            Vec p = ((PointElement) e).position;
            if (Math.abs(p.zRe) > 1e-12) {
                port.construction.moveElement(e, new Vec(p.xRe / p.zRe + dx, p.yRe / p.zRe + dy, 1.0));
            }
        }
        dx = dy = 0.0;
    }

    @Override
    public void write(PrintWriter out) {
        if (body == null) {
            return;
        }
        out.println("behavior {");
        out.println("PhysicsRegion();");
        out.println("setElement(\"" + body.name + "\");");
        out.println("}");
    }

    /**
     * The polygon of the region, given by its label in a construction file: the region joins it
     * and the simulation as DefinePhysicsPolygon joins a new one.
     */
    public final void setElement(PGElement element) {
        element.setBehavior(this);
        setBody((Polygon2) element);
        port.animationManager.addRegion(this, 2);
    }
}
