/*
 * Interactive mode that builds a compass either from three picked points or from a picked circle
 * plus one point. Release events advance the definition, and each step copies coordinates from the
 * picked elements and the pointer into preview points. A DefinableSubmode registered as preview
 * then recomputes from compassArgs or radiusArgs. Drag events only move the pointer-driven preview
 * points. The final pick makes createCompass insert the real element and reset the state.
 */
package de.telnetec.modes;

import app.ui.Preferences;
import app.ui.Messages;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.CompassByRadius;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;

/**
 * This mode handles compass definition. The compass definition can be started
 * with point-clicks or by clicking a compass segment. The mode handles the
 * different cases automatically.
 */
public final class DefineCompass extends BaseMode {

	/**
	 * private element used to pick/identify an element on mouse clicking
	 */
	private PointConstructor selection;

	/**
	 * the most recent definition point of the compass during compass creation
	 */
	private PointElement centerPoint, radiusPoint, thirdPoint;

	/**
	 * the current mouse position in world coordinates
	 */
	private Vec mousePosition = new Vec(0.0, 0.0, 0.0);
	// this variable stores current compass type
	private static boolean classicCompass = Preferences.getBooleanOrDefault("cinderella.compass.classic", true);

	/**
	 * if radiusCircle is not null, a segment is used as initial definition of
	 * the compass. this circle holds the initial definition of the compass
	 */
	private ComplexPoint radiusCircle;

	/**
	 * compassHandler previews either a Compass or a CompassByRadius
	 */
	private DefinableSubmode compassHandler;

	/**
	 * Preview points whose coordinates are overwritten on each event; setPort puts them into
	 * compassArgs and radiusArgs, so the previews read their positions from these objects.
	 */
	private PointElement centerPreview = new PointElement(kernel);

	private PointElement radiusPreview = new PointElement(kernel);

	private PointElement arcPreview = new PointElement(kernel);

	private ComplexPoint radiusSegment = new ComplexPoint(kernel);

	/**
	 * compassArgs is used to provide the arguments needed to define a compass
	 * using three points
	 */
	private ElementSet compassArgs = new ElementSet();

	/**
	 * radiusArgs is used to provide the arguments needed to define a compass
	 * using a segment as initial definition, i.e. as a PointElement and a
	 * circle.
	 */
	private ElementSet radiusArgs = new ElementSet();

	/**
	 * The order of the add calls is the argument order the previews receive: center, radius, arc
	 * for Compass, and arc, radius circle for CompassByRadius.
	 */
	@Override
	public void setPort(Dispatcher k) {
		super.setPort(k);
		compassArgs.add(centerPreview);
		compassArgs.add(radiusPreview);
		compassArgs.add(arcPreview);
		radiusArgs.add(arcPreview);
		radiusArgs.add(radiusSegment);
	}

	/**
	 * Status suffixes track the step: 0 waits for the first pick, 1 for the radius point, 2 for
	 * the last point.
	 */
	@Override
	public void onActivate() {
		super.onActivate();
		kernel.elementManager.clearSelection();
		selection = kernel.interactionHandler;
		kernel.refreshDisplay();
		kernel.showStatusMessage(Messages.get(getModeKey()+"0"));
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();

		centerPoint = radiusPoint = null;
		if (compassHandler != null)
			compassHandler.commit();
		compassHandler = null;
		radiusCircle = null;
	}


