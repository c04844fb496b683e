package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Adds no behaviour of its own; everything comes from BasePort.
 */
public abstract class ElementPort extends BasePort{
    /** the screen position of the element, set by prepareLayout */
    public final Vector2 position = new Vector2();
    /** the port, under the name the label views use: the same object */
    protected final ViewPort drawingView;

    public ElementPort(PGElement element, ViewPort port) {
        super(element, port);
        drawingView = port;
    }

    /**
     * Adds the inspect item for all elements under the screen point at (where a pick was made)
     * to menu.
     */
    public static void populateMenu(Dispatcher dispatcher, javax.swing.JComponent menu,
            de.telnetec.math.Vector2 at, ViewPort port) {
        ElementLayer hits = new ElementLayer();
        port.renderList(hits, (int) at.x, (int) at.y);
        java.util.Vector elements = new java.util.Vector(hits.count());
        for (int i = 0; i < hits.count(); i++) {
            elements.add(hits.get(i).element);
        }
        addInspectItem(dispatcher, menu, elements, port);
    }

    // ---- the layout and drawing hooks of the views of dockable elements (labels, buttons)

    /** takes the element's state over: lays the view out */
    public void apply() {
        prepareLayout();
    }

    /** whether the element is shown, and where on the screen it is */
    public void prepareLayout() {
        visible = element.isShown();
        if (element instanceof AbstractDockablePG) {
            drawing.mapPosition(((AbstractDockablePG) element).position, position);
        }
    }

    public void paint(Graphics2D g) {
        if (visible) {
            drawLabel(g);
        }
    }

    public void paintOverlay(Graphics2D g) {
        if (visible) {
            paintForeground(g);
        }
    }

    /** draws the view itself */
    public void drawLabel(Graphics2D g) {
    }

    /** draws what lies over all views (a button's box) */
    public void paintForeground(Graphics2D g) {
    }

    /** a click at (x, y) hits the view */
    public boolean hits(int x, int y) {
        return hitTest(x, y, false);
    }

    /** whether (x, y) lies on the view; useRoundShape asks for the exact outline */
    public boolean hitTest(int x, int y, boolean useRoundShape) {
        return false;
    }

    public boolean hitsPoint(int x, int y) {
        return hitTest(x, y, true);
    }

    /** whether the view can be selected by a click */
    public boolean isSelectable() {
        return false;
    }

    /** whether a click at (x, y) runs the element's action */
    public boolean isClickable(int x, int y) {
        return false;
    }

    /** the width of the view's text in pixels */
    int getTextWidth() {
        return 0;
    }

    /** the width of the view in pixels */
    int getExtent() {
        return getTextWidth();
    }

    /** whether the port passes clicks on to the view (text ports do not) */
    public boolean isInteractive() {
        return drawing.isInteractive();
    }

    public Color getTextColor() {
        return element.getAppearance().getTextColor();
    }

    public Color getHighlightColor() {
        return drawing.background.getHighlightColor();
    }

    public Color getSelectionColor() {
        return drawing.background.getSelectionColor();
    }
}
