/*
 * Turns AWT mouse and key events from view ports into tasks on the shared display updater, with
 * one cached handler per construction. A press picks the active mode (the pending mode, or one
 * chosen by modifier masks, else the primary mode), records the press pixel, unmaps it into
 * mousePoint and queues a select task. Drags and releases reuse that mode, and a release also
 * queues a create task when it lands close to the press. The pressed flag drops repeat presses and
 * any drag or release without a press. Held keys are tracked so that replayHeldKeys can send
 * synthetic releases.
 */
package de.telnetec.ports;

import app.ui.Dialogs;
import app.ui.PlatformInfo;
import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;

public class ViewInputHandler implements InputHandler {
	private static SharedErrorLog logger = SharedErrorLog.getInstance();

	protected Dispatcher construction;

	/**
	 * Each handler unmaps the event pixel into this shared vector just before queuing the task
	 * that receives it.
	 */
	protected Vec mousePoint = new Vec(0,0,0);
	private int pressX;
	private int pressY;
	
	private boolean pressed;
	private BaseMode activeMode;
	private boolean modeStarted;
	private BaseMode pendingMode;
	/**
	 * Set on press; cleared once a drag moves more than 20 squared pixels from the press.
	 */
	private boolean clickCandidate;
	// one handler per construction
	private static HashMap instances = new HashMap();

