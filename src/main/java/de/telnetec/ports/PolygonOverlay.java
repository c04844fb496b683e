/*
 * Collects polygons entered point by point and outlines all of them on both paint passes: opaque
 * yellow in the before pass and a faint yellow tint in the after pass. startPolygon must run
 * before addPoint, since currentPolygon starts null; each new polygon joins the list at once and
 * later points grow it in place.
 */
package de.telnetec.ports;

import app.ui.LinePainter2;
import app.ui.SharedErrorLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Renders a set of polygon overlays.
 */
public final class PolygonOverlay implements Drawable {

    // current polygon
    private Polygon currentPolygon;

    // color used to draw all the polygons as overlay
    private Color highlightColor;

    // list of Polygons to be drawn
    private Vector polygons;

    static {
        SharedErrorLog.init();
    }

    public PolygonOverlay() {
        // Yellow at alpha 0.1, so the after pass only lightly tints what lies beneath.
        highlightColor = new Color(1.0F, 1.0F, 0F, 0.1F);
        polygons = new Vector(10);
    }

    @Override
    public final void paintBefore(Graphics2D g, ViewPort view) {
        g.setColor(Color.yellow);
        for (int i = 0; i < polygons.size(); i++) {
            LinePainter2.drawPolygonOutline(g, ((Polygon) polygons.elementAt(i)), 25);
        }
    }

    @Override
    public final void paintAfter(Graphics2D g, ViewPort view) {
        g.setColor(highlightColor);
        for (int i = 0; i < polygons.size(); i++) {
            LinePainter2.drawPolygonOutline(g, ((Polygon) polygons.elementAt(i)), 25);
        }
    }

    public final void addPoint(int mx, int my) {
        currentPolygon.addPoint(mx, my);
    }

    public final void clearPolygons() {
        // Only the list is emptied; currentPolygon keeps its reference until the next
        // startPolygon.
        polygons.clear();
    }

    public final void startPolygon() {
        currentPolygon = new Polygon();
        polygons.addElement(currentPolygon);
    }

}
