/*
 * Collects pairs of clicked points that form the edges of a figure and previews the edges while
 * the user drags. points holds each edge's start and auxPoints each edge's end; a click adds a
 * start when both lists are the same size and an end otherwise. Each of four edge slots has front
 * and back helper points and a Segment over them. initEdges wraps each segment's line in an
 * element port for the view's geometry, and paintBefore draws these. When auxPoints reaches
 * requiredPointCount, the subclass's finish runs.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AbstractElementPort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanElementPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicElementPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.SphericalElementPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics2D;
import java.util.Vector;

public abstract class PolygonMode extends BaseMode implements Drawable {
    /**
     * Start helper points per edge slot, copied from the clicked start points.
     */
    private PointElement[] front = { new PointElement(port),
            new PointElement(port), new PointElement(port),
            new PointElement(port) };

    /**
     * End helper points; they follow the cursor while dragging and are fixed when the end is
     * clicked.
     */
    private PointElement[] back = { new PointElement(port),
            new PointElement(port), new PointElement(port),
            new PointElement(port) };

    /**
     * One Segment per slot joining front[i] and back[i]; update() recomputes it after a helper
     * point moves.
     */
    private Segment[] segments = { new Segment(), new Segment(),
            new Segment(), new Segment() };

    private ViewPort layerPort;

    private PointConstructor hr;

    /**
     * Drawable ports per edge, rebuilt only when the view needs a full redraw; paintBefore indexes
     * them from 0 up to points.size() - 1.
     */
    private de.telnetec.ports.AbstractElementPort[] sp;

    Vector points = new Vector();

    Vector auxPoints = new Vector();

    ElementSet selection = new ElementSet();

    private ElementSet auxSelection = new ElementSet();

    /**
     * View the edge ports were built for; a different view triggers initEdges.
     */
    ViewPort activePort = null;

    Complex tmpComplex = new Complex(), tmpComplex2 = new Complex();

    private Vec target = new Vec(0.0, 0.0, 0.0);

    /**
     * activePort is set even when no rebuild happens, so the existing ports are kept for that
     * view.
     */
    private void initEdges(ViewPort view) {
        activePort = view;
        if (!view.needsFullRedraw()) {
            return;
        }

        sp = new de.telnetec.ports.AbstractElementPort[4];
        for (int i = 0; i < 4; i++) {
            sp[i] = initEdge(view, segments[i], front[i],
                    back[i]);
        }
    }

    /**
     * Returns null when no full redraw is needed or when the view is not Euclidean, spherical or
     * hyperbolic.
     */
    private de.telnetec.ports.AbstractElementPort initEdge(
            ViewPort view, de.telnetec.algorithms.Segment s, PointElement front,
            PointElement back) {
        if (!view.needsFullRedraw()) {
            return null;
        }

        // The shared set is cleared first so the segment gets exactly this slot's two helper
        // points as arguments.
        auxSelection.clear();
        auxSelection.add(front);
        auxSelection.add(back);
        s.setScope(port.construction.getScope());
        s.setArguments(auxSelection);

        LineSegment r;

        // Index 0 of the segment's created elements is taken as the line segment.
        r = (LineSegment) s.createElements(port)[0];

        r.setViewport(port.viewport);
        r.getAppearance().setSize(22);
        r.getAppearance().setLabelVisible(false);
        r.getAppearance().setLineWidth(2);
        r.getAppearance().setLineStyle(0);
        r.getView().setParameters(1, 3, 100, 5);
        AbstractElementPort p = null;
        if (view instanceof EuclideanPort) {
            p = new EuclideanElementPort(r, view);
        }

        if (view instanceof SphericalPort) {
            p = new SphericalElementPort(r,
                    (SphericalPort) view);
        }

        if (view instanceof HyperbolicPort) {
            p = new HyperbolicElementPort(r,
                    view);
        }

        if (p != null)
            p.element = r;
        return p;
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        port.construction.clearSelection();
        hr = port.scene;
        port.showStatus(Messages.getStatusText(getClassName()));
        Dispatcher.displayUpdater.refresh(port);
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        port.construction.clearSelection();
        Dispatcher.displayUpdater.refresh(port);
        if (layerPort != null)
            layerPort.removeLayer(this);
        points = new Vector();
        auxPoints = new Vector();
        selection = new ElementSet();
    }

    @Override
    public final void onMousePressed(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
        // Edge ports are rebuilt only when the press comes from a different view.
        if (view != activePort) {
            initEdges(view);
        }
        super.onMousePressed(e, p, view);
    }

    private PointElement pp;

    private boolean preview;

    @Override
    public final void onMouseClicked(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
        preview = false;
        if (view != activePort) {
            initEdges(view);
        }
        // The scene is fetched lazily when onActivate has not set it.
        if (hr == null) {
            hr = port.scene;
        }
        hr.clear();
        view.renderObject(hr, e.getX(), e.getY());
        // A click counts only when it hits exactly one point.
        if (hr.pointCount() == 1) {
            pp = hr.getPoint(0);
            port.construction.setSelected(pp, true);
            PointElement p2 = pp;

            int r = auxPoints.size();
            int s = points.size();

            // a click either starts a new edge or fixes the end of the open one
            if (r == s && !points.contains(p2)) {
                points.addElement(p2);
                front[s].coordinates.assign((((PointElement) points
                        .lastElement()).coordinates));
                back[s].coordinates.assign((((PointElement) points
                        .lastElement()).coordinates));
                segments[s].update();
            }

            else if (s > r && !auxPoints.contains(p2)) {
                auxPoints.addElement(p2);
                back[r].coordinates.assign((((PointElement) auxPoints
                        .lastElement()).coordinates));
                segments[r].update();
            }

            else
                preview = true;
        }

        else {
            // A click that hits no single point drops an unfinished start and deselects it.
            if (points.size() > auxPoints.size()) {
                points.removeElementAt(points.size() - 1);
                port.construction.setSelected(pp, false);

                pp = null;
            }
        }

        Dispatcher.displayUpdater.refresh(port);

        // Remembered so onDeactivate can remove the layer from this view.
        layerPort = view;
        view.addLayer(this);

        if (auxPoints.size() == requiredPointCount()) {
            finish();
        }

        // The status key adds both counts, such as ClassName.1.0 after the first start.
        port.showStatus(Messages.getStatusText(getClassName()
                + "." + points.size() + "."
                + auxPoints.size()));
    }

    @Override
    public final void updateStatus() {
    }

    @Override
    public final void onMouseDragged(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
        preview = true;
        int s1 = points.size();
        int s2 = auxPoints.size();

        // The hit points under the cursor are read from hr afterwards.
        view.drawAt(hr, e.getX(), e.getY());

        // The open edge snaps to a single hit point that is not already an end; otherwise it
        // follows the cursor in model coordinates.
        if (hr.pointCount() == 1
                && !auxPoints.contains(hr.getPoint(0)))
            target.assign(hr.getPoint(0).coordinates);
        else
            view.unmapCoordinates(e.getX(), e.getY(), target);

        // Moves the open edge only, which exists when there are more starts than ends.
        if (s1 > s2) {
            back[s1 - 1].coordinates.assign(target);
            segments[s1 - 1].update();

            activePort.addLayer(this);
            Dispatcher.displayUpdater.refresh(port);
        }
    }

    protected abstract void finish();

    @Override
    public final void paintBefore(
            java.awt.Graphics2D g, ViewPort view) {
        // Edge ports exist only for these three kinds of view.
        if (!(view instanceof EuclideanPort)
                && !(view instanceof SphericalPort)
                && !(view instanceof HyperbolicPort)) {

            return;
        }

        int i1 = auxPoints.size();
        // Closed edges are always drawn, and the open one only in preview. With two starts, one
        // end and preview false, only sp[0] is painted.
        for (int i = 0; i < points.size(); i++) {
            if (i >= i1 && !preview)
                continue;
            sp[i].apply();
            sp[i].paint(g);
        }
    }

    @Override
    public final void paintAfter(Graphics2D g2, ViewPort view) {
    }

    /**
     * Subclasses may lower this; the helper arrays have four slots.
     */
    protected int requiredPointCount() {
        return 4;
    }
}
