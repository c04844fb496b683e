/*
 * Holds a view port, a world position and a screen point together, stored as the given references
 * and readable only through getters.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Point;

public class PositionInfo {
    private ViewPort port;
    private Vec position;
    private Point point;


    public PositionInfo(ViewPort port, Vec position, Point point) {
        this.port = port;
        this.position = position;
        this.point = point;
    }

    public ViewPort getPort() {
        return port;
    }

    public Vec getPosition() {
        return position;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Prints all three parts inside brackets, separated by semicolons.
     */
    @Override
    public String toString() {
        return "PositionInfo[" + port + ";" + position + ";" + point + "]";
    }
}
