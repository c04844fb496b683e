/*
 * Implements the select-and-move pointer mode. A press finds the view under the cursor and picks
 * one submode: text handle editing, polygon vertex editing, docking drag, multi-element drag,
 * single free-element drag or rectangle selection. Later drag, release and key events are passed
 * to that submode. Clicks update the selection, mouse motion highlights the element under the
 * cursor, and touch callbacks run one submode per touch id. State that mousePressed sets and the
 * other handlers read is the chosen submode, the hit view and element, the active text handle or
 * polygon view, and the pixel offset between the cursor and the grabbed handle.
 */
package de.telnetec.modes;

import app.replay.Log;

import de.telnetec.TouchInput;
import de.telnetec.algorithms.Free;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.PlanePoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Color2;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.PolygonView;
import de.telnetec.ports.Selection;
import de.telnetec.ports.TextView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Move extends Mode {

    private static final Log logger = Log.forName("de.telnetec.modes.Move");

    /**
     * Screen-pixel offset from the press point to the grabbed handle of the hit view. It is added
     * to cursor coordinates before they are converted to world coordinates, so the handle
     * position, not the raw cursor, drives the move.
     */
    int dragOffsetX = 0;
    int dragOffsetY = 0;
    /**
     * Cursor position at the last press or release on a hit element; shrinkOffset measures
     * movement against it.
     */
    private int lastX = 0;
    private int lastY = 0;

    /**
     * View found by the last press or touch. hitElement is its element and stays set until
     * mouseDragged clears it.
     */
    ElementView hitPort;
    private PGElement hitElement;
    /**
     * Text view in edit mode. While set, presses inside it stay with the current submode, and
     * clicks and hover updates are ignored.
     */
    TextView handle;

    /**
     * Taken from the current selection on the first mouse move and not reassigned in this class
     * afterwards.
     */
    private Selection undoState;
    private ModeInputHandler submode;
    private PGElement hoverElement;

    /**
     * Filter passed to collectViewsAt when a click gathers the views under the cursor.
     */
    private Color2 snapListener = new PointHitFilter(this);
    private final MoveHandler pressSubmode = new MoveHandler(this);
    /**
     * Polygon view whose vertices are being edited. While set, presses on one of its vertices keep
     * going to the current submode.
     */
    PolygonView hoverPort      = null;

    private final MoveMouseHandler vertexSubmode = new MoveMouseHandler(this);

    /**
     * Reused buffer for the views under a click; cleared at the start of each click.
     */
    private ArrayList selectedElements = new java.util.ArrayList();
    /**
     * Free, movable selected elements collected on a press when the hit element is itself
     * selected. More than one of them starts a MultiDragSubmode.
     */
    private ArrayList dragElements = new java.util.ArrayList();

    @Override
    public boolean allowsDrag() {
        return true;
    }

    @Override
    public void mousePressed(MouseEvent e, Vec hit, DrawContext target) {

        int x = e.getX(), y = e.getY();
        Point point = e.getPoint();

        // dragging a handle
        if (handle != null) {
            // A press inside the active text handle stays with the current submode. A press
            // elsewhere ends text editing and notifies listeners before a new hit is searched.
            if (handle.contains(x, y)) {
                submode.mousePressed(hit, target, point);
                return;
            }
            handle.deactivate();

            elementManager.fireEvent(3);
            elementManager.repaintViews();
            handle = null;
        }
        if (hoverPort  != null) {
            // Same rule for vertex editing: only a press on one of the hovered polygon's vertices
            // keeps the current submode.
            if (hoverPort.hitsVertex (x, y)) {
                submode.mousePressed(hit, target, point);
                return;
            }
            elementManager.repaintViews();
            hoverPort = null;
        }
        // From here a fresh hit is searched, so the previous submode and drag list are dropped.
        submode     = null;
        dragElements.clear ();

        if (e.isShiftDown()) {
            // Shift presses look only for labels and move the label through a LabelMoveHandler.
            hitPort     = target.findLabelAt(x, y);
            if (hitPort != null) {
                submode = new LabelMoveHandler(elementManager, hitPort.element, hitPort);
                hitPort.onRelease(x, y);
                hitPort.hovered = true;
            }
        } else {
            hitPort     = target.findViewAt(x, y);
            if (hitPort == null) {
                // Fallback when no plain view is hit: a dockable element view at the point.
                hitPort = target.findViewOfType(AbstractDockablePG.class, x, y, false);
            }
            // If the hit element is free and part of the selection, every free and movable
            // selected element joins the drag, so the selection moves as a group.
            if(hitPort != null && hitPort.element.algorithm.isFree()) {
                ArrayList sel = this.elementManager.selection.getSelected();
                if (sel.contains (hitPort.element)) {
                    for (Iterator it = sel.iterator(); it.hasNext();) {
                        PGElement a = (PGElement) it.next();
                        if (!a.algorithm.isFree () ||
                            !a.isMovable ()) continue;
                        dragElements.add (a);
                    }
                }
            }
        }

        // A locked view drops the view hit so far, so no element submode starts from it.
        if (target.isLocked()) {
            hitPort = null;
        }

        if (hitPort != null) {
            hitElement   = hitPort.element;
            // When the view has a handle under the press, hit is reset to the handle's world
            // position and the offset keeps the handle under the cursor. Example: a handle at
            // screen (105, 200) pressed at (100, 198) gives offsets (5, 2).
            PlanePoint hitEl = this.hitPort.getHandle(x, y);

            if (hitEl != null) {
                target.screenToWorld(hitEl.getX(), hitEl.getY(), hit);
                lastX = x;
                lastY = y;
                dragOffsetX = (int)(hitEl.getX() - lastX);
                dragOffsetY = (int)(hitEl.getY() - lastY);
            } else {
                dragOffsetX = 0;
                dragOffsetY = 0;
            }
        }

        if (hitPort != null) {

            // Submode order matters: editable text, then polygons with movable vertices, then
            // dockable elements, then a multi-element drag, then a single free element. Shift
            // presses skip the first three, and because dragElements is left empty they also skip
            // the multi-drag.
            if (hitElement instanceof TextElement && !e.isShiftDown() && !hitElement.isFixed()) {
                submode = pressSubmode;
		    ((Component) e.getSource()).requestFocus();
		    handle = (TextView) hitPort;

	       } else if (hitElement instanceof PolygonElement && !e.isShiftDown() && !hitElement.isFixed()
                && ((PolygonElement)hitElement).hasMovableVertices()) {
                submode = vertexSubmode;
                hoverPort = (PolygonView) hitPort;

           } else if (hitElement instanceof AbstractDockablePG && !e.isShiftDown()) {
               submode = new DockDragMode((AbstractDockablePG) hitElement, this.elementManager, this);
           } else if (hitPort != null && dragElements.size () > 1) {
               submode = new MultiDragSubmode (hitElement, (Free)hitPort.element.algorithm, dragElements, this.elementManager);
           } else if (hitPort != null && submode == null && hitPort.element.algorithm.isFree()) {
               submode = new MoveDragListener(this, elementManager, (Free) hitPort.element.algorithm);
           }

        } else if (!e.isShiftDown()) {
            // With nothing hit, a polygon vertex near the press can still start vertex editing.
            hitPort = target.findViewOfType(PolygonElement.class, x, y, true);
            if (hitPort != null) {
                submode = vertexSubmode;
                hitElement = hitPort.element;
                hoverPort = (PolygonView) hitPort;
            }
        }

        // Rectangle selection is the fallback when it is enabled and no other submode was chosen.
        if (this.elementManager.rectangleSelection && !e.isShiftDown() && submode == null) {
            submode = new SelectByRectangle(this.elementManager);
        }

        if (submode != null) {
            submode.mousePressed(hit, target, point);
        }

        elementManager.setMousePosition(hit, target);
        elementManager.fireEvent(6);
	
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec hit, DrawContext target) {

        // While a text handle or polygon view is active, the event goes straight to the submode,
        // with no offset handling and no listener notification.
        if (handle != null) {
            submode.mouseDragged(hit, target, e.getPoint());
            return;
        }
        if (hoverPort  != null) {
            submode.mouseDragged(hit, target, e.getPoint());
            return;
        }

        // Without a hit element, or on a locked view, the last position is kept and hit is used as
        // given.
        int x = lastX;
        int y = lastY;

        if (hitElement != null &&
            !target.isLocked()) {
            x = e.getX();
            y = e.getY();

            // The grab offset decays toward zero as the cursor moves, so the handle gradually
            // catches up with the cursor.
            shrinkOffset(x, y);

            target.screenToWorld(x + dragOffsetX, y + dragOffsetY, hit);
            elementManager.drawMode.value = 1;
        }
        if (submode != null) {
            submode.mouseDragged(hit, target, e.getPoint());
        }

        if (hitElement != null &&
            !target.isLocked()) {
            lastX = x;
            lastY = y;
        }

        elementManager.setMousePosition(hit, target);
        elementManager.fireEvent(7);
        elementManager.repaintViews();

    }

    /**
     * Moves each offset component one pixel toward zero when the cursor moved more than 5 pixels
     * on that axis since lastX or lastY (squared distance above 25). Example: dragOffsetX = 3,
     * lastX = 100 and x = 110 give 100 > 25, so dragOffsetX becomes 2. A move to 104 gives 16 and
     * leaves it unchanged.
     */
    private void shrinkOffset(int x, int y) {
        if (dragOffsetX > 0) {
            if ((lastX - x) * (lastX - x) > 25) {
                dragOffsetX--;
            }
        } else if (dragOffsetX < 0) {
            if ((lastX - x) * (lastX - x) > 25) {
                dragOffsetX++;
            }
        }
        if (dragOffsetY > 0) {
            if ((lastY - y) * (lastY - y) > 25) {
                dragOffsetY--;
            }
        } else if (dragOffsetY < 0) {
            if ((lastY - y) * (lastY - y) > 25) {
                dragOffsetY++;
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec hit, DrawContext target) {
        // Applies the grab offset before passing the position on. Clearing hitElement afterwards
        // means later releases skip the offset adjustment until the next press sets it again.
        target.screenToWorld(e.getX() + dragOffsetX, e.getY() + dragOffsetY, hit);

        if (submode != null) {
            submode.mouseReleased(hit, target, e.getPoint());
        }
        hitElement = null;

        elementManager.setMousePosition(hit, target);
        elementManager.fireEvent(9);
    }

    @Override
    public void mouseClicked(MouseEvent e, Vec hit, DrawContext target) {
        // Clicks are ignored while text or vertex editing is active.
        if (handle != null ||
            hoverPort  != null) return;

        selectedElements.clear();
        target.collectViewsAt (selectedElements,
                  snapListener, e.getX(), e.getY());

        if (e.isShiftDown()) {

            elementManager.selection.toggle (selectedElements);

        } else {

            // Each view under the cursor may consume the click. The first that does ends the
            // method without changing the selection or firing the click event.
            for (Iterator it = selectedElements.iterator (); it.hasNext ();) {
                ElementView cp = (ElementView)it.next ();
                if (cp.handleClick (elementManager, e.getX(), e.getY())) return;
            }

            // A click on empty space clears the selection; otherwise the views found are passed to
            // select.
            if (selectedElements.size () == 0) {
                elementManager.selection.clear ();
            } else {
                elementManager.selection.select(selectedElements);
            }
        }
        elementManager.setMousePosition(hit, target);
        elementManager.fireEvent(8);
        elementManager.repaintViews();
	
}

    @Override
    public void mouseMoved(MouseEvent e, Vec hit, DrawContext target) {
        if (handle != null) return;
        if (undoState == null) {
            undoState = this.elementManager.currentSelection;
        }

        int y = e.getY();
        int x = e.getX();

        // The previous hover element is unhighlighted before the new one is looked up, so this
        // method leaves at most one element highlighted.
        if (hoverElement != null) {
            hoverElement.setHighlighted (false);
            elementManager.repaintViews();
        }
        ElementView newPort  = target.findViewAt(x, y);
        if (newPort != null) {
            hoverElement = newPort.element ;
        } else {
            hoverElement = null;
        }
        if (hoverElement != null) {
            hoverElement.setHighlighted (true);
            elementManager.repaintViews();
        }

        elementManager.setMousePosition(hit, target);
        elementManager.fireMoveEvent(12);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (submode != null) {
            submode.keyPressed(e);
        }
        elementManager.fireEvent(14);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (submode != null) {
            submode.keyReleased(e);
        }
        // By operator precedence this reads (pressSubmode and Escape) or Enter. Escape ends
        // editing only under pressSubmode, while Enter ends handle and vertex editing in any
        // submode. Both skip the general key handling below.
        if (submode == pressSubmode &&
	       e.getKeyCode () == KeyEvent.VK_ESCAPE ||
	        e.getKeyCode () == KeyEvent.VK_ENTER) {
	    handle   = null;
	    hoverPort = null;
	    elementManager.fireEvent(3);
	    elementManager.repaintViews();
            submode = null;
	    return;
        }
        this.elementManager.handleKey("" + e.getKeyChar());
        this.elementManager.fireEvent(10);

        // Repaints only for keys that produce a character other than Escape.
        if(e.getKeyChar() != KeyEvent.CHAR_UNDEFINED &&
           e.getKeyChar() != KeyEvent.VK_ESCAPE) {
            elementManager.repaintViews();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (submode != null) {
            submode.keyTyped(e);
        }
        elementManager.fireEvent(13);
    }

    public PGElement getHitElement() {
        return hitElement;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.elementManager.window.canvas.setCursorMode(2);
    }

    /**
     * Per-touch state keyed by touch id: the submode started by onScroll and the latest position
     * info. onZoom reads it and onIndexChange removes it.
     */
    private HashMap touchSubmodes = new HashMap();
    private HashMap touchInfos = new HashMap();
    /**
     * Shared list passed to every SingleAddSubmode started by a touch on empty space.
     */
    private ArrayList candidates = new ArrayList();


    @Override
    public void onScroll(int id, float sx, float sy) {
        PositionInfo pInfo = TouchInput.createModeAt(sx, sy);
        System.out.println("pInfo = " + pInfo);
        int px = (int) pInfo.getPoint().getX();
        int py = (int) pInfo.getPoint().getY();

        pInfo.getPort().getGraphics().drawOval(px - 5, py - 5, 10, 10);

        hitPort = pInfo.getPort().findViewAt(px, py);
        ModeInputHandler sub = null;
        // A touch on a movable element drags it, and a touch on empty space starts a
        // SingleAddSubmode. A touch on an unmovable element starts nothing and is not tracked.
        if(hitPort != null && hitPort.element.isMovable()) {
            hitElement = hitPort.element;
            sub = new MoveDragListener(this, elementManager, (Free) hitPort.element.algorithm);
        } else if(hitPort == null) {
            sub = new SingleAddSubmode (elementManager, null, candidates);
        }

        if(sub != null) {
            sub.mousePressed(pInfo.getPosition(), pInfo.getPort(), pInfo.getPoint());
            touchSubmodes.put(id, sub);
            touchInfos.put(id, pInfo);
        }
    }

    @Override
    public void onZoom(int id, float mx, float my) {
        PositionInfo info = TouchInput.createModeAt(mx, my);
        ModeInputHandler sub = (ModeInputHandler) touchSubmodes.get(id);
        // Touch ids without a submode are ignored.
        if(sub != null) {
            sub.mouseDragged(info.getPosition(), info.getPort(), info.getPoint());
            touchInfos.put(id, info);
        }
    }

    @Override
    public void onIndexChange(int id) {
        ModeInputHandler sub = (ModeInputHandler) touchSubmodes.get(id);
        if(sub != null) {
            // The release uses the last stored position rather than a new one, then forgets the
            // id.
            PositionInfo info = (PositionInfo) touchInfos.get(id);
            sub.mouseReleased(info.getPosition(), info.getPort(), info.getPoint());
            touchInfos.remove(id);
            touchSubmodes.remove(id);
        }
    }
}
