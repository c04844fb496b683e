/*
 * Abstract base for drawing one geometric element on a ViewPort, built from a DrawState for the
 * shape, a second one for the overlay, and a list of past states that forms a trail. Each call of
 * advanceTrail does one of two things. A ghost-only view records copies of drawState into a
 * bounded list, which drawTrail paints. A normal view spawns a separate ghost view into the canvas
 * view list, and stepFade later fades that ghost and removes it. Colors go through fadeColor so
 * that ghosts dim with their fade step. A local ElementState can override the element's style.
 */
package de.telnetec.ports;

import app.replay.ColorUtil;
import app.replay.ElementActionItem;
import app.replay.ElementMenuItem;
import app.replay.ElementToggleItem;
import app.replay.Settings;

import de.telnetec.actions.BaseAction;
import de.telnetec.api.DrawState;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Draws one element on a ViewPort. A view may also be a ghost: a fading copy left behind to
 * form a trace.
 */
public abstract class ElementView {
    /**
     * Main element, read for style, color, trace settings and visibility; shapeElement is the one
     * tested for selection and highlight, and setShape can point it elsewhere.
     */
    public PGElement element;

    PGElement shapeElement;

    private PGElement lastElement;

    ViewPort canvas;

    /**
     * Algorithm version recorded by the last refreshParam; changedSince is asked against it.
     */
    protected int paramIndex = 0;

    public boolean trailEnabled = true;

    public boolean hovered = false;
    /**
     * Ghost views are the fading copies: only they step in stepFade, and advanceTrail never spawns
     * new ghosts from them.
     */
    public boolean ghost = false;
    public boolean needsRedraw = false;
    /**
     * fadeStep counts fade steps from 0 up to the trail length, and fadeFactor is multiplied by
     * the trail fade on each step.
     */
    public int fadeStep = 0;
    public double fadeFactor = 1D;


    public int maxAlpha = 100;
    public boolean pendingCopy = false;


    /** local style that overrides the element's own style */
    private ElementState style;


    DrawState drawState = new DrawState();
    /** state drawn by drawOverlay */
    DrawState overlayState = new DrawState();

    /**
     * Starts at -1 so the first increment gives 0, and 0 modulo any interval records a state on
     * the very first call.
     */
    private int counter = -1;

    /**
     * DrawState entries, oldest first, used only by ghost-only views.
     */
    private LinkedList trail = new LinkedList();
    private TrailContext trailContext;
    Rectangle2D bounds = new Rectangle2D.Double();
    /**
     * For a ghost, the view it was spawned from; createGhost hands it back instead of creating a
     * new view.
     */
    public ElementView original;

    protected ElementView(PGElement element, ViewPort canvas) {
        this.element = element;
        shapeElement = element;
        this.canvas = canvas;
        trailContext = new TrailContext(canvas.getViewState());
    }

    public void onLoad() {
    };

    public void detach() {
        // The view list may be absent, so removal is skipped then.
        if (element.getViewList() != null)
            element.getViewList().remove((ViewListener) this);
    }

    /**
     * Points the shape, last and main references all at the same element.
     */
    public void setElement(PGElement element) {
        setShape(element);
        setLastElement(element);
        setMainElement(element);
    }

    /** gets the local style of this view if set, else the element's style */
    public ElementState getStyle() {
        if (style != null)
            return style;
        return element.getStyle();
    }

    /** sets the local style of this view */
    public void setStyle(ElementState style) {
        this.style = style;
    }

    public boolean isLocked() {
        return element.isLocked();
    }

    protected boolean isActive() {
        // Ghosts are never active, even when their element is selected.
        return (shapeElement.isSelected() || shapeElement.isHighlighted()) && !ghost;
    }

    protected boolean isSelected() {
        return shapeElement.isSelected()
          || shapeElement.isHighlighted();
    }

    /** same test as isSelected, but on the main element */
    protected boolean isEditable() {
        return element.isSelected()
          || element.isHighlighted();
    }

