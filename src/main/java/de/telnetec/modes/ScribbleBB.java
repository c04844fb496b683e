/*
 * Draws freehand scribbles as the animated offset of one free point. The first press of a scribble
 * creates and registers a point at the mouse, attaches a Scribble animation and colours it with
 * the shared colour index. Each move sets the animation offset, in view units, from the press
 * pixel to the mouse. Release advances the colour, drops the animation and resets the
 * construction. A corner marker layer is added on every press and removed on deactivation, and
 * static fields share the palette and colour index with currentColor.
 */
package de.telnetec.modes;

import app.ui.ColorTable;
import app.ui.ObservableBoolean;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.Scribble;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ScribbleBB extends BaseMode {
	
	private ObservableBoolean scribbleAllOption = new ObservableBoolean ("scribbleAll", false);
	private Point p1 = new Point();
	private Point p2 = new Point();
	private Drawable listener = new CornerMarkerPainter(this);
	/**
	 * Static and shared across instances; it cycles through the colour table on every release.
	 */
	static int colorcount = 0;
	private ViewPort layerPort;
	static ColorTable colorPalette;
	private Vec pos = new Vec(0.0,0.0,0.0);
	private Scribble anim;
	private double scale;
	private long lastTimeStamp;
	private long curTimeStamp;
	
	@Override
	public final int getLevel () {
		return 2;
	}

	@Override
	public final boolean isExclusive () {
		return true;
	}

	@Override
	public final void onActivate () {
		super.onActivate();
		anim = null;
	}

	@Override
	public final void onMousePressed (MouseEvent e, Vec onLine, ViewPort port) {
		FreePoint algo;
		PGElement[] pts;
		// Requires a EuclideanPort; scale converts pixel differences to view units, so 50 px at
		// scale 25 gives an offset of 2.
		scale = ((EuclideanPort)port).view.scale;
		lastTimeStamp = System.currentTimeMillis();

		// after more than three seconds since the last press a new scribble is started
		if (lastTimeStamp - curTimeStamp > 3000) {
			dispatcher.construction.reset();
			anim = null;
		}
		curTimeStamp = lastTimeStamp;
		
		// With the scribbleAll option set, a press only updates the timing and creates nothing.
		if (scribbleAllOption.value) return;		
		
		algo = null;
		
		// A point is created only when no scribble is in progress; p1 stays the anchor pixel for
		// all later offsets.
		if (anim == null) {
			p1.x = e.getX();
			p1.y = e.getY();
			port.mapPoint(p1, pos);
			algo = new FreePoint();
			algo.setDispatcher(dispatcher);
			PGElement el = algo.getOutputs()[0];
			algo.place(el, pos);
			algo.recompute();
			algo.refreshState();
			algo.update();
			algo.prepare();
			algo.commit();
			pts = algo.getOutputs();
			anim = new Scribble();
			pts[0].setScribbleAnimation(anim, dispatcher);
			PGElement registered = dispatcher.registerElement(pts[0]);
			pts[0].appearance.scribbleVisible = true;
			pts[0].appearance.setColorIndex(colorcount);
			dispatcher.construction.addElement(registered, true);
		}

		anim.start();
		// For a newly started scribble p1 equals the press position, so the offset is (0, 0).
		anim.setOffset(new Vector2((e.getX()-p1.x)/scale, (e.getY()-p1.y)/scale));
		Dispatcher.displayUpdater.refresh (dispatcher);	
		layerPort = port;
		colorPalette = dispatcher.colorScheme;
		layerPort.addLayer(listener);	
		
	}
	
	@Override
	public final void onDeactivate() {
    	if (layerPort != null)
    		layerPort.removeLayer(listener);
    }	
	
	@Override
	public final void onMouseMoved (MouseEvent e, Vec onLine, ViewPort port) {

		if (scribbleAllOption.value) return;
		p2.x = e.getX();
		p2.y = e.getY();

			anim.setOffset(new Vector2((p2.x-p1.x)/scale, (p2.y-p1.y)/scale));

			dispatcher.ports.refresh();
			Dispatcher.displayUpdater.refresh (dispatcher);	

	}
	
	@Override
	public final void onMouseClicked (MouseEvent e, Vec onLine, ViewPort port) {
		// Replays the move only while a scribble exists; the history push happens regardless.
		if (anim != null) onMouseMoved(e, onLine, port);
		dispatcher.history.push((Operation) null);
	}

	@Override
	public final void onMouseReleased(MouseEvent e, Vec onLine, ViewPort port){
		// Wraps at the table length: with 8 colours, index 7 becomes 0.
		colorcount = ++colorcount%dispatcher.colorScheme.colorTable.length;
		anim = null;
		dispatcher.construction.reset();
	}

	// color of the current scribble
	static Color currentColor() {
		// Uses the palette stored by the most recent press.
		return colorPalette.colorTable[colorcount];
	}
}
