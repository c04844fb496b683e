/*
 * A scrollable text area with word-wise undo and redo. It hands its text to ActionCallbacks when
 * it loses focus, and its text, caret and highlighter calls go to the inner JTextArea.
 * makeUndoable gives the document its own UndoManager and UndoMergeListener and binds the Undo and
 * Redo keys.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public final class UndoTextArea extends JScrollPane implements
		HighlightableTextInput {

	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	private JTextArea textArea;

	private Dimension preferredSize;

	private ArrayList listeners = new ArrayList();

	@Override
	public final void addListener(ActionCallback listener) {
		listeners.add(listener);
		// The focus listener is added only when the first callback registers, so one listener
		// serves any number of callbacks.
		if (listeners.size() == 1)
			textArea.addFocusListener(new TextAreaFocusListener(this));
	}

	@Override
	public final void removeHighlights() {
		// Does not touch the highlighter; it hands the current text, wrapped in a StringValue, to
		// every callback.
		for (Iterator it = listeners.iterator(); it.hasNext();)
			((ActionCallback) it.next()).onAction(new StringValue(getText()),
					false, null);
	}

	@Override
	public final void setEnabledState(Object command) {
		// Null clears the text. Any other value is cast to String, so a non-String throws
		// ClassCastException.
		if (command == null) {
			setText("");
			enableEditing(true);
		} else {
			setText((String) command);
			enableEditing(true);
		}
	}

	@Override
	public final void setCaretPosition(int position) {
	}

	@Override
	public final void selectRange(int start, int end) {
	}

	@Override
	public final void setToolTipText(String text) {
		// Tooltips are not shown for this component.
	}

	public UndoTextArea(String text, int rows, int columns) {
		// In Swing's ScrollPaneConstants, 20 is VERTICAL_SCROLLBAR_AS_NEEDED and 31 is
		// HORIZONTAL_SCROLLBAR_NEVER.
		super(20, 31);
		this.textArea = new JTextArea(text, rows, columns);
		this.textArea
				.setFont(de.telnetec.ports.FontSet.defaultFont);
		this.setViewportView(this.textArea);
		// The preferred size is fixed at 10 pixels per column and row. For example, 5 rows and 40
		// columns give 400 by 50, whatever the content.
		this.preferredSize = new Dimension(columns * 10, rows * 10);
		UndoTextArea.makeUndoable(this.textArea);
	}

	@Override
	public final int getCaretPosition() {
		return this.textArea.getCaretPosition();
	}

	private void enableEditing(boolean enabled) {
		this.textArea.setEditable(true);
	}

	@Override
	public final void setText(String text) {
		this.textArea.setText(text);
	}

	@Override
	public final String getText() {
		return this.textArea.getText();
	}

	@Override
	public final Dimension getPreferredSize() {
		return this.preferredSize;
	}

	@Override
	public final Highlighter getHighlighter() {
		return this.textArea.getHighlighter();
	}

	/**
	 * Shared by every component made undoable. Each component's Undo and Redo actions first point
	 * it at that component's own listener and then reset its lastType.
	 */
	static UndoMergeListener undoListener;

	/**
	 * Returns an action that first points the static undoListener at this component's listener,
	 * then delegates. Its isEnabled follows the wrapped action.
	 */
	private static Action bindListener(String name, final Action action,
			final UndoMergeListener listener) {
		return new AbstractAction(name) {
			@Override
			public boolean isEnabled() {
				return action.isEnabled();
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				undoListener = listener;
				action.actionPerformed(e);
			}
		};
	}

	/**
	 * Each call creates a fresh UndoManager, so history is per component and starts empty.
	 */
	static void makeUndoable(JTextComponent c) {
		UndoManager manager = new UndoManager();
		Document document = c.getDocument();

		// Removes the most recently created shared listener from this document, which has no
		// effect if the document never had it. It also drops this component's old Undo and Redo
		// actions before new ones are bound.
		if (undoListener != null) {
			document.removeUndoableEditListener(undoListener);
			c.getActionMap().remove("Undo");
			c.getActionMap().remove("Redo");
		}

		// Menu shortcut plus Z (Ctrl or Command) triggers Undo.
		c.getInputMap().put(
				KeyStroke.getKeyStroke('Z', Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()),
				"Undo");
		// Redo is Shift+menu+Z on macOS and Shift+menu+Y elsewhere.
		if (PlatformInfo.macOs) {
			c.getInputMap().put(
					KeyStroke.getKeyStroke('Z', InputEvent.SHIFT_DOWN_MASK
							+ Toolkit.getDefaultToolkit()
									.getMenuShortcutKeyMask()),
					"Redo");
		} else {
			c.getInputMap().put(
					KeyStroke.getKeyStroke('Y', InputEvent.SHIFT_DOWN_MASK
							+ Toolkit.getDefaultToolkit()
									.getMenuShortcutKeyMask()),
					"Redo");
		}
		final UndoMergeListener listener = new UndoMergeListener(manager);
		// From here the static field refers to the newest component's listener until an Undo or
		// Redo wrapper repoints it.
		undoListener = listener;
		document.addUndoableEditListener(undoListener);
		c.getActionMap().put("Undo", bindListener("Undo", new UndoAction("Undo", manager), listener));
		c.getActionMap().put("Redo", bindListener("Redo", new RedoAction("Redo", manager), listener));
	}
}
