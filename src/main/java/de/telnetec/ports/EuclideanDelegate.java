package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.geom.Point2D;

/**
 * The renderer of a Euclidean port: world points are mapped by the port's
 * coordinate system (PortInfo) directly.
 */
public class EuclideanDelegate extends PortDelegate {
    private final EuclideanPort euclidean;
    private final Vector2 pixel = new Vector2();

    public EuclideanDelegate(EuclideanPort port) {
        super(port);
        this.euclidean = port;
    }

    public boolean toScreen(Vec p, Point2D.Double out) {
        if (euclidean.view == null || !euclidean.view.worldToScreen(p, pixel)) {
            return false;
        }
        out.x = pixel.x;
        out.y = pixel.y;
        return true;
    }

    public void fromScreen(double sx, double sy, Vec out) {
        euclidean.view.screenToWorld(sx, sy, out);
    }
}
