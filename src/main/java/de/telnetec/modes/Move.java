/*
 * Default selecting and moving mode for mouse and TUIO touch input. A mouse press picks one
 * ModeInputHandler submode from what lies under the cursor: a text edit, a text-label slider, a
 * dockable element, a multi-element drag of the selection, a single-element drag or a rectangle
 * selection. Later moves, clicks and key events are forwarded to that submode. editPort and
 * hitSlider keep an edit or slider interaction alive across presses. offsetX/offsetY snap the
 * pointer onto the hit element and shrink step by step during moves. Each touch cursor has its own
 * submode and last event, stored in maps keyed by cursor id; attach, detach and refresh call
 * begin, update and finish on them.
 */
package de.telnetec.modes;

import app.ui.SharedErrorLog;
import app.ui.TuioPositionInfo;

import de.telnetec.Application;
import de.telnetec.algorithms.Free;
import de.telnetec.animations.AnimationState;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.EditableTextPort;
import de.telnetec.ports.IconHandle;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.TextLabelPort;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Move extends BaseMode {
	
	static {
		// make sure that error log is already initalized
		SharedErrorLog.getInstance();
	}
	
	@Override
	public final boolean isExclusive() {
		return true;
	}
	
	@Override
	public final void onMousePressed(MouseEvent evt, Vec mouseVec,
			ViewPort vp) {
		
		// do nothing if tuio is used
		if (Application.isTuioSupported()) return;
		
		dispatcher.setViewPort(mouseVec, vp);
		
		int X = evt.getX(), Y = evt.getY();
		// Snap offsets are reset on every press and set again only if the hit element offers a
		// snap point.
		offsetX = 0;
		offsetY = 0;
		Point p = evt.getPoint();

		// A press inside the edited port continues the edit. A press elsewhere ends it, clears its
		// text selection and falls through to a normal hit test.
		if (editPort != null) {
			// editing
			if (editPort.contains(X, Y)) {
				submode.begin(mouseVec, vp, p);
				return;
			} else {
				editPort.clearSelection();
				dispatcher.renderMode(3);
				Dispatcher.displayUpdater.repaint(dispatcher);
				editPort = null;
			}
		}

		// Same rule for an active slider: a press inside continues it, a press elsewhere drops it.
		if (hitSlider != null) {
			if (hitSlider.contains(X, Y)) {
				submode.begin(mouseVec, vp, p);
				return;
			} else {
				Dispatcher.displayUpdater.repaint(dispatcher);
				hitSlider = null;
			}
		}
		// From here a new interaction starts, so the old submode and the multi-drag set are
		// discarded.
		submode = null;
		selection.clear();

		// Shift-press drags a label port through LabelMoveHandler; the port is hidden while it is
		// dragged.
		if (evt.isShiftDown()) {
			hitResult = vp.getPortNear(X, Y);
			if (hitResult != null) {
				submode = new LabelMoveHandler(dispatcher, hitResult.element, hitResult);
				hitResult.startDrag(X, Y);
				hitResult.hidden = true;
			}
		} else {
			// Without shift a nearby drawable is preferred, and a dockable element at the point is
			// tried next.
			hitResult = vp.getDrawableNear(X,Y);
			if (hitResult == null) {
				hitResult = vp.getDrawableOfType(de.telnetec.geometry.AbstractDockablePG.class, X, Y,false);
			}
			
			if (hitResult != null && hitResult.element.algorithm.isMovable()) {
				ArrayList sel = dispatcher.construction.getSelection();
				// A multi-drag applies only when the pressed element is already selected. Then
				// each movable, constrained selected element joins the drag set.
				if (sel.contains(hitResult.element)) {
					Iterator it = sel.iterator();
					while (it.hasNext()) {
						PGElement e = (PGElement)it.next();
						if (e.algorithm.isMovable() && e.isConstrained()) {
							selection.add(e);
						}
					}
				}
			}
		}

		// Polar viewports disable element hits, so only the text-label fallback or rectangle
		// selection can start there.
		if (vp.isPolar())
			hitResult = null;
		
		if (hitResult != null) {
			hitElement = hitResult.element;
			
			// mouseVec is moved onto the snap point. Example: a press at X=100 with snap x=103.6
			// gives offsetX=(int)3.6=3, so later moves map 3 pixels right of the pointer.
			Vector2 nv = hitResult.getSnapPoint(X, Y);
			if (nv != null) {
				vp.mapCoordinates(nv.x, nv.y, mouseVec);
				lastX = X;
				lastY = Y;
				offsetX = (int)(nv.x-lastX);
				offsetY = (int)(nv.y-lastY);
			} 
			
			// Branches are tried in order and the first match chooses the submode; shift excludes
			// text editing, sliders and docking.
			if (hitResult instanceof EditableTextPort && !evt.isShiftDown() && !hitElement.isFixed()) {
				submode = new MoveToolDelegate(this, dispatcher);
				((Component)evt.getSource()).requestFocus();
				editPort = (EditableTextPort)hitResult;
			} else if (hitElement instanceof TextElement && !evt.isShiftDown() && !hitElement.isFixed() && ((TextElement)hitElement).getEnabled()) {
				submode = new MoveDragDelegate(this);
				hitSlider = (TextLabelPort)hitResult;
			} else if (hitElement instanceof de.telnetec.geometry.AbstractDockablePG && !evt.isShiftDown()) {
				submode = new DockDragMode((de.telnetec.geometry.AbstractDockablePG)hitElement, dispatcher, this);
			} else if (hitResult != null && selection.size() > 1) {
				// Requires the hit element's algorithm to be a Free, as the single-drag branch
				// below does.
				submode = new MultiDragSubmode(hitElement, (Free)hitResult.element.algorithm, selection, dispatcher);
			} else if (hitResult != null && submode == null && hitElement.algorithm.isMovable()) {
				submode = new MoveDragListener(this, dispatcher, (Free)hitResult.element.algorithm);
			}
		} else if (!evt.isShiftDown()) {
			// With no hit and no shift, a text element found at the point starts a slider drag.
			hitResult = vp.getDrawableOfType(de.telnetec.geometry.TextElement.class, X, Y, true);
			if (hitResult != null) {
				submode = new MoveDragDelegate(this);
				hitSlider = (TextLabelPort)hitResult;
				hitElement = hitResult.element;
			}
		}

		// Rectangle selection is the fallback only when auto-redraw is on and no other submode
		// claimed the press.
		if (dispatcher.autoRedraw && !evt.isShiftDown() && submode == null) {
			submode = new SelectByRectangle(dispatcher);
		}

		if (submode != null)
			submode.begin(mouseVec, vp, p);

		dispatcher.renderMode(6);
	}
	
	/**
	 * Non-null while a text port is edited; it routes moves to the submode and makes release and
	 * drag return early.
	 */
	private EditableTextPort editPort;
	
	/**
	 * Pixel offset between the pointer and the snapped position, reduced toward zero in
	 * onMouseMoved.
	 */
	int offsetX = 0;
	int offsetY = 0;
	
	/**
	 * Last pointer position for the offset decay, updated only while an element is hit.
	 */
	private int lastX = 0;
	private int lastY = 0;
	
	BasePort hitResult;

	private PointConstructor dragPort;

	private ModeInputHandler submode;

	private PGElement hoverElement;

	private PGElement hitElement;

	private IconHandle listener = new PointHitFilter(this);

	/**
	 * Non-null while a text-label slider is active; like editPort it keeps the submode across
	 * presses.
	 */
	TextLabelPort hitSlider = null;

	private ArrayList hitList = new ArrayList();
	
	/**
	 * Elements moved together when more than one selected element qualifies.
	 */
	private ArrayList selection = new ArrayList();

	/**
	 * Submode for each touch cursor id, removed when that cursor's refresh arrives.
	 */
	private HashMap touchSubmodes = new HashMap();

	/**
	 * Latest event for each cursor id; an entry marks the cursor as active for detach and refresh.
	 */
	private HashMap touchEvents = new HashMap();
	
	/**
	 * List shared by every SingleAddSubmode created for touches.
	 */
	private ArrayList addList = new ArrayList();

	@Override
	public final void onMouseMoved(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		
		// do nothing if tuio is used
		if (Application.isTuioSupported()) return;
		
		dispatcher.setViewPort(mouseVec, vp);
		if (editPort != null) {
			submode.update(mouseVec, vp, evt.getPoint());
			return;
		} 
		if (hitSlider != null) {
			submode.update(mouseVec, vp, evt.getPoint());
			return;
		} 
		
		// Without a hit element, X/Y keep the last values, so neither the offset decay nor the
		// remap runs.
		int X = lastX, Y = lastY;
		
		// magnetic move handling
		if (hitElement != null && !vp.isPolar()) {
			X = evt.getX();
			Y = evt.getY();
			
			// Each move of more than 5 pixels on an axis (squared distance over 25) shrinks that
			// axis offset by one. Example: offsetX=3 and a move from 100 to 107 gives 49>25, so
			// offsetX becomes 2.
			if (offsetX > 0) {
				if ((lastX-X)*(lastX-X) > 25)
					offsetX--;
			} else if (offsetX < 0) {
				if ((lastX-X)*(lastX-X) > 25)
					offsetX++;
			}
			if (offsetY > 0) {
				if ((lastY-Y)*(lastY-Y) > 25)
					offsetY--;
			} else if (offsetY < 0) {
				if ((lastY-Y)*(lastY-Y) > 25)
					offsetY++;
			}
			
			// mouseVec is remapped from the offset pointer so the dragged element follows the
			// snapped position.
			vp.mapCoordinates(offsetX + X, offsetY + Y, mouseVec);
			dispatcher.drawMode.mode = DrawMode.DRAGGING;
		}
		
		if (submode != null)
			submode.update(mouseVec, vp, evt.getPoint());
		
		// Stored after the submode update so the next move measures its distance from this one.
		if (hitElement != null && !vp.isPolar()) {
			lastX = X;
			lastY = Y;
		}
		
		dispatcher.renderMode(7);
		Dispatcher.displayUpdater.repaint(dispatcher);
	}

	@Override
	public final void onMouseClicked(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		
		// do nothing if tuio is used
		if (Application.isTuioSupported()) return;
		
		dispatcher.setViewPort(mouseVec, vp);

		// The click gets the same snap offset, so finish receives the position the drag showed.
		vp.mapCoordinates(offsetX + evt.getX(), offsetY + evt.getY(), mouseVec);
		
		if (submode != null)
			submode.finish(mouseVec, vp, evt.getPoint());

		// Clearing the hit element turns off the magnetic handling for later moves.
		hitElement = null;

		dispatcher.renderMode(9);
		Dispatcher.displayUpdater.repaint(dispatcher);
	}

	@Override
	public final void onMouseReleased(MouseEvent evt, Vec mouseVec,
			ViewPort vp) {
		// While editing or sliding, a release neither picks nor changes the selection.
		if (editPort != null)
			return;
		if (hitSlider != null)
			return;

		hitList.clear();
		
		// Collects the ports hit at the point through the PointHitFilter.
		vp.selectCollection(hitList, listener, evt.getX(), evt.getY());
		
		if (evt.isShiftDown()) {
			// Shift toggles the selection state of the hit elements.
			dispatcher.construction.toggleSelection((AbstractList) hitList);
		} else {
			BasePort bp;
			Iterator it = hitList.iterator();

			// The first port that handles the release ends processing and leaves the selection
			// untouched.
			while (it.hasNext()) {
				if ((bp = (BasePort) it.next()).handleRelease(evt.getX(), evt.getY()))
					return;
			}

			// A release on empty space clears the selection; otherwise the hit elements are
			// selected.
			if (hitList.size() == 0) {
				dispatcher.construction.clearSelection();
			} else {
				dispatcher.construction.select(hitList);
			}
		}
		
		dispatcher.setViewPort(mouseVec, vp);
		dispatcher.renderMode(8);
		Dispatcher.displayUpdater.repaint(dispatcher);
	}

	@Override
	public final void onMouseDragged(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		if (editPort != null)
			return;

		if (dragPort == null)
			dragPort = dispatcher.scene;

		int Y = evt.getY();
		int X = evt.getX();

		// The previous hover element is unhighlighted before the one under the pointer, if any, is
		// highlighted, so this method leaves at most one element highlighted.
		if (hoverElement != null ) {
			hoverElement.setHighlighted(false);
			Dispatcher.displayUpdater.repaint(dispatcher);
		}

		BasePort bp = vp.getDrawableNear(X, Y);
		if (bp != null) {
			hoverElement = bp.element;
		} else {
			hoverElement = null;
		}

		if (hoverElement != null ) {
			hoverElement.setHighlighted(true);
			Dispatcher.displayUpdater.repaint(dispatcher);
		}
		
		dispatcher.setViewPort(mouseVec, vp);
		dispatcher.renderSpecial(12);
	}

	@Override
	public final void onKeyPressed(KeyEvent evt) {
		if (submode != null)
			submode.keyPressed(evt);
		
		dispatcher.renderMode(14);
	}

	@Override
	public final void onKeyReleased(KeyEvent evt) {
		if (submode != null)
			submode.keyReleased(evt);
		
		// Escape ends a text edit, and Enter ('\n' equals the key code 10) ends any submode,
		// sliders included.
		if ((submode instanceof MoveToolDelegate && evt.getKeyCode() == KeyEvent.VK_ESCAPE) || evt.getKeyCode() == '\n') {
			editPort = null;
			hitSlider = null;
			dispatcher.renderMode(3);
			Dispatcher.displayUpdater.repaint(dispatcher);
			submode = null;
			return;
		}
		
		dispatcher.setStatusText(evt.getKeyChar() + "");
		dispatcher.renderMode(10);
		// The repaint is skipped for undefined characters and for Escape (27).
		if (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED && evt.getKeyChar() != 27)
			Dispatcher.displayUpdater.repaint(dispatcher);
	}
	
	@Override
	public final void onKeyTyped(KeyEvent evt) {
		if (submode != null)
			submode.keyTyped(evt);
		dispatcher.renderMode(13);
	}

	public final PGElement getHitElement() { 
		return hitElement;
	}
	
	@Override
	public void onDeactivate() {
		super.onDeactivate();

		AnimationState as = dispatcher.animationState;
		// Leaving the mode stops a running animation player.
		if (as != null)
			as.player.setMode(AnimationState.STOPPED);
	}
	
	@Override
	public final void onAttach(TuioPositionInfo z) {
		
		if (z == null) return;
		
		// Hit test on the touch's shape at the truncated integer touch point.
		hitResult = z.getShape().getDrawableNear((int)z.getPoint().getX(), (int)z.getPoint().getY());
		
		ModeInputHandler touchSubmode = null;
		
		// Only constrained elements get a touch drag. A touch on empty space gets an add submode
		// when touch creation is enabled. Any other hit gets no submode but is still tracked.
		if (hitResult != null && hitResult.element.isConstrained()) {
			hitElement = hitResult.element;
			touchSubmode = new MoveDragListener(this, dispatcher, (Free)hitResult.element.algorithm);
		} else if (hitResult == null) {
			if (Application.tuioCreateEnabled) { 
				touchSubmode = new SingleAddSubmode(dispatcher, null, addList);
			}
		}
		
		int cursorID = z.getCursor().getId();
		System.err.println("MULTITOUCH DOWN " + cursorID);
		System.err.println(z);
		if (touchSubmode != null) {
			touchSubmode.begin(z.getVector(), z.getShape(), z.getPoint());
			touchSubmodes.put(cursorID, touchSubmode);
		}
		// The event is stored even without a submode, so detach and refresh still evaluate the
		// formula engine for this cursor.
		touchEvents.put(cursorID, z);
		
		dispatcher.setViewPort(z.getVector(), z.getShape());
		// The engine's touch list is reset and then handed to the event, so later events for this
		// cursor carry it back.
		dispatcher.formulaEngine.setTouches((ArrayList)null);
		dispatcher.renderMode(6);
		z.setList(dispatcher.formulaEngine.getTouches());
		
		Dispatcher.displayUpdater.repaint(dispatcher);	
	}
	
	@Override
	public final void onDetach(TuioPositionInfo z) {	
		int cursorID = z.getCursor().getId();

		ModeInputHandler touchSubmode = (ModeInputHandler)touchSubmodes.get(cursorID);
		if (touchSubmode != null) {
			touchSubmode.update(z.getVector(), z.getShape(), z.getPoint());
		}
		
		// Only cursors seen in onAttach are evaluated. Each detach stores the newest event, which
		// onRefresh uses to finish the submode.
		if (touchEvents.get(cursorID) != null) {
			touchEvents.put(cursorID, z);
			dispatcher.setViewPort(z.getVector(), z.getShape());
			dispatcher.formulaEngine.setTouches(z.getList());
			dispatcher.formulaEngine.evaluate();
			
			dispatcher.renderMode(7);
			z.setList(dispatcher.formulaEngine.getTouches());
		}  
		
		Dispatcher.displayUpdater.repaint(dispatcher);	
	}
	
	@Override
	public final void onRefresh(TuioPositionInfo z) {
		int cursorID = z.getCursor().getId();
		System.err.println("MULTITOUCH UP " + cursorID);
		System.err.println(z);

		ModeInputHandler touchSubmode = (ModeInputHandler)touchSubmodes.get(cursorID);

		if (touchSubmode != null) {
			
			// The submode finishes at the last stored event, not at z.
			TuioPositionInfo lastEvent = (TuioPositionInfo)touchEvents.get(cursorID);
			touchSubmode.finish(lastEvent.getVector(), lastEvent.getShape(), lastEvent.getPoint());
			touchSubmodes.remove(cursorID);
		}
		
		if (touchEvents.get(cursorID) != null) {
			dispatcher.formulaEngine.setTouches(z.getList());
			dispatcher.formulaEngine.evaluate();
			dispatcher.renderMode(9);
			
			dispatcher.formulaEngine.getTouches();
			// After the final evaluation the touch lists of the engine and the event are cleared.
			dispatcher.formulaEngine.setTouches((ArrayList)null);
			z.setList((ArrayList)null);

			touchEvents.remove(cursorID);
		} else {
			// A refresh for a cursor never attached is only logged.
			System.err.println("Ignoring UP for " + cursorID);
		}

		Dispatcher.displayUpdater.repaint(dispatcher);
	}

}
