package app.ui;

import java.awt.Point;

/**
 * Context given to a menu: a target, a point and an index.
 */
public interface MenuContext {
	public InspectorTarget getPort();
	public Point getPoint();
	public int getIndex();

	/** the names the ports use: the view shown, its offset from the corner, the corner (0-3) */
	public default InspectorTarget createView() {
		return getPort();
	}

	public default Point getOffset() {
		return getPoint();
	}

	public default int getCorner() {
		return getIndex();
	}
}