	@Override
	public void onMouseReleased(MouseEvent e, Vec world, ViewPort dc) {
		dc.pickAll(selection, e.getX(), e.getY());

		// Exactly one point under the pointer advances the point path; a circle is only taken
		// while neither path has started.
		if (selection.countPoints() == 1) {
			if ((centerPoint == null) && (radiusCircle == null)) {
				centerPoint = selection.getPoint(0);
				kernel.elementManager.setSelected(centerPoint, true);
				compassHandler = new DefinableSubmode(new Compass(),
					kernel.elementManager.getView(), compassArgs,
					kernel.defaultAttributes,dc,kernel);
				dc.addPreview(compassHandler);
				kernel.showStatusMessage(Messages.get(getModeKey()+"1"));
			} else if ((radiusPoint == null) && (radiusCircle == null)) {
				radiusPoint = selection.getPoint(0);
				// Picking the center again as radius point cancels the definition and returns to
				// step 0.
				if (radiusPoint == centerPoint) {
					kernel.elementManager.setSelected(centerPoint, false);
					centerPoint = radiusPoint = null;
					if (compassHandler != null)
						compassHandler.commit();
					compassHandler = null;
					kernel.showStatusMessage(Messages.get(getModeKey()+"0"));
				} else {
					kernel.elementManager.setSelected(radiusPoint, true);
					kernel.showStatusMessage(Messages.get(getModeKey()+"2"));
				}
			} else if (thirdPoint == null) {
				// The third point completes the definition at once.
				thirdPoint = selection.getPoint(0);
				kernel.elementManager.setSelected(thirdPoint, true);
				createCompass();
				kernel.showStatusMessage(Messages.get(getModeKey()+"0"));
			}
		} else if ((centerPoint == null) && (radiusCircle == null)) {
			// getCircle may give null here, checked below, in which case no path starts.
			radiusCircle = selection.getCircle(0);
			if (radiusCircle != null) {
				radiusSegment.coords.set(radiusCircle.coords);
				kernel.elementManager.setSelected(radiusCircle, true);
				compassHandler = new DefinableSubmode(new CompassByRadius(),
					kernel.elementManager.getView(), radiusArgs,
					kernel.defaultAttributes,dc,kernel);
				dc.addPreview(compassHandler);
				kernel.showStatusMessage(Messages.get(getModeKey()+"2")); 
			}
		}

		// After the pick, preview coordinates are refreshed for whichever stage is now active, so
		// a new preview shows on the same release that started it.
		dc.screenToWorld(e.getX(), e.getY(), mousePosition);
		if ((centerPoint != null) && (radiusPoint == null)) {
			centerPreview.coords.set(centerPoint.coords);
			radiusPreview.coords.set(mousePosition);

			// In classic mode the arc point follows the pointer while the radius is being chosen;
			// otherwise it stays on the center.
			if (classicCompass) {
				arcPreview.coords.set(mousePosition);
			} else {
			 arcPreview.coords.set(centerPoint.coords);
			}

			compassHandler.execute();
		}

		if ((centerPoint != null) && (radiusPoint != null)) {
			centerPreview.coords.set(centerPoint.coords);
			radiusPreview.coords.set(radiusPoint.coords);
			arcPreview.coords.set(mousePosition);

			compassHandler.execute();
		}

		if (radiusCircle != null) {
			radiusSegment.coords.set(radiusCircle.coords);
			arcPreview.coords.set(mousePosition);

			compassHandler.execute();
		}


		kernel.refreshDisplay();
	}


	@Override
	public void onMouseDragged(MouseEvent e, Vec world, ViewPort dc) {
		// Only pointer-driven preview points move here; center and radius preview positions were
		// copied in on release.
		dc.screenToWorld(e.getX(), e.getY(), mousePosition);

		if ((centerPoint != null) && (radiusPoint == null)) {
			radiusPreview.coords.set(mousePosition);

			if (classicCompass) {
				arcPreview.coords.set(mousePosition);
			} else {
				arcPreview.coords.set(centerPoint.coords);
			}

			compassHandler.execute();

      kernel.refreshDisplay();
		}

		if ((centerPoint != null) && (radiusPoint != null)) {
			arcPreview.coords.set(mousePosition);
			compassHandler.execute();

      kernel.refreshDisplay();
		}

		if (radiusCircle != null) {
			arcPreview.coords.set(mousePosition);
			compassHandler.execute();

      kernel.refreshDisplay();
		}

	}


	/**
	 * this mode is also responsible for creating the compass
	 */
	private void createCompass() {
		// The path follows how the definition began: three points build a Compass, a circle and a
		// point build a CompassByRadius.
		if (radiusCircle == null) {
			ElementSet elements = new ElementSet();
			elements.add(centerPoint);
			elements.add(radiusPoint);
			elements.add(thirdPoint);

			Algorithm compass = new Compass();
			compass.setView(kernel.elementManager.getView());
			((Compass) compass).createFromDefinition(elements);

			PGElement[] buf = compass.createElements(kernel);

			compass.recompute();
			compass.invalidate();
			compass.getArgCount();
			PGElement m = kernel.insertElement(buf[0]);
			kernel.elementManager.addElements(new PGElement[] { m });
			kernel.refreshDisplay();

			// thirdPoint is cleared too, so the next release starts a new compass from its first
			// pick.
			centerPoint = radiusPoint = thirdPoint = null;
			if (compassHandler != null)
				compassHandler.commit();
			kernel.undoManager.setElementListener(null);
		} else {
			ElementSet elements = new ElementSet();
			elements.add(thirdPoint);
			elements.add(radiusCircle);

			Algorithm compassByRadius = new CompassByRadius();
            compassByRadius.setView(kernel.elementManager.getView());
			((CompassByRadius) compassByRadius).createFromDefinition(elements);

			PGElement[] buf = compassByRadius.createElements(kernel);
			compassByRadius.recompute();
			compassByRadius.invalidate();
			compassByRadius.getArgCount();
			PGElement m = kernel.insertElement(buf[0]);
			kernel.elementManager.addElements(new PGElement[] { m });
			kernel.refreshDisplay();

			centerPoint = radiusPoint = thirdPoint = null;
			if (compassHandler != null)
				compassHandler.commit();
			radiusCircle = null;
			kernel.undoManager.setElementListener(null);
		}
	}

	@Override
	public void updateStatus() {
	}
}
