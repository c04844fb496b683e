/*
 * Drags an already selected element with a Free algorithm. accepts finds the port under the
 * pointer and stores the press time and position. press starts the drag and builds a MoveMode undo
 * action, and drag moves the element through the constraint. release either commits the move to
 * history or, when the select tool's timing sees a double click, moves the element back to its
 * start and adds text at the midpoint. accepts must run before press, because press reads the port
 * it stored.
 */
package de.telnetec.strokes;

import app.ui.SelectTool;
import de.telnetec.math.Vec;
import de.telnetec.algorithms.Free;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MoveMode;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class ElementDragger implements ScribbleHandler {
	Dispatcher dispatcher;
	private PGElement node;
	private Vec startVec = new Vec(0, 0, 0);
	private boolean moved;
	private MoveMode action;
	private Free algorithm;
	private BasePort hit;
	private SelectTool timing = null;

	public final void setTiming(SelectTool t) {
		timing = t;
	}

	public final void press(MouseEvent e, Vec v, ViewPort dc, Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
		node = hit.element;
		// The element's algorithm must be a Free; any other kind fails this cast.
		algorithm = (Free) node.algorithm;
		startVec.setXYZ(0, 0, 0);
		moved = false;
		action = new MoveMode(dispatcher, new ScribbleRemoveAction(this, node), node);
		dispatcher.construction.setDragged(node, true);
		algorithm.moveTo(node, v);
		dispatcher.drawMode.mode = 1;

		dispatcher.addConstraint(algorithm);

		if (!dispatcher.construction.frozen) {
			startVec.assign(v);
		}
	}

	private Vec endVec = new Vec(0, 0, 0);

	private long pressTime;
	private int pressX, pressY;

	private void dragTo(Vec v) {
		algorithm.moveTo(node, v);
		dispatcher.addConstraint(algorithm);

		dispatcher.ports.update();
		dispatcher.ports.refresh();

		// on the first drag step, interpolate from the start position in tenths
		if (!moved) {
			// i steps by 0.1 from 0 toward 1, so the element walks along the line from startVec to
			// v through the constraint.
			for (double i = 0; i < 1; i += 0.1) {
				endVec.interpolate(startVec, v, i);
				algorithm.moveTo(node, endVec);
				dispatcher.addConstraint(algorithm);
			}
		}
		moved = true;
	}

	public final void drag(MouseEvent e, Vec v) {
		dragTo(v);
	}

	public final void release(MouseEvent e, Vec v, ViewPort dc) {
		// A double click needs three things: the press came within doubleClickMs of the tool's
		// last click, the release came within maxDepth ms of the press, and the pointer moved at
		// most tolerance pixels. Squared distances are compared, so a press at (10,10) and a
		// release at (13,14) give 25 and pass with a tolerance of 5.
		boolean doubleClick = ((timing == null) ? false : (((pressTime - timing
				.getLastClickTime()) <= timing.doubleClickMs)
				&& ((System.currentTimeMillis() - pressTime) <= timing.maxDepth) && (((e
				.getX() - pressX)
				* (e.getX() - pressX) + (e.getY() - pressY)
				* (e.getY() - pressY)) <= (timing.tolerance * timing.tolerance))));

		if (doubleClick) {
			dragTo(startVec);
			dispatcher.drawMode.mode = 0;
			dispatcher.construction.setDragged(node, false);
			// The screen midpoint of press and release is converted to a world point in endVec for
			// the new text.
			int midX = (e.getX() + pressX) / 2;
			int midY = (e.getY() + pressY) / 2;
			dc.screenToWorld(midX, midY, endVec);

			SelectTool.addTextAt(dispatcher, dc, midX, midY, endVec);
		} else {
			algorithm.moveTo(node, v);

			dispatcher.drawMode.mode = 0;
			dispatcher.addConstraint(algorithm);

			dispatcher.construction.setDragged(node, false);

			// Only a real drag is recorded for undo; the double-click path adds nothing to
			// history.
			action.recordChanges();
			dispatcher.history.add(action);
		}
	}

	public final boolean accepts(MouseEvent e, ViewPort dc) {
		// Stored for press, which reads hit.element.
		hit = dc.getDrawableNear(e.getX(), e.getY());

		if (hit != null && hit.element.isSelected()) {
			pressTime = System.currentTimeMillis();
			pressX = e.getX();
			pressY = e.getY();
			return true;
		}
		return false;
	}
}
