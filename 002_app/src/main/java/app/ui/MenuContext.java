package app.ui;

import java.awt.Point;

/**
 * Context given to a menu: a target, a point and an index.
 */
public interface MenuContext {
	public InspectorTarget getPort();
	public Point getPoint();
	public int getIndex();
}
