/*
 * Draws a text element at its layout position and tracks press, drag and release on it.
 * prepareLayout runs first: it pushes the view's precision and modulo settings into
 * CoordinateFormat, gives the document to the element's algorithm and builds the font. drawLabel
 * lays out the text and stores ascent, descent and width, which hitTest and getTextWidth read
 * back. An enabled element is drawn as a framed button whose look follows the toggle state set by
 * the mouse handlers; otherwise it is drawn as flat text.
 */
package de.telnetec.ports;

import app.ui.ColorUtil;
import app.ui.LinePainter2;
import app.ui.Box;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Port that draws a text element, either as flat text or as a toggle button.
 */

public class TextLabelPort extends ElementPort {

    protected int posX;

    protected int posY;

    /**
     * A value of -1 means not yet measured, which makes drawLabel measure before drawing.
     */
    protected int cachedWidth = -1;

    protected int ascent;

    protected int descent;

    private Font font;

    /**
     * Armed state captured at press; updateToggle inverts it while the pointer is over the label.
     */
    private boolean wasSelected = false;

    /**
     * Set between onPress and onRelease; while set, drawLabel shows toggleState instead of the
     * element's armed state.
     */
    private boolean dragActive = false;

    private boolean toggleState = false;

    /**
     * The element is cast to AbstractDockablePG, so another element type throws ClassCastException
     * here.
     */
    public TextLabelPort(PGElement e, ViewPort parent) {
        super(e, parent);
        parent.addPortButton(((AbstractDockablePG) element).dock, position);
    }

