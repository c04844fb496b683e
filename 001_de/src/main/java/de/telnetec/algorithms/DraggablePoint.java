package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;
import de.telnetec.ports.DrawContext;

import java.util.ArrayList;

public final class DraggablePoint extends Algorithm2 implements
        DraggableElement {
    private Line point;
    private DrawContext screen;
    private java.awt.Point pixelPosition = new java.awt.Point();
    private ArrayList dependencies = new ArrayList<>();
    final Color2 dragHandler = new DefaultDragHandler();
    private boolean dragging;
    private Vec offset = new Vec(0, 0, 0);

    public void setScreen(DrawContext screen) {
        this.screen = screen;
    }

    public boolean isDragging() {
        return dragging;
    }

    public PGElement[] createElements(ConstructionKernel k) {
        outputs = new PGElement[] { new Line(k) };
        outputs[0].algorithm = this;
        point = (Line) outputs[0];
        return outputs;
    }

    public void setOffset(Vec offset) {
        this.offset.assign(offset);
        // Builds from the argument, not the stored copy, so both must agree at call time.
        point.coordinates.set(0, 0, 1).crossWith(offset).crossWith(offset);
    }

    public void initialize(ConstructionKernel k) {}

    public void recompute() {
        // Needs setScreen first, since screen is null until then.
        screen.toScreen(point.coordinates, pixelPosition);
    }

    public PGElement createDependent(ConstructionContext context) {
        // Passes the stored offset and the dependencies list to the selector.
        return point.geometry.selector.select(dependencies, offset, context);
    }
}
