/*
 * Builds a rotation from two picked lines. A first click records one line and its world click
 * position. A drag over a second line computes the rotation sign from both picks and shows a
 * preview. A click that leaves an accepted selection intersects the lines with a Meet algorithm
 * and runs a TrRotationLL on them. After each completed rotation a fresh TrRotationLL replaces the
 * used one and the picks are cleared, so further rotations need no reactivation.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BisectorPreview;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DefineRotationLL extends BaseMode {

	/**
	 * Computes the orientation during drags and is the preview that is shown or hidden on the
	 * viewport.
	 */
	private BisectorPreview pickState = new BisectorPreview();

	private LineElement firstPick, secondPick;
	/**
	 * Sign from the last drag preview, copied into the rotation on completion; it keeps its
	 * previous value (initially zero) if no preview ran.
	 */
	private int rotationSign;

	/**
	 * World coordinates of the click on the first line, passed to the orientation computation
	 * together with the current drag point.
	 */
	private Vec firstPoint 	= new Vec(0, 0, 0);
	private Vec secondPoint = new Vec(0, 0, 0);

	private PointConstructor pickList;
	private TrRotationLL rotation;

	@Override
	public final void onActivate() {
		super.onActivate();

		// The scene serves as the pick buffer that drawAt fills.
		pickList = this.dispatcher.scene;

		this.dispatcher.construction.clearSelection();
		firstPick = null;
		secondPick = null;
		// A fresh algorithm per activation; its hint for the current selection is appended to the
		// message key for the status text.
		rotation = new TrRotationLL();
		rotation.setModel(this.dispatcher.construction.getModel());
		this.dispatcher.showStatus(
			Messages.getString(getMessageKey() + rotation.getHint(this.dispatcher.construction.selection.toArguments()))
		);
		Dispatcher.displayUpdater.repaint(this.dispatcher);
		pickState.setActive(true);
	}

	@Override
	public final void onMouseClicked(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		vp.drawAt(pickList, evt.getX(), evt.getY());
		this.dispatcher.construction.selectPicked(pickList);
		// keep at most one picked point
		while (pickList.pointCount() > 1) {
			PointElement p = pickList.getPoint(0);
			// Each dropped point is also deselected, so the selection keeps matching the pick
			// list.
			this.dispatcher.construction.setSelected(p, false);
			pickList.remove(p);
		}
		
		if (pickList.lineCount() == 1) {
			if (firstPick == null) {
				firstPick = pickList.getLine(0);
				vp.unmapCoordinates(evt.getX(), evt.getY(), firstPoint);
			} else {
				secondPick = pickList.getLine(0);
				vp.unmapCoordinates(evt.getX(), evt.getY(), secondPoint);
				// Picking the same line twice cancels both picks and hides the preview, because
				// the rotation needs two distinct lines.
				if (firstPick == secondPick) {
					firstPick = null;
					secondPick = null;
					vp.hidePickState(pickState);
				}
			}
		}
		
		ElementSet args = dispatcher.construction.selection.toArguments();
		
		// A line must be under this click and the selection must be accepted by the rotation.
		if (pickList.lineCount() == 1 && rotation.accepts(args)) {
			dispatcher.construction.clearSelection();
			Meet m = new Meet();
			// The intersection of the first two arguments is appended as a further argument.
			args.add(dispatcher.runAlgorithm(m, new PGElement[] { args.get(0), args.get(1) }, false));
			rotation.orientation = rotationSign;
			
			// Elements are created before the arguments are set; only the first created element is
			// registered afterwards.
			PGElement[] rotLine = rotation.createElements(dispatcher);
			rotation.setArguments(args);
	
			rotation.compute();
			rotation.attach();
			rotation.finish();

			dispatcher.registerElement(rotLine[0]);
			
			// A fresh instance so the next rotation starts without the old arguments.
			rotation = new TrRotationLL();
			rotation.setModel(dispatcher.construction.getModel());
			
			firstPick = null;
			secondPick = null;
			vp.hidePickState(pickState);
			
			dispatcher.history.record((Operation) null);
		}
		
		Dispatcher.displayUpdater.repaint(this.dispatcher);
		this.dispatcher.showStatus(Messages.getString(getMessageKey() + rotation.getHint(args)));
	}

	@Override
	public final void onMouseMoved(MouseEvent evt, Vec mouseVec, ViewPort vp) {
	}

	@Override
	public final void onMouseDragged(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		// Re-picks under the cursor and removes the first line, so a single remaining line becomes
		// the second pick.
		vp.drawAt(pickList, evt.getX(), evt.getY());
		
		if (firstPick != null) {
			pickList.remove(firstPick);
			// If no single other line is under the cursor, an earlier second pick and its preview
			// are dropped.
			if (pickList.lineCount() != 1) {
				if (secondPick != null) { 
					secondPick = null;
					vp.hidePickState(pickState);
				}
			}
			
			if (pickList.lineCount() == 1)
				secondPick = pickList.getLine(0);

			if (firstPick != null && secondPick != null && firstPick != secondPick) {
				vp.unmapCoordinates(evt.getX(), evt.getY(), secondPoint);
				rotationSign = pickState.computeOrientation(vp, firstPick, secondPick, firstPoint, secondPoint);
				vp.showPickState(pickState);
			}
		}
		
		Dispatcher.displayUpdater.repaint(this.dispatcher);
	}
	
	@Override
	public final void updateStatus() {
		// do nothing
	}
}
