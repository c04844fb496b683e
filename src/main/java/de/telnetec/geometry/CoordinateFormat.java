package de.telnetec.geometry;

import app.ui.ObservableObject;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * How numbers and coordinates are shown in labels, suffixes and attribute values. The user's
 * choices (angle, distance, line, circle and point format) are observable values that the menus
 * edit; formats[n] writes a number with at most n decimals.
 * <p>
 * Point format 0: "(x, y)"; 1: homogeneous "[x, y, z]". Line format 0: "[a, b, c]"; 1: the
 * equation "a*x + b*y + c = 0"; 2: "y = m*x + n". Circle format 0: the equation of the conic; 1:
 * "(x - u)^2 + (y - v)^2 = r^2".
 */
public class CoordinateFormat {

    /** formats[n] shows at most n decimals. */
    public static final NumberFormat[] formats = new NumberFormat[16];

    static {
        for (int n = 0; n < formats.length; n++) {
            DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
            f.setMaximumFractionDigits(n);
            formats[n] = f;
        }
    }

    /** Labels and suffixes: two decimals. */
    public static final CoordinateFormat DEFAULT = new CoordinateFormat(2);

    public static final CoordinateFormat DEFAULT_FORMAT = DEFAULT;

    /** Editing: enough decimals that a value read back is the value shown. */
    public static final CoordinateFormat EDIT = new CoordinateFormat(12);

    private static int xPrecision = 2;

    private static int yPrecision = 2;

    private static int modulo;

    public final ObservableObject angleFormat = new ObservableObject("angleFormat");

    public final ObservableObject distanceFormat = new ObservableObject("distanceFormat");

    public final ObservableObject lineFormat = new ObservableObject("lineFormat");

    public final ObservableObject circleFormat = new ObservableObject("circleFormat");

    public final ObservableObject pointFormat = new ObservableObject("pointFormat");

    private final int digits;

    private Dispatcher dispatcher;

    private CoordinateFormat(int digits) {
        this.digits = digits;
        angleFormat.setValue(Integer.valueOf(0));
        distanceFormat.setValue(Integer.valueOf(0));
        lineFormat.setValue(Integer.valueOf(0));
        circleFormat.setValue(Integer.valueOf(0));
        pointFormat.setValue(Integer.valueOf(0));
    }

    /** The format settings of one kernel. */
    public CoordinateFormat(Dispatcher dispatcher) {
        this(2);
        this.dispatcher = dispatcher;
        // a new choice shows at once: the kernel's views are drawn anew
        java.util.Observer redraw = new java.util.Observer() {
            public void update(java.util.Observable o, Object arg) {
                Dispatcher d = CoordinateFormat.this.dispatcher;
                if (d != null) {
                    d.needsRedraw = true;
                    Dispatcher.displayUpdater.refresh(d);
                }
            }
        };
        angleFormat.addObserver(redraw);
        distanceFormat.addObserver(redraw);
        lineFormat.addObserver(redraw);
        circleFormat.addObserver(redraw);
        pointFormat.addObserver(redraw);
    }

    public final void release() {
        angleFormat.deleteObservers();
        distanceFormat.deleteObservers();
        lineFormat.deleteObservers();
        circleFormat.deleteObservers();
        pointFormat.deleteObservers();
        dispatcher = null;
    }

    public static void setXPrecision(int precision) {
        xPrecision = precision;
    }

    public static void setYPrecision(int precision) {
        yPrecision = precision;
    }

    public static void setModulo(int m) {
        modulo = m;
    }

    public static int getModulo() {
        return modulo;
    }

    private static int choice(ObservableObject o) {
        return o.value instanceof Integer ? ((Integer) o.value).intValue() : 0;
    }

    /** The number with at most the given count of decimals. */
    public static String format(double re, double im, int digits) {
        NumberFormat f = formats[Math.max(0, Math.min(formats.length - 1, digits))];
        return Complex.format(clean(re), Math.abs(im) < 1e-12 ? 0.0 : clean(im), f);
    }

    /** -0 is shown as 0. */
    private static double clean(double d) {
        return d == 0.0 ? 0.0 : d;
    }

    public final String format(double d) {
        return format(d, 0.0, digits);
    }

    public final String format(Complex c) {
        return format(c.re, c.im, digits);
    }

