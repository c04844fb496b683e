/*
 * Action whose perform queues a CloseWindowTask for the given context through
 * WindowUtils.invokeLater.
 */
package de.telnetec.actions;

import app.replay.WindowUtils;

import de.telnetec.ports.DrawContext;

public class CloseWindow extends BaseAction {

	@Override
	public void perform(DrawContext from, boolean shift) {
		WindowUtils.invokeLater(new CloseWindowTask(this, from));
	}

}
