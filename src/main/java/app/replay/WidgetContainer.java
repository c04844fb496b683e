package app.replay;

import app.ui.Widget;

import java.awt.LayoutManager;

/**
 * A container of widgets with its own layout.
 */
public interface WidgetContainer {

	public void addWidget(Widget component);

	public void placeWidget(String where, Widget comp);

	public void setLayoutManager(LayoutManager lm);

	public void setTitle(String title);

	public void pack();
}
