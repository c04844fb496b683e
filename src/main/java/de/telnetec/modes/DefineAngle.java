/*
 * Creates a marked angle between two lines picked one after the other. The first click stores a
 * line and where it was hit. A drag then previews the second line with a BisectorPreview, which
 * sets direction, and a click on a different second line finishes. On finish, a Meet gives the
 * lines' intersection as the vertex, and an Angle is run on both lines and the vertex with its
 * orientation fixed. A Text label is then placed beside the vertex. firstLine, secondLine and
 * angleAlgorithm are reset afterwards, so angles can be made in turn.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Operation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.BisectorPreview;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;

/**
 * DefineAngle Mode to define an angle by picking two lines; their
 * intersection point is created as the vertex.
 */
public final class DefineAngle extends BaseMode {

	/**
	 * Null until picked; a drag can set secondLine before the finishing click.
	 */
	private LineElement firstLine, secondLine;
	private PointConstructor pointConstructor;
	private Angle angleAlgorithm;
	private BisectorPreview angleHelper = new BisectorPreview();

	/**
	 * Scratch value for the orientation test.
	 */
	private Complex complex = new Complex();

	/**
	 * Model coordinates of the hit on the first line and of the later position; both go to
	 * computeDirection.
	 */
	private Vec start = new Vec(0, 0, 0), end = new Vec(0, 0, 0);

	/**
	 * Result of computeDirection; the value 1 swaps the line order given to the Angle.
	 */
	private int direction;


	@Override
	public final void onActivate() {
		super.onActivate();
		dispatcher.construction.beginUpdate();
		pointConstructor = dispatcher.scene;
		firstLine = null;
		secondLine = null;
		// A fresh Angle for each activation, initialised with the current context.
		angleAlgorithm = new Angle();
		angleAlgorithm.init(dispatcher.construction.getContext());
		dispatcher.showStatus(Messages.get(getModeName()
				+ angleAlgorithm.describe(
						dispatcher.construction.selection.getSelected())));
		Dispatcher.displayUpdater.refresh(dispatcher);
	}

	@Override
	public final void onMouseClicked(MouseEvent e, Vec v, ViewPort view) {
		view.drawAt(pointConstructor, e.getX(), e.getY());
		dispatcher.construction.toggleSelect(pointConstructor);

		// Extra picked points are deselected and dropped from the front until at most one remains.
		while (pointConstructor.pointCount() > 1) {
			PointElement o;
			o = pointConstructor.pointAt(0);
			dispatcher.construction.setSelected(o, false);
			pointConstructor.removePoint(o);
		}

		if (pointConstructor.lineCount() > 0) {

			// The first click keeps the line and its hit position; a second click on the same line
			// cancels both picks.
			if (firstLine == null) {
				firstLine = pointConstructor.lineAt(0);
				view.unmapCoordinates(e.getX(), e.getY(), start);
			} else {
				secondLine = pointConstructor.lineAt(0);
				if (firstLine == secondLine) {
					firstLine = null;
					secondLine = null;
					view.removeComponent(angleHelper);
				} else
					view.unmapCoordinates(e.getX(), e.getY(), end);
			}
		}

		ElementSet selection = new ElementSet(2);
		// Finishes only when this click picked exactly one line and a second line is set.
		if (pointConstructor.lineCount() == 1 && secondLine != null) {
			dispatcher.construction.beginUpdate();

			// The Meet of the two lines yields the vertex, which is registered before the Angle
			// uses it as an input.
			Algorithm meet = new Meet();
			selection.add(firstLine);
			selection.add(secondLine);
			((Definable) meet).setArguments(selection);

			PGElement outputs[] = meet.run(dispatcher);
			meet.finish();
			meet.commit();
			meet.release();
			PointElement p = (PointElement) dispatcher
					.registerElement(outputs[0]);
			// The created vertex is shown at size 0 and unhidden.
			if (outputs[0].getAppearance() != null) {
				outputs[0].getAppearance().setSize(0);
				outputs[0].getAppearance().setHidden(false);
			}

			// Label offset from the vertex: three more than the vertex size.
			int dx = p.getAppearance().size + 3;

			selection.add(p);

			// Example: direction 1 gives inputs (secondLine, firstLine, p); any other value keeps
			// click order.
			if (direction == 1)
				angleAlgorithm
						.setInputs(new PGElement[] { secondLine, firstLine, p });
			else
				angleAlgorithm
						.setInputs(new PGElement[] { firstLine, secondLine, p });

			outputs = angleAlgorithm.run(dispatcher);
			angleAlgorithm.finish();
			angleAlgorithm.release();

			// In this second pass, the sign of the imaginary part of complex, built from Vec.k and
			// the angle's two vectors, sets reversed, and fixed keeps that orientation. Only now
			// is the Angle committed.
			complex.set(Vec.k, angleAlgorithm.vec1, angleAlgorithm.vec2);
			angleAlgorithm.reversed = complex.im > 0.0;
			angleAlgorithm.fixed = true;
			angleAlgorithm.finish();
			angleAlgorithm.commit();
			angleAlgorithm.release();

			PGElement angle = dispatcher.registerElement(outputs[0]);

			Text t = new Text();

			outputs = t.run(dispatcher);
			outputs[0].bindDispatcher(dispatcher);
			// The label text refers to both lines and the angle by name, so the angle is
			// registered before it.
			t.setText("<)@$\"" + firstLine.name + "\"@$\"" + secondLine.name
					+ "\"= @#\"" + angle.name + "\"");

			de.telnetec.ports.LabelPlacer.place(t.getPosition(), p, dx);

			t.finish();
			t.setFormat((CoordinateFormat) null);
			dispatcher.registerElement(outputs[0]);

			// A fresh Angle and cleared lines ready the mode for the next angle.
			angleAlgorithm = new Angle();
			angleAlgorithm.init(dispatcher.construction.getContext());

			firstLine = null;
			secondLine = null;

			view.removeComponent(angleHelper);

			// The history entry has a null operation.
			dispatcher.history.add((Operation) null);

		}

		Dispatcher.displayUpdater.refresh(dispatcher);
		// selection is empty unless an angle was made; then it holds both lines and the vertex.
		dispatcher.showStatus(Messages.get(getModeName()
				+ angleAlgorithm.describe(selection)));
	}

	@Override
	public final void onMouseDragged(MouseEvent e, Vec v, ViewPort view) {
		view.drawAt(pointConstructor, e.getX(), e.getY());
		// The first line is removed from the picked set, so the remaining line, if exactly one, is
		// the candidate second line.
		if (firstLine != null) {
			pointConstructor.removeLine(firstLine);
			if (pointConstructor.lineCount() != 1 && secondLine != null) {

				secondLine = null;
				view.removeComponent(angleHelper);
			}
			if (pointConstructor.lineCount() == 1) {
				secondLine = pointConstructor.lineAt(0);
				view.addComponent(angleHelper);
			}
			// Direction is recomputed on each drag event from start and the current position.
			if (secondLine != null && firstLine != secondLine) {
				view.unmapCoordinates(e.getX(), e.getY(), end);

				direction = angleHelper.computeDirection(view, firstLine,
						secondLine, start, end);
			}
		}
		Dispatcher.displayUpdater.refresh(dispatcher);

	}

	@Override
	public final void onMouseMoved(MouseEvent e, Vec v, ViewPort d) {
	}

	@Override
	public final void updateStatus() {

	}

}
