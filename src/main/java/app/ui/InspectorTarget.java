/*
 * An attribute holder that also supplies an editor component, mouse listeners and a reset.
 */
package app.ui;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface InspectorTarget extends AttributeHolder {

	Widget getEditorComponent();
	
	MouseListener getMouseListener();
	
	MouseMotionListener getMouseMotionListener();
	
	void reset();
	
}