    /** Appends the affine coordinates "(x, y)" of a point, with the label precisions. */
    public static void appendCoordinates(StringBuffer sb, Vec v) {
        double[] z = { v.zRe, v.zIm };
        if (Math.hypot(z[0], z[1]) < 1e-12) {
            appendHomogeneous(sb, v, 2);
            return;
        }
        double n = z[0] * z[0] + z[1] * z[1];
        sb.append('(');
        sb.append(format((v.xRe * z[0] + v.xIm * z[1]) / n, (v.xIm * z[0] - v.xRe * z[1]) / n, xPrecision));
        sb.append(", ");
        sb.append(format((v.yRe * z[0] + v.yIm * z[1]) / n, (v.yIm * z[0] - v.yRe * z[1]) / n, yPrecision));
        sb.append(')');
    }

    public static void appendComplex(StringBuffer sb, Complex c) {
        sb.append(format(c.re, c.im, xPrecision));
    }

    private static void appendHomogeneous(StringBuffer sb, Vec v, int digits) {
        sb.append('[').append(format(v.xRe, v.xIm, digits)).append(", ").append(format(v.yRe, v.yIm, digits))
                .append(", ").append(format(v.zRe, v.zIm, digits)).append(']');
    }

    /** A point in the chosen point format. */
    public final void formatTo(StringBuffer sb, Vec point) {
        if (choice(pointFormat) == 1 || Math.hypot(point.zRe, point.zIm) < 1e-12) {
            appendHomogeneous(sb, point, digits);
            return;
        }
        int x = xPrecision, y = yPrecision;
        try {
            xPrecision = digits;
            yPrecision = digits;
            appendCoordinates(sb, point);
        } finally {
            xPrecision = x;
            yPrecision = y;
        }
    }

    /** A line [a, b, c] (a x + b y + c = 0) in the chosen line format. */
    public final void appendVec(StringBuffer sb, Vec line) {
        int f = choice(lineFormat);
        boolean real = Math.abs(line.xIm) + Math.abs(line.yIm) + Math.abs(line.zIm) < 1e-12;
        if (f == 1 && real) {
            sb.append(format(line.xRe)).append("*x + ").append(format(line.yRe)).append("*y + ")
                    .append(format(line.zRe)).append(" = 0");
        } else if (f == 2 && real && Math.abs(line.yRe) > 1e-12) {
            sb.append("y = ").append(format(-line.xRe / line.yRe)).append("*x + ").append(format(-line.zRe / line.yRe));
        } else if (f == 2 && real && Math.abs(line.xRe) > 1e-12) {
            sb.append("x = ").append(format(-line.zRe / line.xRe));
        } else {
            appendHomogeneous(sb, line, digits);
        }
    }

    /** A conic of the Euclidean plane, as equation or (circle format 1, a circle) center and radius. */
    public final void appendEuclidean(StringBuffer sb, ConicCurve m) {
        double a = m.a, b = m.c + m.g, c = m.i, d = m.e + m.m, e = m.k + m.o, f = m.q;
        boolean circle = Math.abs(a - c) < 1e-12 * Math.max(1.0, Math.abs(a)) && Math.abs(b) < 1e-12 && Math.abs(a) > 1e-12;
        if (choice(circleFormat) == 1 && circle) {
            double u = -d / (2.0 * a), v = -e / (2.0 * a);
            double r2 = u * u + v * v - f / a;
            sb.append("(x - ").append(format(u)).append(")^2 + (y - ").append(format(v)).append(")^2 = ")
                    .append(format(r2));
            return;
        }
        sb.append(format(a)).append("*x^2 + ").append(format(b)).append("*x*y + ").append(format(c))
                .append("*y^2 + ").append(format(d)).append("*x + ").append(format(e)).append("*y + ")
                .append(format(f)).append(" = 0");
    }

    /** A conic as its symmetric matrix, row by row. */
    public final void appendProjective(StringBuffer sb, ConicCurve m) {
        sb.append("[[").append(format(m.a, m.b, digits)).append(", ").append(format(m.c, m.d, digits)).append(", ")
                .append(format(m.e, m.f, digits)).append("], [").append(format(m.g, m.h, digits)).append(", ")
                .append(format(m.i, m.j, digits)).append(", ").append(format(m.k, m.l, digits)).append("], [")
                .append(format(m.m, m.n, digits)).append(", ").append(format(m.o, m.p, digits)).append(", ")
                .append(format(m.q, m.r, digits)).append("]]");
    }
}
