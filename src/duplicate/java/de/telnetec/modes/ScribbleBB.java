/*
 * A drawing mode that turns mouse input into a freehand Stroke animation attached to a newly
 * inserted free point. A press creates the point and a fresh Stroke when none is active, which
 * happens after a pause of more than three seconds or after a click. Later presses start a new
 * sub-stroke in the same animation. Press, drag and release each append a point measured in screen
 * pixels from the first press and divided by the view scale. A click moves on to the next palette
 * color and forces the next press to start a new stroke; with scribbleAllOption set, press and
 * release add nothing.
 */
package de.telnetec.modes;

import app.replay.BooleanOption;
import app.replay.Palette;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortPainter;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ScribbleBB extends Mode {
	
	public BooleanOption scribbleAllOption = new BooleanOption("scribbleAll", false);
	public Point startPoint = new Point();
	public Point currentPoint = new Point();

    /**
     * Registered on the press's port at each press and removed in onFinish, using the port
     * remembered at the last press.
     */
    private PortPainter listener = new CornerMarkerPainter(this);

	/**
	 * Static, so the color choice is shared by every instance; palette is reassigned from
	 * app.colorScheme on each press that passes the scribbleAll check.
	 */
	private static int colorIndex = 0;
	private DrawContext port;
	private static Palette palette;
    static Color currentColor() {
        return palette.colors[colorIndex];
    }
	
	@Override
	public boolean allowsDrag() {
		return true;
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();
		animation = null;
	}
	
	Vec offset = new Vec(0, 0, 0);
	de.telnetec.animations.Stroke animation;
    double scale;
    int elementIndex = 0;
    
    long now; long lastTime;
	@Override
	public void mousePressed(MouseEvent evt, Vec current, DrawContext viewPort) {
		// The view port must be an EuclideanPort; any other port fails this cast.
		scale = ((EuclideanPort) viewPort).view.scale;

		now = System.currentTimeMillis();
		// a pause of more than three seconds starts a new stroke
		if (now - lastTime > 3000) {
			app.elementManager.clearSelection();
			animation = null;
		} 
		lastTime = now;
		
		// This return comes after the timing update, so a pause still clears the current stroke,
		// but no point, painter or palette is set up.
		if (scribbleAllOption.value)
			return;

	    PGElement[] createdElements=null;
		if (animation == null) {	    
			startPoint.x = evt.getX();
			startPoint.y = evt.getY();
			viewPort.screenToVec(startPoint, offset);
			// The FreePoint is computed at the press position converted to view coordinates, and
			// its first input element becomes the anchor the stroke is attached to.
			FreePoint algorithm = new FreePoint();
			algorithm.createElements(app);
			algorithm.compute(algorithm.getInput()[0], offset);
			algorithm.computeCoordinates();
			algorithm.resetPosition();
			algorithm.updateGeometry();
			algorithm.clearCache();
			algorithm.getArgCount();
			createdElements= algorithm.getInput();
		
			animation = new de.telnetec.animations.Stroke();
			elementIndex = -1;
			createdElements[0].attachTo(animation, app);
			PGElement e = app.insertElement(createdElements[0]);
			createdElements[0].state.highlighted = true;
			createdElements[0].state.setColorIndex(colorIndex);
			app.elementManager.select(e, true);
		}
		animation.startStroke();
		// Points are relative to the anchor's screen position; with startPoint (100,50), a press
		// at (120,80) and scale 2, the stored point is (10,15), and the first press always stores
		// (0,0).
		animation.addPoint(new Point2((evt.getX()-startPoint.x)/scale, (evt.getY()-startPoint.y)/scale));
		app.refreshDisplay();
				
		port = viewPort;
        palette = app.colorScheme;
		port.addPainter(listener);
	}

    @Override
    public void onFinish() {
        if (port!=null) 
            port.removePainter(listener);
    }
	
	@Override
	public void mouseReleased(MouseEvent evt, Vec current, DrawContext viewPort) {
		if (scribbleAllOption.value)
			return;

		currentPoint.x = evt.getX(); 
		currentPoint.y = evt.getY();
		animation.addPoint(new Point2((currentPoint.x-startPoint.x)/scale, (currentPoint.y-startPoint.y)/scale));
		app.portManager.finish();
		app.refreshDisplay();
	}

	@Override
	public void mouseDragged(MouseEvent evt, Vec current, DrawContext viewPort) {
		// A drag records its point exactly as a release would, then clears the undo listener.
		mouseReleased(evt, current, viewPort);

		app.undoManager.setListener(null);
	}

	@Override
	public void mouseClicked(MouseEvent evt, Vec current, DrawContext viewPort) {
		// The index wraps around the palette; with 8 colors, index 7 becomes 0.
		colorIndex++;
		colorIndex%=app.colorScheme.colors.length;
		animation = null;
		app.elementManager.clearSelection();
	}	
}
