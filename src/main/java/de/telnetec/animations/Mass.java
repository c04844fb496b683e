package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * A point mass on a point: it keeps its velocity until a force changes it (Newton's first law) and
 * takes the point with it. x and y are its position in the coordinates of the point's vector;
 * posX and posY a position set by a script, taken over at the next step.
 */
public class Mass extends Behavior {

    public PointElement point;

    public int id;

    public double x, y;

    public double vx, vy;

    public double mass = 1.0;

    public double posX = Double.NaN, posY = Double.NaN;

    /** The force on the mass during the next step. */
    public double fx, fy;

    public Mass() {
    }

    /**
     * The point of the mass, given by its label in a construction file: the mass joins the point
     * and the simulation as MassAddMode.addMass joins a new one.
     */
    public final void setElement(PGElement element) {
        point = (PointElement) element;
        element.setBehavior(this);
        id = port.animationManager.nextId();
        port.animationManager.register(this, 3);
        port.animationManager.register(this, 5);
        port.animationManager.update();
    }

    public final void setVelocity(Complex vx, Complex vy) {
        this.vx = vx.re;
        this.vy = vy.re;
    }

    public final void setMass(Complex m) {
        this.mass = m.re;
    }

    @Override
    public void recompute() {
        if (point == null) {
            return;
        }
        Vec p = point.position;
        if (Math.abs(p.zRe) > 1e-12) {
            x = p.xRe / p.zRe;
            y = p.yRe / p.zRe;
        }
    }

    /** Semi-implicit Euler: the velocity takes the force, then the position the velocity. */
    @Override
    public void step(double dt) {
        if (!Double.isNaN(posX) && !Double.isNaN(posY)) {
            x = posX;
            y = posY;
            posX = posY = Double.NaN;
        }
        vx += fx / mass * dt;
        vy += fy / mass * dt;
        x += vx * dt;
        y += vy * dt;
        fx = fy = 0.0;
    }

    @Override
    public void apply() {
        if (point != null && port != null && port.construction != null) {
            port.construction.moveElement(point, new Vec(x, y, 1.0));
        }
    }

    @Override
    public int getAttributeCode(String name) {
        if (name.equals("mass")) {
            return 201;
        } else if (name.equals("vx")) {
            return 202;
        } else if (name.equals("vy")) {
            return 203;
        }
        return 0;
    }

    @Override
    public void fillFormulaValue(int code, FormulaContext context) {
        switch (code) {
        case 201:
            context.newComplex().set(mass);
            break;
        case 202:
            context.newComplex().set(vx);
            break;
        case 203:
            // the point's y is flipped against the coordinates formulas see
            context.newComplex().set(-vy);
            break;
        }
    }

    @Override
    public void setAttributeValue(int code, MathValue value, Construction construction) {
        if (!(value instanceof Complex)) {
            return;
        }
        double d = ((Complex) value).re;
        switch (code) {
        case 201:
            if (d > 0.0) {
                mass = d;
            }
            break;
        case 202:
            vx = d;
            break;
        case 203:
            vy = -d;
            break;
        }
    }

    @Override
    public void write(PrintWriter out) {
        if (point == null) {
            return;
        }
        out.println("behavior {");
        out.println("Mass();");
        out.println("setElement(\"" + point.name + "\");");
        out.println("setMass(" + mass + ");");
        out.println("setVelocity(" + vx + ", " + vy + ");");
        out.println("}");
    }
}
