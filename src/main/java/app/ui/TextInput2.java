package app.ui;

import java.awt.event.KeyListener;

/**
 * A text input that can be edited and bound to an attribute: the common type of the single-line
 * field (ActionableTextInput) and the multi-line area (HighlightableTextInput).
 */
public interface TextInput2 extends TextInput, ControlBinding
{
	void setText(String text);

	int getCaretPosition();

	void setCaretPosition(int position);

	void selectRange(int start, int end);

	void addKeyListener(KeyListener listener);

	void setToolTipText(String text);
}
