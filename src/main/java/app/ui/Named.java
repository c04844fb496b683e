/*
 * Contract for objects that expose a name and rectangular bounds.
 */
package app.ui;

import java.awt.Rectangle;

public interface Named {
    public String getName();

	public Rectangle getBounds();
}