    private Color fadeColor(Color color) {
        if (ghost) {
            // Alpha falls linearly with fadeStep, for example a trail length of 10 and fadeStep 4
            // give 0.6, and values past the length are clamped to 0.
            double alpha = (1D - (double) fadeStep / element.getTrailLength());
            if (alpha < 0)
                alpha = 0d;
            return ColorUtil.fade(color, alpha);
        } else
            return color;
    }

    public void drawBase(Graphics2D g) {
        drawState.draw(canvas.getViewState(), g);
    }


    /**
     * A ghost returns its original view and drops the link to it, while any other view gets a
     * fresh view from the canvas. Unless the view is ghost-only, the result gets its own
     * ElementState copied from this view's current style.
     */
    public ElementView createGhost() {
        ElementView copy;
        if (original != null) {
            copy = original;
            original = null;
            copy.pendingCopy = false;
        } else
            copy = canvas.createView(element);
        if (!isGhostOnly()) {
            ElementState newstyle = new ElementState();
            newstyle.copyFrom(getStyle());
            copy.setStyle(newstyle);
        }
        return copy;
    }

    public void advanceTrail() {
        if (isGhostOnly()) {
            if (element.traceEnabled && element.getTrailLength() > 0) {
                // With interval 3, states are recorded on calls 1, 4, 7 and so on (counter 0, 3,
                // 6).
                counter++;
                if (counter % element.getTraceInterval() == 0) {
                    if (refreshParam()) {
                        update();
                    }

                    // Trims the trail when the element's trail length was reduced.
                    while (trail.size() > element.getTrailLength())
                        ((DrawState) trail.removeFirst()).dispose();

                    // The trail grows until it reaches the length; after that the oldest DrawState
                    // object is reused, overwritten and moved to the end.
                    if (trail.size() < element.getTrailLength())
                        trail.add(drawState.copy());
                    else {
                        DrawState state = (DrawState) trail.removeFirst();
                        state.set(drawState);
                        trail.add(state);
                    }
                }
            } else {
                // Tracing off or length 0 disposes every stored state.
                while (!trail.isEmpty())
                    ((DrawState) trail.removeFirst()).dispose();
            }
        } else if (!ghost) {
            // not for ghosts itself
            if (element.traceEnabled && canvas.frameCount % element.getTraceInterval() == 0) {
                ElementView ghost = createGhost();
                ghost.ghost = true;
                ghost.original = this;
                ghost.update();

                // if the parent has no trail, all trails should be off
                ghost.trailEnabled &= element.trailEnabled;
                ghost.fadeStep = 0;
                ghost.fadeFactor = 1.0D;

                canvas.viewList.addView(ghost);
            }
        }
    }

    protected boolean isGhostOnly() {
        return false;
    }

    public void stepFade() {
        // With trail length 5 and fade 0.8, after five interval steps fadeFactor is about 0.33,
        // fadeStep reaches 5 and the ghost removes itself from the view list.
        if (fadeStep < element.getTrailLength() && ghost) {
            if (canvas.frameCount % element.getTraceInterval() == 0) {
                fadeStep++;
                fadeFactor *= element.getTrailFade();
                if (fadeStep >= element.getTrailLength()) {
                    canvas.viewList.removeView(this);
                }
            }
        }
    }

    /** access to basic element color */
    public Color getColor() {
        return element.getColor();
    }

    public Color getDefaultColor() {
        return Color.black;
    }

    public final Color getFillColor() {
        ElementState style = getStyle();
        return element.getFillColor(style, canvas.getFillMode());
    }

    /** access to the final strokecolor of this view */
    public Color getStrokeColor() {
        // The element's stroke color for the current style goes through the canvas color filter
        // first and is faded afterwards.
        return fadeColor(canvas.colorFilter.apply(element.getStrokeColor(getStyle())));
    }

    public Color getFadedColor() {
        return fadeColor(getColor());
    }

    public Color getFadedDefaultColor() {
        return fadeColor(getDefaultColor());
    }

    public Color getFadedFillColor() {
        return fadeColor(getFillColor());
    }

    public void drawOverlay(Graphics2D g) {
        overlayState.draw(canvas.getViewState(), g);
    }

    public void onStart() {
    }

    public void onEnd() {
    }

