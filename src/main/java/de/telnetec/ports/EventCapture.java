/*
 * Logs mouse input for one dispatcher before handing it on: each press, release, click and drag
 * override records a PointerEvent in the application log and then runs the inherited
 * ViewInputHandler behaviour. Moves are logged only when the capture-moves preference was on when
 * the instance was built. forContext keeps one instance per dispatcher in a static map and creates
 * it on first request, so that preference is read once per dispatcher.
 */
package de.telnetec.ports;

import app.ui.SharedErrorLog;
import app.ui.Preferences;
import de.telnetec.Application;
import de.telnetec.comm.PointerEvent;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

public final class EventCapture extends ViewInputHandler {

	private boolean capturing;

	static {
		SharedErrorLog.getInstance();
	}

	/**
	 * Keyed by dispatcher; the shown code only adds entries, so each instance stays reachable from
	 * the class.
	 */
	private static HashMap instances2 = new HashMap();

	private EventCapture(Dispatcher c) {
		super(c);
		new ArrayList();
		capturing = Preferences.getBooleanOrDefault(
				"cinderella.capture.moves", false);
	}
	
	protected final void dispatchPress(BaseMode mode, MouseEvent e,
			ViewPort view) {
		logEvent("pressed", mode, view, e);
		super.dispatchPress(mode, e, view);
	}

	protected final void dispatchRelease(BaseMode mode, MouseEvent e,
			ViewPort view) {
		logEvent("released", mode, view, e);
		super.dispatchRelease(mode, e, view);
	}

	protected final void dispatchClick(BaseMode mode, MouseEvent e,
			ViewPort view) {
		logEvent("clicked", mode, view, e);
		super.dispatchClick(mode, e, view);
	}

	protected final void dispatchDrag(BaseMode mode, MouseEvent e,
			ViewPort view) {
		logEvent("dragged", mode, view, e);
		super.dispatchDrag(mode, e, view);
	}

	protected final void dispatchMove(BaseMode mode, MouseEvent e,
			ViewPort view) {
		// The flag is read once in the constructor; the move is dispatched whether or not it is
		// logged.
		if (capturing) {
			logEvent("moved", mode, view, e);
		}
		super.dispatchMove(mode, e, view);
	}

	/**
	 * Logging happens before the inherited dispatch, so the entry comes before any effect of the
	 * event.
	 */
	private void logEvent(String s, BaseMode mode, ViewPort view, MouseEvent e) {
		PointerEvent pe = new PointerEvent(construction, s, mode, mousePoint,
				view, e);
		Application.appLog(pe);
	}

	public static ViewInputHandler forContext(Dispatcher dispatcher) {
		EventCapture instance = (EventCapture) instances2.get(dispatcher);

		if (instance == null) {
			instance = new EventCapture(dispatcher);
			instances2.put(dispatcher, instance);
		}
		return instance;
	}

}
