package app.ui;

import javax.swing.text.Highlighter;

/**
 * A multi-line text area whose text can be highlighted (e.g. the place of a script error).
 */
public interface HighlightableTextInput extends TextInput2
{
	Highlighter getHighlighter();

	void removeHighlights();
}
