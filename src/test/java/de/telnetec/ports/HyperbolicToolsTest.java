package de.telnetec.ports;

import static org.junit.Assert.assertEquals;

import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.modes.ToolDriver;

import java.awt.Point;
import java.util.List;

import org.junit.Test;

/**
 * The add-point and join tools in a hyperbolic view (the first view, so the construction is
 * hyperbolic): two clicks make two points where the disk puts the pixels, and the line joins them.
 */
public class HyperbolicToolsTest extends ToolDriver {
    @Test
    public void joinToolJoinsTwoPointsOfTheDisk() {
        attach(new HyperbolicPort());
        view.relayout();
        BaseMode add = mode("modes.SingleAdd()");
        click(add, 110, 90);
        click(add, 280, 210);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 110, 90, 280, 210);
        List points = elements(PointElement.class);
        List lines = elements(LineElement.class);
        assertEquals(2, points.size());
        assertEquals(1, lines.size());
        Vec l = ((LineElement) lines.get(0)).position;
        int[][] pixels = {{110, 90}, {280, 210}};
        for (int k = 0; k < 2; k++) {
            Vec p = ((PointElement) points.get(k)).position;
            Point s = new Point();
            view.hitTestPoint(p, s);
            assertEquals(pixels[k][0], s.x, 1);
            assertEquals(pixels[k][1], s.y, 1);
            double incidence = p.xRe * l.xRe + p.yRe * l.yRe + p.zRe * l.zRe;
            double scale = Math.sqrt(p.xRe * p.xRe + p.yRe * p.yRe + p.zRe * p.zRe)
                    * Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe + l.zRe * l.zRe);
            assertEquals(0.0, incidence / scale, 1e-9);
        }
    }
}
