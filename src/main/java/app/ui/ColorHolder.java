package app.ui;

import java.awt.Color;

/**
 * Something that shows a colour that can be chosen, e.g. the target of the ColorChooser.
 */
public interface ColorHolder
{
	Color getColor();

	void setColor(Color color);
}
