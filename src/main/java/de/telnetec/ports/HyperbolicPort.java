/*
 * Shows the drawing inside a circular disk centered in the panel and masks everything outside it.
 * relayout must run at a nonzero size before any drawing: it sets the disk radius and center in
 * the model, precomputes the per-row outline arrays that drawOutside needs, and resizes and
 * rebuilds the layer set. drawContents and printPage first render the layers, then paint the
 * outside mask and the disk border over them, and finally draw labels and front items, which the
 * mask does not cover.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

final public class HyperbolicPort extends ViewPort {
    /**
     * These are parallel arrays: left x, shared y, right x. edgeCount is the index of the last
     * filled entry, not a count.
     */
    private int[] leftEdges;
    private int[] rowYs;
    private int[] rightEdges;
    private int edgeCount;
    PortModel model;

    private PortHandler handler = new DefaultPortHandler(this);

    /** the layers of this port, under the name its drawing code uses: the same object */
    private final LayerSet TokenStream = elements;

    /**
     * The model serves as the camera, and relayout writes the disk geometry into it.
     */
    public HyperbolicPort() {
        model = new PortModel();
        setCamera(model);
    }

    @Override
    final PortHandler createDrawContext() {
        return handler;
    }

    @Override
    public final synchronized void relayout() {

        super.relayout();
        if (getWidth() > 0 && getHeight() > 0) {
            // The radius is 43% of the smaller side, with that side's half taken by integer
            // division. A 400x300 panel gives 150 - 21 = 129 and the center (200,150).
            int radius =
                getWidth() < getHeight()
                    ? (int) (getWidth() / 2 - getWidth() * .07)
                    : (int) (getHeight() / 2 - getHeight() * .07);

            model.radius = radius;
            model.center.x = getWidth() / 2;
            model.center.y = getHeight() / 2;

            // The fill uses 4 * radius + 5 entries; for radius 129 that is 521 of the 600
            // allocated.
            leftEdges = new int[2 * getHeight()];
            rowYs = new int[2 * getHeight()];
            rightEdges = new int[2 * getHeight()];

            double xOffset = getWidth() / 2 - model.radius;
            double yOffset = getHeight() / 2 - model.radius;

            int row = 0;

            leftEdges[0] = 0;
            rowYs[0] = (int) yOffset;
            rightEdges[0] = getWidth();
            edgeCount = 0;

            // Outline of the area outside the disk, traced row by row
            for (; row < 2 * model.radius + 1; row++) {
                double dy = row - model.radius;
                double halfWidth = Math.sqrt(model.radius * model.radius - dy * dy);
                edgeCount++;
                leftEdges[edgeCount] = (int) (model.radius + xOffset - halfWidth);
                rowYs[edgeCount] = row + (int) yOffset;
                rightEdges[edgeCount] = (int) (model.radius + xOffset + halfWidth);
                edgeCount++;
                leftEdges[edgeCount] = 0;
                rowYs[edgeCount] = row + (int) yOffset;
                rightEdges[edgeCount] = getWidth();
            }

            // The closing points run along the panel edge from the last row back to the top.
            edgeCount++;
            leftEdges[edgeCount] = 0;
            rowYs[edgeCount] = row + (int) yOffset - 1;
            rightEdges[edgeCount] = getWidth();
            edgeCount++;
            leftEdges[edgeCount] = 0;
            rowYs[edgeCount] = (int) yOffset;
            rightEdges[edgeCount] = getWidth();

            TokenStream.setSize(getWidth(), getHeight());
            TokenStream.rebuild();

        }
    }

    private void drawOutside(Graphics g, int width, int height) {

        // The solid bands above and below the disk are filled; the rows beside it come from the
        // zigzag outlines.
        double margin = height / 2 - model.radius;
        g.fillRect(0, 0, width, (int) margin);
        g.fillRect(0, (int) ((2 * model.radius) + margin), width, (int) margin);
        // The left outline uses every entry. The right outline leaves out the final return-to-top
        // point, and drawPolygon closes it with a stroke along the panel edge.
        g.drawPolygon(leftEdges, rowYs, edgeCount + 1);
        g.drawPolygon(rightEdges, rowYs, edgeCount);

    }

    @Override
    public final synchronized void drawContents(Graphics2D g) {

        g.setColor(background.getBackgroundColor());
        g.fillRect(0, 0, getWidth(), getHeight());

        TokenStream.reset();
        TokenStream.prepare();
        // In ALL_LAYERS mode the layers are flushed before drawObjects, and the loop below uses
        // drawOverlay instead of drawLayer.
        if (drawMode.mode == DrawMode.ALL_LAYERS) {
            TokenStream.flush();
        }
        drawObjects(g);
        objects.sortObjects();
        
        TokenStream.drawBackdrop(g);
        for (Drawable current : layers) {
            current.paintBefore(g, this);
        }
        toolbox.setOrigin(Vec.k);
        construction.negativeLayer.paint(toolbox, g);

        // There is one pass per layer index, 0 to 255; modes not listed draw nothing here.
        for (int i = 0; i < 256; i++) {
            switch (drawMode.mode) {
                case DrawMode.NORMAL :
                case DrawMode.DRAGGING :
                case DrawMode.ANIMATING :
                    TokenStream.drawLayer(g, i);
                    break;
                case DrawMode.ALL_LAYERS :
                    TokenStream.drawOverlay(g, i);
                    break;
            }
        }
        for (Drawable current : layers) {
            current.paintAfter(g, this);
        }

        // The mask is painted after the layers, so anything they drew outside the disk is covered.
        g.setColor(Color.gray);
        drawOutside(g, getWidth(), getHeight());
        g.setColor(Color.blue);
        g.drawOval(
            (int) (model.center.x - model.radius),
            (int) (model.center.y - model.radius),
            (int) (2 * model.radius),
            (int) (2 * model.radius));

        TokenStream.drawLabels(g);
        for (int i = 0; i < 256; i++) {
            TokenStream.drawFront(g, i);
        }
        
        toolbox.setOrigin(Vec.k);
        construction.positiveLayer.paint(toolbox, g);
        
    }

    @Override
    final public void printPage(Graphics g1, PageFormat pageformat, double scale) {
        Graphics2D g = (Graphics2D) g1;
        // The page keeps a 20-unit margin on each side, centers the port, and clips 2 px inside
        // its bounds.
        double width = pageformat.getImageableWidth() - 40;
        double height = pageformat.getImageableHeight() - 40;
        g.translate(20, 20);
        g.translate((width - getWidth()) / 2.0, (height - getHeight()) / 2.0);
        g.setColor(Color.black);
        g.setClip(2, 2, getWidth() - 4, getHeight() - 4);

        g.setFont(FontSet.font);
        // Marking the port dirty and flushing forces a full rebuild, as in ALL_LAYERS mode.
        markDirty();
        TokenStream.flush();
        drawObjects(g);
        TokenStream.drawBackdrop(g);
        for (int i = 0; i < 256; i++) {
            TokenStream.drawOverlay(g, i);
        }

        // A white mask matches the paper instead of the gray used on screen.
        g.setColor(Color.white);
        drawOutside(g, getWidth(), getHeight());
        g.setColor(Color.black);
        g.drawOval(
            (int) (model.center.x - model.radius),
            (int) (model.center.y - model.radius),
            (int) (2 * model.radius),
            (int) (2 * model.radius));
        for (int i = 0; i < 256; i++)
            TokenStream.drawFront(g, i);
        g.dispose();
    }

    @Override
    public final void attachFormula(de.telnetec.geometry.formula.FormulaList formula) {
    }

    @Override
    public final boolean needsFullRedraw() {
        return true;
    }

    @Override
    public final boolean isAnimated() {
        return false;
    }

    @Override
    public final String getPortName() {
        return "HyperbolicPort";
    }

    @Override
    protected final PortDelegate createToolbox() {
        return new DefaultPortDelegate(this);
    }
}
