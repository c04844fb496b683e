package de.telnetec.ports;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * How a styled or gradient line command strokes its segment: the dash
 * pattern and the ends.
 */
public class LineStyle {
    public static final LineStyle SOLID = new LineStyle(null, BasicStroke.CAP_ROUND);
    public static final LineStyle DASHED = new LineStyle(new float[] {8f, 6f}, BasicStroke.CAP_BUTT);
    public static final LineStyle DOTTED = new LineStyle(new float[] {2f, 4f}, BasicStroke.CAP_ROUND);

    private final float[] dash;
    private final int cap;

    public LineStyle(float[] dash, int cap) {
        this.dash = dash;
        this.cap = cap;
    }

    /** the stroke of this style at the given width in pixels */
    public Stroke createStroke(float width) {
        if (dash == null) {
            return new BasicStroke(width, cap, BasicStroke.JOIN_ROUND);
        }
        float[] d = new float[dash.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = dash[i] * Math.max(1f, width);
        }
        return new BasicStroke(width, cap, BasicStroke.JOIN_ROUND, 10f, d, 0f);
    }
}
