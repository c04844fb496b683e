package app.ui;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

/**
 * A single-line text field that fires an action on Enter.
 */
public interface ActionableTextInput extends TextInput2
{
	void addActionListener(ActionListener listener);

	void addFocusListener(FocusListener listener);

	void selectAll();

	void requestFocusOwner();
}
