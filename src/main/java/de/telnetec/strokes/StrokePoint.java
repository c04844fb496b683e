package de.telnetec.strokes;

import de.telnetec.math.Vector2;

import java.util.Stack;

/**
 * One sampled point of a pen stroke: its screen position and the time it was taken. Points are
 * pooled: get one with obtain and give it back with recycle once its stroke is cleared.
 */
public final class StrokePoint {

	private static final Stack pool = new Stack();

	private int x, y;
	private long time;
	private final Vector2 point = new Vector2();

	/** the center of the stroke at this point, set by the center analysis. */
	private int centerX, centerY;

	public StrokePoint(int x, int y, long time) {
		set(x, y, time);
	}

	/** a point from the pool, or a new one. */
	public static StrokePoint obtain(int x, int y, long time) {
		synchronized (pool) {
			if (!pool.isEmpty())
				return ((StrokePoint) pool.pop()).set(x, y, time);
		}
		return new StrokePoint(x, y, time);
	}

	/** gives a point back to the pool; it must not be used afterwards. */
	public static void recycle(StrokePoint p) {
		synchronized (pool) {
			pool.push(p);
		}
	}

	private StrokePoint set(int x, int y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
		this.centerX = x;
		this.centerY = y;
		point.set(x, y);
		return this;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public long getTime() {
		return time;
	}

	/** the position as a point that can be moved and scaled (StrokeHistory.moveStrokes). */
	public Vector2 getPoint() {
		return point;
	}

	public double distanceSq(StrokePoint p) {
		double dx = x - p.x, dy = y - p.y;
		return dx * dx + dy * dy;
	}

	public double distanceSquared(StrokePoint p) {
		return distanceSq(p);
	}

	public void setCenter(int cx, int cy) {
		centerX = cx;
		centerY = cy;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")@" + time;
	}
}
