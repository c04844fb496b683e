package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The view of an element in a text port: its row, with a small marker in
 * front of the label column. apply() finds the row of the element, paint()
 * draws the marker; subclasses draw other markers at (centerX, centerY).
 */
public class PointPort extends BasePort {
    /** left edge of the marker column */
    static final int COLUMN = 4;
    /** width of the marker column */
    static final int MARKER = 16;

    /** the middle of the marker, in pixels */
    protected int centerX;
    protected int centerY;
    /** x and y are the same point under the names of the icon views */
    protected int x;
    protected int y;
    /** moves the marker while the row is dragged */
    protected int shiftX;
    protected int shiftY;
    /** the same drag shift of the icon views' outline (PolygonPort) */
    protected int offsetX;
    protected int offsetY;

    public PointPort(PGElement element, ViewPort port) {
        super(element, port);
    }

    /** finds the row of the element and the middle of its marker */
    public void apply() {
        computePoints();
    }

    /** the scroll position of the text port when the row was found */
    private int appliedScroll;

    /** the scroll position of the port: headerHeight at the top of the list, less when scrolled down */
    private int scroll() {
        return drawing instanceof TextPort ? ((TextPort) drawing).scrollY : 0;
    }

    public void computePoints() {
        int row = drawing.elements.indexOfElement(this);
        appliedScroll = scroll();
        int top = drawing instanceof TextPort ? appliedScroll + ((TextPort) drawing).rowOffset : 0;
        centerX = COLUMN + MARKER / 2;
        centerY = top + (row + 1) * TextPort.rowHeight;
        x = centerX;
        y = centerY;
    }

    /** the colour of the marker: the element's colour, or the highlight while selected */
    protected Color currentColor() {
        if (element.isSelected()) {
            return drawing.background.getHighlight();
        }
        return getColor();
    }

    public void paint(Graphics2D g) {
        // scrolling only repaints the port: the row moves with it
        if (scroll() != appliedScroll) {
            apply();
        }
        drawContent(g);
        drawRow(g);
    }

    /** in a text port: the element's name, step and coordinates in the columns of the row */
    protected void drawRow(Graphics2D g) {
        if (!(drawing instanceof TextPort) || element.algorithm == null) {
            return;
        }
        TextPort t = (TextPort) drawing;
        int y = centerY + shiftY;
        g.setColor(t.textColor);
        g.drawString(String.valueOf(element.getLabel()), t.labelColumnX + 10, y);
        g.drawString(element.algorithm.getName() + "(" + element.algorithm.getArguments(t.document) + ")",
            t.algorithmColumnX + 10, y);
        g.drawString(String.valueOf(element.getCoordinates(t.document)), t.coordColumnX + 10, y);
    }

    /** draws the marker; the icon views (PolygonPort) draw their shape over it */
    public void drawContent(Graphics2D g) {
        g.setColor(currentColor());
        g.fillOval(centerX - 3 + shiftX, centerY - TextPort.ascent / 2 - 3 + shiftY, 6, 6);
    }
}
