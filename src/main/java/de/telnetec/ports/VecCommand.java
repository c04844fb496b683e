/*
 * Records one drawing op with up to six numbers and replays it through a PortDelegate by switching
 * on its op code. The numbers are held twice: raw in v, and the first three as the vector vec. The
 * position and normal ops read vec, while the colour and box ops read v. Every factory sets the
 * type first, then update fills both.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A recorded op with up to six numbers: positions (100 move to, 101 point, 102 line,
 * 103 line to, 109 move to x/y, 112 move by), colours as rgb in 0..1 (104
 * pen, 105 secondary, 106 tertiary, 107 quaternary, 111 fill), the normal
 * (108) and boxes stored as x, w, y, h (25 rectangle, 27 ellipse, 110 arc).
 */
public class VecCommand extends PortCommand {
    private int type;
    private final double[] v = new double[6];
    private final Vec vec = new Vec(0.0, 0.0, 1.0);

    public static VecCommand create(int type, Vec p) {
        VecCommand c = new VecCommand();
        c.type = type;
        c.update(p);
        return c;
    }

    public static VecCommand create(int type, double a, double b, double c) {
        VecCommand cmd = new VecCommand();
        cmd.type = type;
        cmd.update(a, b, c);
        return cmd;
    }

    public static VecCommand create(int type, double a, double b, double c, double d, double e, double f) {
        VecCommand cmd = new VecCommand();
        cmd.type = type;
        cmd.update(a, b, c, d, e, f);
        return cmd;
    }

    public void update(Vec p) {
        vec.set(p);
        update(p.xRe, p.yRe, p.zRe);
    }

    public void update(double a, double b, double c) {
        // The zeros clear d, e and f, so a command reused with three numbers keeps no box values
        // from an earlier update.
        update(a, b, c, 0, 0, 0);
    }

    public void update(double a, double b, double c, double d, double e, double f) {
        v[0] = a;
        v[1] = b;
        v[2] = c;
        v[3] = d;
        v[4] = e;
        v[5] = f;
        vec.set(a, b, c);
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        VecCommand c = new VecCommand();
        c.copyFrom(this);
        return c;
    }

    /**
     * Copies the fields directly instead of calling update, so the copy gets the source's vec as
     * it is, not one rebuilt from v.
     */
    public void copyFrom(PortCommand other) {
        VecCommand o = (VecCommand) other;
        type = o.type;
        System.arraycopy(o.v, 0, v, 0, 6);
        vec.set(o.vec);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        switch (type) {
            case 100:
                d.moveTo(vec);
                break;
            case 101:
                d.drawPoint(g, vec);
                break;
            case 102:
                d.drawLine(g, vec);
                break;
            case 103:
                d.lineTo(vec);
                break;
            case 104:
                d.setColorRgb(v[0], v[1], v[2]);
                break;
            case 105:
                d.setSecondaryRgb(v[0], v[1], v[2]);
                break;
            case 106:
                d.setTertiaryRgb(v[0], v[1], v[2]);
                break;
            case 107:
                d.setQuaternaryRgb(v[0], v[1], v[2]);
                break;
            case 108:
                d.setNormal(vec);
                break;
            case 109:
                d.moveTo(v[0], v[1]);
                break;
            case 111:
                d.setFillRgb(v[0], v[1], v[2]);
                break;
            case 112:
            case 113:
                // Ops 112 and 113 share this branch and pass all three numbers to moveBy.
                d.moveBy(v[0], v[1], v[2]);
                break;
            case 25:
                // Boxes are stored as x, w, y, h, and this call reorders them to x, y, w, h. For
                // example, create(25, 10, 4, 20, 6, 0, 0) gives x 10, y 20, width 4, height 6. The
                // last flag is true only for op 25.
                d.drawBox(g, v[0], v[2], v[1], v[3], true);
                break;
            case 27:
            case 110:
                d.drawBox(g, v[0], v[2], v[1], v[3], false);
                break;
            default:
                // An op not listed, such as 26, fails only here at replay time, because the
                // factories accept any type.
                throw new IllegalStateException("unknown op " + type);
        }
    }

    public String toString() {
        // Only the first three numbers are printed, so box commands show no height.
        return "VecCommand[" + type + "," + v[0] + "," + v[1] + "," + v[2] + "]";
    }
}
