package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;

import de.telnetec.math.Vec;

import java.awt.geom.AffineTransform;

/**
 * What a docking strategy works with: the dockable, its view, the port and
 * the transform from the dock to the screen.
 */
public class LayoutContext {
    public final ViewPort canvas;
    public final DockTransform transform = new DockTransform();
    private final AbstractDockablePG dockable;
    private final ElementPort handle;

    public LayoutContext(AbstractDockablePG dockable, ElementPort handle, ViewPort canvas) {
        this.dockable = dockable;
        this.handle = handle;
        this.canvas = canvas;
    }

    public AbstractDockablePG getDockable() {
        return dockable;
    }

    /** the width in pixels of the dockable's panel */
    public int getPanelWidth() {
        return handle instanceof TextLabelPort && ((TextLabelPort) handle).cachedWidth >= 0 ? ((TextLabelPort) handle).cachedWidth : 80;
    }

    /** the dock-to-screen transform; transformVector moves it on by a pixel offset */
    public static class DockTransform extends AffineTransform {
        /** translates by the real parts of offset (x, y in pixels) */
        public void transformVector(Vec offset) {
            translate(offset.xRe, offset.yRe);
        }
    }
}
