package de.telnetec.ports;

import de.telnetec.geometry.formula.FormulaList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * A view of the construction on the sphere: the projective plane appears as
 * the front hemisphere of a ball (see SphericalView).
 */
public class SphericalPort extends ViewPort {
    /** the mapping of the sphere to the screen */
    public final SphericalView view;

    private final PortHandler handler = new DefaultPortHandler(this);

    public SphericalPort() {
        view = new SphericalView();
        setCamera(view);
    }

    @Override
    final PortHandler createDrawContext() {
        return handler;
    }

    @Override
    protected final PortDelegate createToolbox() {
        return new DefaultPortDelegate(this);
    }

    @Override
    public void relayout() {
        super.relayout();
        if (getWidth() > 0 && getHeight() > 0) {
            // a margin of 7% of the shorter side, like the disk of the hyperbolic view
            double side = Math.min(getWidth(), getHeight());
            view.radius = side / 2 - side * .07;
            view.center.x = getWidth() / 2.0;
            view.center.y = getHeight() / 2.0;
        }
    }

    /** the background around the sphere */
    @Override
    public void paintBase(Graphics2D g) {
        g.setColor(background.getBackgroundColor());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** the sphere: a shaded disk with its rim */
    @Override
    public void paintUnder(Graphics g) {
        int x = (int) (view.center.x - view.radius);
        int y = (int) (view.center.y - view.radius);
        int d = (int) (2 * view.radius);
        g.setColor(new Color(235, 240, 250));
        g.fillOval(x, y, d, d);
        g.setColor(Color.gray);
        g.drawOval(x, y, d, d);
    }

    @Override
    final void printPage(Graphics g1, PageFormat pageformat, double scale) {
        Graphics2D g = (Graphics2D) g1;
        double width = pageformat.getImageableWidth() - 40;
        double height = pageformat.getImageableHeight() - 40;
        g.translate(20, 20);
        g.translate((width - getWidth()) / 2.0, (height - getHeight()) / 2.0);
        g.setClip(0, 0, getWidth(), getHeight());
        drawContents(g);
    }

    @Override
    public void attachFormula(FormulaList formula) {
    }

    @Override
    public boolean needsFullRedraw() {
        return true;
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public String getPortName() {
        return "SphericalPort";
    }
}