	/**
	 * Consumed by the next press that starts a mode, taking precedence over the modifier choice.
	 */
	public final void setPendingMode(BaseMode m) {
		pendingMode = m;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {}

	protected ViewInputHandler(Dispatcher construction) {
		this.construction = construction;
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		try {
			// A second press while one is held is ignored.
			if (pressed)
				return;

			if (ev.getY() < 0)
				return;

			((Component) ev.getSource()).requestFocus();

			pressed = true;

			int state = ev.getModifiers();

			// A mode is chosen only when none is started; modeStarted then follows isSnapEnabled,
			// so with snapping off the choice is made again on every press.
			if (!modeStarted) {
				if (pendingMode != null) {
					activeMode = pendingMode;
					pendingMode = null;
				} else {
					// The gridMedium mask selects the secondary mode and gridSmall the tertiary
					// one; if both are set, gridMedium wins.
					if ((state & PlatformInfo.gridMedium) != 0)
						activeMode = (BaseMode) construction.secondaryMode.get();
					else if ((state & PlatformInfo.gridSmall) != 0)
						activeMode = (BaseMode) construction.tertiaryMode.get();
					else
						activeMode = (BaseMode) construction.primaryMode.get();
				}

				modeStarted = BaseMode.isSnapEnabled();
			}

			ViewPort dest = (ViewPort) ev.getSource();
			// A polar view accepts presses only for exclusive modes; pressed is cleared, so the
			// matching drags and release are ignored.
			if (dest.isPolar() && !activeMode.isExclusive()) {
				pressed = false;
				return;
			}

			dest.unmapPoint(ev.getPoint(), mousePoint);

			pressX = ev.getX();
			pressY = ev.getY();

			clickCandidate = true;
			
			dispatchPress(activeMode,ev,dest);
		} catch (Exception ex) {
			Dialogs.reportException(ex,false,construction);
		}
	}

	protected void dispatchPress(BaseMode mode,MouseEvent ev,ViewPort dest) {
		Dispatcher.displayUpdater.enqueue(PointSelectTask.obtain(mode, ev, mousePoint, dest));
		Dispatcher.displayUpdater.enqueueRefresh(construction);
	}
	
	protected void dispatchRelease(BaseMode mode,MouseEvent ev,ViewPort dest) {
		Dispatcher.displayUpdater.enqueue(PointRemoveTask.obtain(mode, ev, mousePoint, dest));
		Dispatcher.displayUpdater.enqueueRefresh(construction);
	}
	
	protected void dispatchClick(BaseMode mode,MouseEvent ev,ViewPort dest) {
		Dispatcher.displayUpdater.enqueue(PointCreateTask.obtain(mode, ev, mousePoint, dest));
		Dispatcher.displayUpdater.enqueueRefresh(construction);
	}
	
	protected void dispatchDrag(BaseMode mode,MouseEvent ev,ViewPort dest) {
		Dispatcher.displayUpdater.enqueue(PointMoveTask.obtain(mode, ev, mousePoint, dest));
		Dispatcher.displayUpdater.enqueueRefresh(construction);
	}
	
	/**
	 * This is the only dispatch that queues no refresh after its task.
	 */
	protected void dispatchMove(BaseMode mode,MouseEvent ev,ViewPort dest) {
		Dispatcher.displayUpdater.enqueue(PointDragTask.obtain(mode, ev, mousePoint, dest));
	}	
	
	private static void dispatchKey(BaseMode mode, KeyEvent ev) {
		Dispatcher.displayUpdater.enqueue(KeyDownAction.obtain(mode, ev));
	}	
	
	@Override
	public void mouseReleased(MouseEvent ev) {
		try {
		if (!pressed)
			return;

		pressed = false;

		ViewPort dest = (ViewPort) ev.getSource();
		dest.unmapPoint(ev.getPoint(),mousePoint);

		// The release task is queued before any click task.
		dispatchRelease(activeMode,ev,dest);

		if (clickCandidate) {
			int temp1 = pressX - ev.getX();
			int temp2 = pressY - ev.getY();
			// Counts as a click when the squared distance is below 10: an offset of (2,2) gives 8
			// and clicks, while (3,1) gives 10 and does not. Between 10 and 20 a drag keeps the
			// candidate, but the release does not click.
			if ((temp1 * temp1 + temp2 * temp2) < 10) {
				dispatchClick(activeMode,ev,dest);
			}
		}

		// The started mode survives the release only while isAutoLabel holds.
		if (modeStarted) {
			modeStarted = BaseMode.isAutoLabel();
		}
		} catch (Exception ex) {
			Dialogs.reportException(ex,false,construction);
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent ev) {}
	
	@Override
	public void mouseExited(MouseEvent ev) {}

	@Override
	public void mouseDragged(MouseEvent ev) {
		try {
		if (!pressed)
			return;

		ViewPort dest = (ViewPort) ev.getSource();
		dest.unmapPoint(ev.getPoint(),mousePoint);

		if (clickCandidate) {
			int temp1 = pressX - ev.getX();
			int temp2 = pressY - ev.getY();
			if ((temp1 * temp1 + temp2 * temp2) > 20) {
				clickCandidate=false;
			}
		}
		
		dispatchDrag(activeMode,ev,dest);
		} catch (Exception ex) {
			Dialogs.reportException(ex,false,construction);
		}
	}

	@Override
	public void mouseMoved(MouseEvent ev) {
		try {
		ViewPort dest = (ViewPort) ev.getSource();
		dest.unmapPoint(ev.getPoint(),mousePoint);
		
		// Moves go to the started mode while one lasts, otherwise to the primary mode.
		if (modeStarted) {
			dispatchMove(activeMode,ev,dest);
			
			modeStarted = BaseMode.isAutoLabel();
		} else
			dispatchMove((BaseMode) construction.primaryMode.get(),ev,dest);

		} catch (Exception ex) {
			Dialogs.reportException(ex,false,construction);
		}
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		e.isShiftDown();
		ViewPort port = (ViewPort)e.getSource();
		
		MouseWheelTask task = new MouseWheelTask(this,port,e);
		
		Dispatcher.displayUpdater.enqueue(task);
	}
	
	/**
	 * Forgets the cached handler, so the next getInstance for this construction creates a new one.
	 */
	public static void removeInstance(Dispatcher construction) {
		instances.remove(construction);
	}

	/**
	 * Indexed by key code; codes of 255 and above are not tracked.
	 */
	private KeyEvent[] pressedKeys = new KeyEvent[255];

	public final void replayHeldKeys() {
		for (int i = 0; i < pressedKeys.length; i++) {
			if (pressedKeys[i] != null) {
				KeyEvent realKey = pressedKeys[i];
				// The synthetic release copies the held event's source, modifiers and key code,
				// stamped with the current time; the entry is cleared before the release is
				// queued.
				KeyEvent replacement = new KeyEvent((Component) realKey.getSource(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), realKey.getModifiers(), realKey.getKeyCode());
				pressedKeys[i] = null;
				dispatchKey((BaseMode)construction.primaryMode.value,replacement);
			}
		}
	}

	public final KeyEvent[] getPressedKeys() {
		// The handler's own array is returned, so writes by callers change the tracking.
		return pressedKeys;
	}
	
	@Override
	public void keyTyped(KeyEvent event) {
		// Typed and pressed keys go to the primary mode, not to the active mouse mode.
		BaseMode mode = (BaseMode) construction.primaryMode.value;

		Dispatcher.displayUpdater.enqueue(KeyDownAction.obtain(mode, event));
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() < pressedKeys.length)
			pressedKeys[event.getKeyCode()] = event;
		
		BaseMode mode = (BaseMode) construction.primaryMode.value;

		Dispatcher.displayUpdater.enqueue(KeyDownAction.obtain(mode, event));

	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() < pressedKeys.length)
			pressedKeys[event.getKeyCode()] = null;

		try {
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				// Escape-Cheat
				if ((event.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
					construction.getScriptEngine().userAbort = true;
					Dispatcher.displayUpdater.cancelAll();
				}

				EscapeAction action = new EscapeAction(this);
				Dispatcher.displayUpdater.enqueue(action);
			}

		} catch (Exception ex) {
			Dialogs.reportException(ex,false,construction);
		}

		// Outside the try, so the release reaches the primary mode even after an exception has
		// been reported.
		dispatchKey((BaseMode) construction.primaryMode.value,event);
	}

	public static ViewInputHandler getInstance(Dispatcher c) {
		ViewInputHandler retVal = (ViewInputHandler) instances.get(c);
		// The first call for a construction creates and caches the handler, and hooks it into the
		// application when an application instance exists.
		if (retVal == null) {
			retVal = new ViewInputHandler(c);
			instances.put(c, retVal);
			final ViewInputHandler cachedRetVal = retVal;
			Application app = Application.getInstance();
			if(app!=null) {
				app.addEventListener(new ListenerHook(cachedRetVal));
			}
		}
		return retVal;
	}
}