    @Override
    public final void prepareLayout() {
        super.prepareLayout();
        CoordinateFormat.setXPrecision(drawingView.xPrecisionIndex);
        CoordinateFormat.setYPrecision(drawingView.yPrecisionIndex);
        CoordinateFormat.setModulo(drawingView.moduloIndex);
        element.algorithm.setDocument(drawingView.document);
        // The casts truncate toward zero, e.g. 12.9 becomes 12.
        posX = (int) position.x;
        posY = (int) position.y;
        double fontsize = element.appearance.getFontSize();
        int bold = 0;
        if (element.appearance.isBold()) bold = Font.BOLD;
        // BOLD and ITALIC are separate bits, so their sum gives bold italic.
        if (element.appearance.isItalic()) bold += Font.ITALIC;
        font = new Font(element.appearance.getFontName(), bold, (int) fontsize);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public void drawLabel(Graphics2D g) {
        TextElement textPainter = (TextElement) element;
        // measure the text once
        if (cachedWidth == -1) {
            // The transparent color lets this first layout fill the metrics without leaving a
            // visible mark.
            g.setColor(ColorUtil.TRANSPARENT);
            Box scalable = LinePainter2.layoutText(textPainter.text, posX, posY, 0, font, g);
            ascent = (int) scalable.getAscent2();
            descent = (int) scalable.getDescent2();
            cachedWidth = (int) scalable.getWidth();
        }
        // Takes the larger of the measured width and getType, e.g. 40 and 60 give 60.
        int w = Math.max(cachedWidth, textPainter.getType());
        if (visible) {
            String textValue = textPainter.text;
            g.setFont(font);
            int ascent = this.ascent, descent = this.descent;
            if (textPainter.getEnabled()) { // button
                int xvalue = posX;
                int yvalue = posY;
                String value = textValue;
                int sw = w;
                int sdescent = descent;
                int sascent = ascent;
                Graphics2D bg = g;
                TextLabelPort cp = this;
                int sheight = sascent + sdescent;
                if (cp.isHighlighted()) {
                    bg.setColor(cp.drawingView.background.getSelectionColor());
                    // Backdrop reaches 7 px left and 6 px above the text; with posY 50, ascent 10,
                    // descent 3 it spans y 34 to 58.
                    bg.fillRect(xvalue - 7, yvalue - sascent - 6, sw + 13, sheight + 11);
                }
                // Writes a floor back into the element's appearance on every draw.
                cp.element.appearance.setBorderWidth(Math.max(0.27272728085517883, cp.element.appearance.getBorderWidth()));
                // During a drag the live toggle preview decides the look; otherwise the element's
                // armed state does.
                boolean pressed = (cp.dragActive ? cp.toggleState : ((TextElement) cp.element).getArmed());
                if (cp.element.showsFrame()) {
                    if (pressed == false) {
                        bg.setColor(cp.getFillColor());
                        bg.fillRect(xvalue - 5, yvalue - sascent - 4, sw + 8, sheight + 6);
                        bg.draw3DRect(xvalue - 5, yvalue - sascent - 4, sw + 8, sheight + 6, true);
                        bg.draw3DRect(xvalue - 6, yvalue - sascent - 5, sw + 10, sheight + 8, true);
                    } else {
                        bg.setColor(cp.getFillColor().darker());
                        bg.fillRect(xvalue - 5, yvalue - sascent - 4, sw + 8, sheight + 6);
                        bg.draw3DRect(xvalue - 5, yvalue - sascent - 4, sw + 8, sheight + 6, false);
                        bg.draw3DRect(xvalue - 6, yvalue - sascent - 5, sw + 10, sheight + 8, false);
                    }
                }
                bg.setColor(cp.getTextColor());
                // Measuring again on each draw keeps the cached metrics current after text or font
                // changes.
                Box scalable = LinePainter2.layoutText(value, xvalue, yvalue, 0, cp.font, bg);
                cp.ascent = (int) scalable.getAscent2();
                cp.descent = (int) scalable.getDescent2();
                cp.cachedWidth = (int) scalable.getWidth();
                // Resets the shared Graphics font for later painting.
                bg.setFont(FontSet.defaultFont);
            } else { // flat
                if (isHighlighted()) {
                    if (textPainter.appearance.isShadowed()) {
                        g.setColor(drawingView.background.getSelectionColor());
                        // With a shadow, the selection frame grows by one pixel on each side so it
                        // stays clear of the shadow outline.
                        g.drawRect(posX - 3 - 1, posY - ascent - 3 - 1, w + 6 + 2, ascent + descent + 6 + 1);
                    } else {
                        g.setColor(drawingView.background.getSelectionColor());
                        g.drawRect(posX - 3, posY - ascent - 3, w + 6, ascent + descent + 6 - 1);
                    }
                }
                // A positive border width turns on the fill behind the text.
                if (textPainter.appearance.getBorderWidth() > 0) {
                    g.setColor(getFillColor());
                    g.fillRect(posX - 3, posY - ascent - 3, w + 6, ascent + descent + 6 - 1);
                }
                if (textPainter.appearance.isShadowed()) {
                    g.setColor(getHighlightColor());
                    g.drawRect(posX - 3, posY - ascent - 3, w + 6, ascent + descent + 6 - 1);
                }
                g.setColor(getTextColor());
                Box scalable = LinePainter2.layoutText(textPainter.text, posX, posY, 0, font, g);
                this.ascent = (int) scalable.getAscent2();
                this.descent = (int) scalable.getDescent2();
                cachedWidth = (int) scalable.getWidth();
                g.setFont(FontSet.defaultFont);
            }
        }
    }

    @Override
    public boolean hitTest(int mousex, int mousey, boolean useRoundShape) {
        TextElement textPainter = (TextElement) element;
        int textWidth = Math.max(cachedWidth, textPainter.getType());
        // The point must lie at or right of position.x (the product is negative on the other side)
        // and closer than width+3, e.g. x 100 with width 40 accepts 100 to 142; vertically it may
        // reach descent+3 below and ascent+3 above the baseline.
        if (Math.abs(mousex - position.x) < Math.abs(textWidth + 3)) if ((mousex - position.x) * textWidth >= 0) if (mousey - position.y - 3 < descent) if (position.y - mousey - 3 < ascent) return true;
        return false;
    }

    @Override
    public final boolean hitsPoint(int px, int py) {
        // The element's hit radius must also exceed the view's dragSpeed, or no point counts as a
        // hit.
        if (hitTest(px, py, true)) if (element.appearance.getHitRadius() > drawingView.dragSpeed) return true;
        return false;
    }

    @Override
    final int getTextWidth() {
        TextElement textPainter = (TextElement) element;
        return Math.max(cachedWidth, textPainter.getType());
    }

    private void updateToggle(Point currentPoint) {
        // Over the label the pending state is the inverse of the captured one; dragging off
        // restores it.
        if (hitsPoint(currentPoint.x, currentPoint.y)) toggleState = !wasSelected;
        else toggleState = wasSelected;
    }

    public void onPress(Point point) {
        // Non-interactive ports ignore the press and leave dragActive unchanged.
        if (!isInteractive()) return;
        wasSelected = ((TextElement) element).getArmed();
        dragActive = true;
        updateToggle(point);
    }

    public void onDrag(Point point) {
        if (!isInteractive()) return;
        updateToggle(point);
    }

    public void onRelease(Point point) {
        if (!isInteractive()) return;
        updateToggle(point);
        // Cleared before the script runs, so the next draw shows the element's own armed state.
        dragActive = false;
        // If getPressed, the script runs before armed is reset to false; otherwise armed is set
        // first, so the script sees the new value.
        if (((TextElement) element).getPressed()) {
            ((TextElement) element).drawScript(drawingView);
            ((TextElement) element).setArmed(false);
        } else {
            ((TextElement) element).setArmed(toggleState);
            ((TextElement) element).drawScript(drawingView);
        }
    }

    /** whether the screen point (x, y) lies on the label */
    public final boolean contains(int x, int y) {
        // Same geometry as hitTest, without the hit-radius condition that hitsPoint adds.
        return hitTest(x, y, true);
    }
}
