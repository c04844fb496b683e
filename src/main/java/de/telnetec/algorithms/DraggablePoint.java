/*
 * Keeps one line output tied to an offset and maps it to a screen pixel position. setOffset copies
 * the offset and rebuilds the line. recompute converts the line using the screen from setScreen.
 * createDependent asks the line's scene for a free line at the stored offset.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

public final class DraggablePoint extends AbstractAlgorithm implements
        DraggableElement {
    private LineElement line;
    private ViewPort screen;
    private java.awt.Point pixelPosition = new java.awt.Point();
    private ArrayList dependencies = new ArrayList<>();
    final IconHandle dragHandler = new UnhiddenElementFilter();
    private boolean dragging;
    private Vec offset = new Vec(0, 0, 0);

    public void setScreen(ViewPort screen) {
        this.screen = screen;
    }

    public boolean isDragging() {
        return dragging;
    }

    public PGElement[] createElements(Dispatcher k) {
        outputs = new PGElement[] { new LineElement(k) };
        outputs[0].algorithm = this;
        line = (LineElement) outputs[0];
        return outputs;
    }

    public void setOffset(Vec offset) {
        this.offset.assign(offset);
        // createElements must run first, since it sets line. The coordinates start from (0, 0, 1)
        // and are crossed with the offset twice.
        line.coordinates.set(0, 0, 1).crossWith(offset).crossWith(offset);
    }

    public void initialize(Dispatcher k) {}

    public void recompute() {
        screen.toScreen(line.coordinates, pixelPosition);
    }

    public PGElement createDependent(ConstructionContext context) {
        return line.canvas.scene.createFreeLine(offset, context);
    }
}
