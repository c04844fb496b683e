/*
 * Adds each MenuAction's view, cast to Component, to the ModeControl in array order and logs each
 * key. It then puts the control in the container's centre region and lays out and repaints the
 * container.
 */
package de.telnetec.ports;

import app.ui.MenuAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

class ComponentAdder implements Runnable {
	
	final ModeControl control;

	final MenuAction[] cindyFunctions;
	final Container container;

	ComponentAdder(ModeControl control, MenuAction[] cindyFunctions,
			Container container) {
		this.control = control;
		this.cindyFunctions = cindyFunctions;
		this.container = container;
	}

	public void run() {
		for (int j = 0; j < cindyFunctions.length; j++) {
			final MenuAction cFunction = cindyFunctions[j];
			ModeControl.logger.log("cindyFunction.getKey() = "
					+ cFunction.getKey());

			Component component = (Component) cFunction.getView();
			
			control.add(component);
		}
		ModeControl.logger.log("Adding " + this + " to  " + container);
		container.add(control, BorderLayout.CENTER);

		// Invalidating and then validating redoes the layout with the new child before the
		// repaint.
		container.invalidate();
		container.validate();
		container.repaint();
	}
}
