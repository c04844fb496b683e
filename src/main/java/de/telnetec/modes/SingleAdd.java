package de.telnetec.modes;

import de.telnetec.algorithms.ElementPicker;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ColorInfo;

import java.awt.event.MouseEvent;

/**
 * Places one point. A press creates an interactive point at the cursor, a release moves it, and a
 * drag commits it to the construction.
 */
public class SingleAdd extends BaseMode {

	protected PointElement element;
	
	private ElementPicker algorithm = new ElementPicker();
	private MeasureLabel preview = new MeasureLabel();
	private Vector2 offset = new Vector2();
	
	@Override
	public void onMousePressed(MouseEvent evt, Vec current, ViewPort viewPort) {
		viewPort.addDrawable(preview);
		
		// Create the new point and its algorithm.
		element = (PointElement)algorithm.createElements(app)[0];
		algorithm.setScreen(viewPort);
		algorithm.initialize(app);
		algorithm.setOffset(current);
		// The point is added and reset first so element.coords holds its position before the
		// preview is placed.
		app.addElement(element);
		app.resetElements();
		
		// Show the preview element next to the new point.
		viewPort.toScreen(element.coords, offset);
		preview.setPosition(offset.getX(), offset.getY(), element.coords);
		
		onPointCreated(element, viewPort);
		app.elementManager.setCurrent(element);
	}

	protected void onPointCreated(de.telnetec.geometry.PointElement e, ViewPort viewPort){
	}
	
	@Override
	public void onMouseMoved(MouseEvent evt, Vec current, ViewPort viewPort) {
		// A release before any press does nothing.
		if (element != null) {
			algorithm.setOffset(current);
			app.resetElements();
			viewPort.toScreen(element.coords, offset);
			preview.setPosition(offset.getX(), offset.getY(), element.coords);
		}
	}

	@Override
	public void onMouseClicked(MouseEvent evt, Vec current, ViewPort viewPort) {
	    PGElement dragged=null;
		onMouseMoved(evt, current, viewPort);
		app.rebuildElements();
		
		// When computeCoordinates is true, the returned element is not inserted. dragged stays
		// null, so onElementAdded is not called and the undo listener is kept.
		if (algorithm.computeCoordinates()) {
			// The algorithm hands back the element to continue with.
			element = algorithm.startDragging();
		} else {
			// Build a dependent element from the current selection and
			// insert it into the construction.
			element = (PointElement)algorithm.createDependent(app.elementManager.getScope());
			element.appearance = ColorInfo.DEFAULT;
			dragged = app.insertElement(element);
		}
		
		if(dragged!=null) {
			onPointAdded((PointElement) dragged, viewPort);
			app.elementManager.setCurrent(dragged);
		    app.undoManager.setListener(null);
		} else
			app.elementManager.setCurrent(element);
		
		// The preview is removed on both branches.
		viewPort.removeDrawable(preview);
	}
	
	/** Is called when a new element has been inserted into the
	 *  construction.
	 */
	protected void onPointAdded(PointElement e, ViewPort viewPort){
	}
}
