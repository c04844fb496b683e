/*
 * Places a line element through a point. placeAt sets the line's homogeneous coordinates to the
 * cross product of the point and direction, and recompute projects those coordinates through the
 * view port into lastPoint. createElements must run before either method, and setCanvasPort must
 * be called before recompute.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.IconHandle;

import java.awt.Point;
import java.util.ArrayList;

public final class PointPlacer extends AbstractAlgorithm implements DraggableElement {
    private LineElement pointElement;
    private ViewPort canvasPort;
    private Point lastPoint = new Point();
    private ConstructionContext sourceView;
    private ArrayList excluded = new ArrayList();
    final IconHandle filter = new VisibleElementFilter();
    
    private boolean finished;
    Vec direction = new Vec(0, 1, 0);
    public void setDirection(Vec direction) {
        this.direction = direction;  
    }
    
    public void setCanvasPort(ViewPort p) {
        canvasPort = p;
    }
    
    public boolean isFinished() {
        return finished;
    }

    public PGElement[] createElements(Dispatcher k) {
        output = new PGElement[] { new LineElement(k) };
        output[0].algorithm = this;

        pointElement = (LineElement) output[0];
        
        return output;
    }

    public void placeAt(Vec d) {
        // With the default direction (0, 1, 0), a point d = (x, y, 1) gives (-1, 0, x), which is
        // the line X = x through d.
        pointElement.coords.cross(d, direction);
    }

    public void recompute() {
        canvasPort.project(pointElement.coords, lastPoint);
    }
    
    public PGElement hitTest(ConstructionContext p) {
        // Picks from the scene near the coordinates, passing the excluded list, which starts
        // empty.
        return pointElement.canvas.scene.pickFrom(excluded,
                pointElement.coords, p);
    }

    public void bindView(Dispatcher k) {
        sourceView = k.construction.getContext();
    }

    /** Same as setDirection. */
    public void setOffset(Vec direction) {
        setDirection(direction);
    }
}
