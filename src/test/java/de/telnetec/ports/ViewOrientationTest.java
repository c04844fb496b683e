package de.telnetec.ports;

import static org.junit.Assert.assertTrue;

import de.telnetec.ProgramDriver;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.modes.BaseMode;

import java.awt.Point;
import java.util.List;

import org.junit.Test;

/**
 * One construction looks the same way up in every view (issue 18, item 8): points put below and
 * right of a point in the Euclidean view are drawn below and right of it in the hyperbolic and
 * the spherical view too.
 */
public class ViewOrientationTest extends ProgramDriver {
    @Test(timeout = 60000)
    public void theHyperbolicAndSphericalViewsAreTheWayUpOfTheEuclideanView() throws Exception {
        run("actions.ClearAll()");
        // A at the origin (in the unit disk of the hyperbolic view), B below it, C right of it
        Point o = new Point();
        view.hitTestPoint(new Vec(0.0, 0.0, 1.0), o);
        BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        click(add, o.x, o.y);
        click(add, o.x, o.y + 15);
        click(add, o.x + 15, o.y);
        add.onDeactivate();
        List points = elementsOf(PointElement.class);
        for (String command : new String[] { "actions.OpenPort(HyperbolicPort)", "actions.OpenPort(SphericalPort)" }) {
            ViewPort v = OtherViewsTest.open(command);
            Vector2 a = at(v, points.get(0)), b = at(v, points.get(1)), c = at(v, points.get(2));
            assertTrue(command + ": B at " + b + ", A at " + a, b.y > a.y + 5 && Math.abs(b.x - a.x) < 1);
            assertTrue(command + ": C at " + c + ", A at " + a, c.x > a.x + 5 && Math.abs(c.y - a.y) < 1);
        }
    }

    private static Vector2 at(ViewPort v, Object point) {
        Vector2 s = new Vector2();
        assertTrue(v.hitTest(((PointElement) point).position, s));
        return s;
    }
}
