package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;

import java.awt.geom.AffineTransform;

/**
 * What a docking strategy works with: the dockable, its view, the port and
 * the transform from the dock to the screen.
 */
public class LayoutContext {
    public final ViewPort canvas;
    public final AffineTransform transform = new AffineTransform();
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
}