    public void drawSelf(Graphics2D g) {
        drawBase(g);
    }

    public boolean containsPoint(int x, int y) {
        return false;
    }

    public boolean hitTestHandle(int x, int y) {
        return false;
    }

    public boolean isHit(int x, int y){
        return containsPoint(x,y);
    }

    public boolean isHitWithFlag(int x, int y, boolean tryHard) {
        return containsPoint(x, y);
    }


    boolean isShownNormal() {
        // Size must be strictly greater than the canvas threshold.
        return getStyle().getSize() > canvas.visibilityThreshold
          && element.visible
          && element.isDisplayed();
    }

    /** visible element that either passes the size threshold or, without one, is drawn while hiddenThreshold is negative */
    boolean isShownInverted() {
        return (
          (
            element.hasSizeThreshold()
              && getStyle().getSize() > canvas.visibilityThreshold
          ) || (
            !element.hasSizeThreshold()
              && canvas.hiddenThreshold < 0
          )
        )
          && (
          element.visible
        );
    }

    protected boolean isVisible() {
        return element.visible;
    }

    public ViewPort getCanvas() {
        return canvas;
    }


    public int getPriority() {
        return 0;
    }

    /** updates the view from its element */
    public abstract void update();

    public void onDrag(int x, int y) {
    }

    public void onRelease(int x, int y) {

    }

    public JPopupMenu createPopupMenu(Dispatcher app) {
        // Builds the popup title as label=name(arguments).
        StringBuffer sb = new StringBuffer(20);
        sb.append(element.label);
        sb.append("=");
        sb.append(element.algorithm.getName());
        sb.append("(");
        sb.append(element.algorithm.getArguments(app.pointerState));
        sb.append(")");
        JPopupMenu popup = new JPopupMenu(sb.toString());
        popup.setName(sb.toString());

        popup.add(new ElementMenuItem(element, app));
        popup.add(new ElementToggleItem(element, app));
        popup.add(new ElementActionItem(element, app));
        // The inspect entry is added only when settings are not restricted.
        if (!Settings.isRestricted()) {
            Vector v = new Vector(1);
            v.add(element);
            addInspectItem(app, popup, v, canvas);
        }
        return popup;
    }

    public static void addInspectItem(Dispatcher app, JPopupMenu popup, Vector v, ViewPort draw) {
        // Uses the first action returned for the inspect lookup, and its listener receives the
        // vector holding the elements.
        JMenuItem item = ((BaseAction) app.modeFactory.getActions("actions.Inspect()", false)[0]).createMenuItem(draw);
        item.addActionListener(new InspectListener(app, v));
        popup.add(item);
    }

    public void setShape(PGElement element) {
        shapeElement = element;
    }

    private void setLastElement(PGElement a) {
        lastElement = a;
    }

    public PGElement getElement() {
        return element;
    }

    private void setMainElement(PGElement element) {
        this.element = element;
    }

    public de.telnetec.math.Coord getHandle(int x, int y) {
        return null;
    }

    void setParamIndex(int i) {
        paramIndex = i;
    }


    public boolean refreshParam() {
        // Reports whether the element changed since the stored version, then stores the
        // algorithm's current version for the next call.
        boolean update = element.changedSince(paramIndex);
        setParamIndex(element.algorithm.getVersion());
        return update;
    }


    public void drawTrail(Graphics2D g) {
        // Indices count down from the trail size, so with three states the oldest is drawn with
        // index 3 and the newest with index 1.
        int size = trail.size();
        trailContext.setLength(element.getTrailLength());
        trailContext.setFade(element.getTrailFade());
        for (Iterator it = trail.iterator(); it.hasNext();) {
            DrawState state = (DrawState) it.next();
            trailContext.setIndex(size--);
            state.drawTrail(trailContext, g);
        }
    }

    public boolean handleClick(Dispatcher app, int x, int y) {
        return false;
    }

    public boolean canStartDrag() {
        return false;
    }

    public void onDeselect() {
    }

    public boolean isInRegion(de.telnetec.math.Coord a, de.telnetec.math.Coord b) {
        return false;
    }

    public boolean isSnapping() {
        return false;
    }

}
