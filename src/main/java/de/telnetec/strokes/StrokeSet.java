package de.telnetec.strokes;

import de.telnetec.animations.Scribble;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.ViewPort;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The stroke session of one view: it records the pen strokes of the current gesture, one
 * StrokeHistory each, and runs the registered analyzers over every point. The stroke tools read
 * the recorded strokes and their features from it; after a gesture the session is disposed and a
 * new one is made.
 */
public class StrokeSet {

	private final ViewPort view;
	private final Vector strokes = new Vector();
	private final Vector analyzers = new Vector();
	private final Hashtable properties = new Hashtable();
	private StrokeHistory current;
	private Vector2 center;

	public StrokeSet(ViewPort view) {
		this.view = view;
	}

	public ViewPort getView() {
		return view;
	}

	/** adds an analyzer; it sees the strokes begun from now on. */
	public void add(StrokeAnalyzer a) {
		if (!analyzers.contains(a))
			analyzers.add(a);
	}

	public void remove(StrokeAnalyzer a) {
		analyzers.remove(a);
	}

	/** begins a new stroke and returns it. */
	public StrokeHistory startStroke() {
		current = new StrokeHistory(view);
		strokes.add(current);
		for (int i = 0; i < analyzers.size(); i++)
			((StrokeAnalyzer) analyzers.get(i)).start(current);
		return current;
	}

	/** adds a point to the current stroke (beginning one if there is none). */
	public StrokePoint addPoint(int x, int y, long time) {
		if (current == null)
			startStroke();
		StrokePoint p = StrokePoint.obtain(x, y, time);
		current.addStroke(p);
		for (int i = 0; i < analyzers.size(); i++)
			((StrokeAnalyzer) analyzers.get(i)).addPoint(p);
		return p;
	}

	/** the stroke recorded last, or null before the first one. */
	public StrokeHistory currentStroke() {
		return current;
	}

	public StrokeHistory getHistory() {
		return current;
	}

	public StrokeHistory getContext() {
		return current;
	}

	public int strokeCount() {
		return strokes.size();
	}

	/** the strokes of the session, StrokeHistory each, in the order they were drawn. */
	public Iterator iterator() {
		return strokes.iterator();
	}

	public Hashtable getProperties() {
		return properties;
	}

	/** the screen point the tools took as the gesture's center. */
	public void setCenter(Vector2 c) {
		center = c;
	}

	public Vector2 getCenter() {
		return center;
	}

	/**
	 * The gesture's center in world coordinates as a complex number x + iy: the center set with
	 * setCenter, else the first point of the current stroke.
	 */
	public Complex getComplex() {
		int x, y;
		if (center != null) {
			x = (int) Math.round(center.x);
			y = (int) Math.round(center.y);
		} else if (current != null && current.size() > 0) {
			x = current.getFirstPoint().getX();
			y = current.getFirstPoint().getY();
		} else
			return new Complex();
		Vec w = new Vec(0, 0, 1);
		view.screenToWorld(x, y, w);
		w.dehomogenize();
		return new Complex(w.xRe, w.yRe);
	}

	/**
	 * The strokes of the session as a scribble, their points taken relative to the center set with
	 * setCenter (or to the view's origin when none is set).
	 */
	public Scribble getScribble() {
		Scribble s = new Scribble();
		double cx = center == null ? 0 : center.x, cy = center == null ? 0 : center.y;
		for (int i = 0; i < strokes.size(); i++) {
			StrokeHistory h = (StrokeHistory) strokes.get(i);
			s.newStroke();
			for (int j = 0; j < h.size(); j++) {
				StrokePoint p = h.getPoint(j);
				s.addPoint(new Vector2(p.getX() - cx, p.getY() - cy));
			}
		}
		return s;
	}

	/** ends the session: its points go back to the pool, its analyzers are dropped. */
	public void dispose() {
		for (int i = 0; i < strokes.size(); i++)
			((StrokeHistory) strokes.get(i)).clear();
		strokes.clear();
		analyzers.clear();
		current = null;
	}

	public void close() {
		dispose();
	}
}
