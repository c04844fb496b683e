/*
 * Turns AWT mouse and key events from viewports, and geometry log entries, into actions queued on
 * Dispatcher.updater, refreshing the display after each press, release, click and drag.
 * mousePressed picks the active mode, records the press point and sets mpressed. mouseDragged and
 * mouseReleased act only while mpressed is set, and the release clears it. Every mouse handler
 * first converts the event point into the shared tempPoint, which is then passed to the action's
 * create method. Keys held down are remembered in keysDown so that replayKeys can queue matching
 * releases. getInstance keeps one listener per Dispatcher.
 */
package de.telnetec.ports;

import app.replay.ErrorHandler;
import app.replay.GeometryEntry;
import app.replay.GeometryEventAction;
import app.replay.Hint;
import app.replay.InputMasks;
import app.replay.Log;
import app.replay.LogEntry;
import app.replay.LogSink;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

/**
 * GenericListener queues incoming mouse and key events as actions on the
 * kernel's updater.
 */
public class GenericListener implements LogSink,
		PortListener {

	protected Dispatcher app;

	static Log logger = Log.forName("de.telnetec.ports.GenericListener");

	protected Vec tempPoint = new Vec(0, 0, 0);

	private int pressX;

	private int pressY;

	/**
	 * Holds the last press event for each key code, indexed by getKeyCode(); key codes of 255 and
	 * above are not tracked.
	 */
	KeyEvent[] keysDown = new KeyEvent[255];

	private boolean mpressed;
	private Mode pendingMode;

	/**
	 * When true, the next press reuses activeMode instead of choosing a new one. A fresh press
	 * sets it from supportsMultiSelect, and a release or a move sets it from supportsUndo.
	 */
	private boolean modeStarted;

	private Mode activeMode;

	/**
	 * Set on each accepted press and cleared once a drag strays more than sqrt(20) pixels from the
	 * press point; a release can count as a click only while it is still set.
	 */
	private boolean clickCandidate;

	/**
	 * Sets the mode used for the next mouse press.
	 * @param m
	 * 			the next mode to execute.
	 */
	public void setPendingMode(Mode m) {
		this.pendingMode = m;
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		try {
		
			// A second press before the release is ignored, so each accepted press pairs with one
			// release.
			if (mpressed) {
				return;
			}
			
			if(e.getY()<0)return;
			((Component)e.getSource()).requestFocus();
			
			mpressed = true;

			
			int om = e.getModifiers();

			// The mode is chosen in this order: a mode set by setPendingMode (used once), then the
			// secondary or tertiary modifier mask, else the primary mode.
			if (!modeStarted) {
				if (this.pendingMode != null) {
					activeMode = pendingMode;
					this.pendingMode = null;
				} else if ((om & InputMasks.secondaryMask) != 0) {
					activeMode = (Mode) app.secondaryMode.getCurrent();
				} else if ((om & InputMasks.tertiaryMask) != 0) {
					activeMode = (Mode) app.tertiaryMode.getCurrent();
				} else {
					activeMode = (Mode) app.primaryMode.getCurrent();
				}

				modeStarted = activeMode.supportsMultiSelect();
			}
			
			ViewPort pb = ((ViewPort) e.getSource());

			// On a read-only viewport only modes that allow dragging go on. Otherwise the press is
			// dropped and mpressed is cleared, so the drags and the release that follow are
			// ignored.
			if (pb.isReadOnly() && !activeMode.allowsDrag()) {
				mpressed = false;
				return;
			}
				

			pb.pointToWorld(e.getPoint(), tempPoint);

			pressX = e.getX();
			pressY = e.getY();

			clickCandidate = true;
			
			enqueuePress(activeMode, e, pb);
		} catch (Exception ex) {
			ErrorHandler.handle(ex, false, app);
		}

	}

	protected void enqueuePress(Mode m, MouseEvent e, ViewPort pb) {
		Dispatcher.updater.enqueue(PressAction.create(m, e, tempPoint, pb));

		app.refreshDisplay();
	}

	protected void enqueueRelease(Mode m, MouseEvent e, ViewPort port) {
		Dispatcher.updater.enqueue(PooledMouseAction.create(m, e, tempPoint, port));
		app.refreshDisplay();
	}

	protected void enqueueClick(Mode m, MouseEvent e, ViewPort port) {
		Dispatcher.updater.enqueue(ClickAction.create(m, e, tempPoint, port));
	
		app.refreshDisplay();
	}
	
	protected void enqueueDrag(Mode m, MouseEvent e, ViewPort port) {
		Dispatcher.updater.enqueue(DragAction.create(m, e, tempPoint, port));
		app.refreshDisplay();
	}

	
	protected void enqueueMove(Mode m, MouseEvent e, ViewPort port) {
		Dispatcher.updater.enqueue(MoveAction.create(m, e, tempPoint, port));
	}
	
	protected void enqueueKeyTyped(Mode m, KeyEvent e) {
		Dispatcher.updater.enqueue(KeyTypedAction.create(m, e));

	}
	
	protected void enqueueKeyReleased(Mode m, KeyEvent e) {
		Dispatcher.updater.enqueue(KeyReleasedAction.create(m, e));
		
	}
	
	protected void enqueueKeyPressed(Mode m, KeyEvent e) {
		Dispatcher.updater.enqueue(KeyPressedAction.create(m, e));

	}
	

	public void mouseReleased(MouseEvent e) {

		try {
		    
			if (!mpressed) {
				return;
			}

			
			mpressed = false;
			
			ViewPort pb = ((ViewPort) e.getSource());
			
			pb.pointToWorld(e.getPoint(), tempPoint);

			enqueueRelease(activeMode, e, pb);

			if (clickCandidate) {

				
				int dx = pressX - e.getX();
				int dy = pressY - e.getY();

				// A squared distance below 10 counts as a click: an offset of (3, 0) gives 9 and
				// clicks, while (3, 1) gives 10 and does not. The release is always queued before
				// the click.
				if ((dx * dx + dy * dy) < 10) {
					enqueueClick(activeMode, e, pb);
				}
							
			}

			
			// The mode stays active for the next press only if it was already kept and supports
			// undo.
			if (modeStarted) {
				modeStarted = activeMode.supportsUndo();
			}
			

		} catch (Exception ex) {
			ErrorHandler.handle(ex, false, app);
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseDragged(MouseEvent e) {
		try {
			if (!mpressed)
				return;
		
			
			ViewPort pb = ((ViewPort) e.getSource());
			pb.pointToWorld(e.getPoint(), tempPoint);

			
			if (clickCandidate) {
				int dx = pressX - e.getX();
				int dy = pressY - e.getY();

				// Moves up to a squared distance of 20 keep the candidate, for example (4, 2),
				// which gives 20. An offset of (5, 0) gives 25 and ends it, even if the pointer
				// later returns.
				if ((dx * dx + dy * dy) > 20) {
					clickCandidate = false;
				}
			}
			enqueueDrag(activeMode, e, pb);
		} catch (Exception ex) {
			ErrorHandler.handle(ex, false, app);
		}

	}

	public void mouseMoved(MouseEvent e) {
		try {
		
			ViewPort pb = ((ViewPort) e.getSource());
			pb.pointToWorld(e.getPoint(), tempPoint);

			// Moves go to the active mode only while it is kept; otherwise they go to the primary
			// mode's current value.
			if (modeStarted) {
				enqueueMove(activeMode, e, pb);
				modeStarted = activeMode.supportsUndo();

			} else {
				enqueueMove((Mode) app.primaryMode.getCurrent(), e, pb);
			}
		} catch (Exception ex) {
			ErrorHandler.handle(ex, false, app);
		}
	}

	public void replayKeys() {
		// Each held key gets a synthetic KEY_RELEASED with its source, modifiers and key code and
		// the current time. Its slot is cleared, so a second call queues nothing for that key.
		for (int i = 0; i < keysDown.length; i++) {
			if (keysDown[i] != null) {
				KeyEvent oe = keysDown[i];
				KeyEvent e = new KeyEvent((Component) oe.getSource(),
						KeyEvent.KEY_RELEASED, System.currentTimeMillis(), oe
								.getModifiers(), oe.getKeyCode());
				keysDown[i] = null;
				enqueueKeyReleased((Mode) app.primaryMode.value, e);
			}
		}

	}

	public KeyEvent[] getKeysDown() {
		return keysDown;
	}

	public void keyTyped(KeyEvent e) {
		if (logger.isEnabled()) {
			logger.log(e);

		}
		enqueueKeyTyped((Mode) app.primaryMode.value, e);
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() < keysDown.length)
			keysDown[e.getKeyCode()] = e;
		if (logger.isEnabled()) {
			logger.log(e);
		}
		enqueueKeyPressed((Mode) app.primaryMode.value, e);

	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() < keysDown.length)
			keysDown[e.getKeyCode()] = null;
		try {
			// The cancel action is queued ahead of the key's own release action. A failure while
			// queuing it is reported without stopping the release.
			if (e.getKeyCode() == 27) { // escape cancels the current action
				CancelAction cancel = new CancelAction(
						this);
				Dispatcher.updater.enqueue(cancel);
			}
		} catch(Exception ex) {
			ErrorHandler.handle(ex, false, app);
		}
			
		enqueueKeyReleased((Mode) app.primaryMode.value, e);
		
	}

	private static HashMap instances = new HashMap();

	protected GenericListener(Dispatcher app) {
		super();
		this.app = app;
	}

	/**
	 * Looks the listener up by Dispatcher in the static map. A ListenerHook is registered only
	 * when the listener is first created, and only if an Application instance exists.
	 */
	public static GenericListener getInstance(Dispatcher app) {
		GenericListener inst = (GenericListener) instances.get(app);
		if (inst == null) {
			inst = new GenericListener(app);
			instances.put(app, inst);

			final GenericListener l = inst;

			Application application = Application.getInstance();
			if (application != null) {
				application.register(new ListenerHook(l));
			}
		}

		return inst;
	}
	
	// Hint Listener
	//////////////////////////////

	public void onHint(Hint hint) {

	}
	
	
	// Logger Interface
	///////////////////////
	public void logSignal(LogEntry s) {
		logger.log(s);
	}

	public void logNotice(LogEntry s) {
		logger.log(s);
	}

	public void logUpdate(LogEntry s) {
		logger.log(s);
	}

	/**
	 * Each geometry entry is both logged and queued as a GeometryEventAction under the primary
	 * mode's current value.
	 */
	public void logGeometry(GeometryEntry s) {
		logger.log(s);
		enqueueGeometry(s);
	}

	public void logGeometryAlt(GeometryEntry s) {
		logger.log(s);
		enqueueGeometry(s);
	}

	protected void enqueueGeometry(GeometryEntry s) {
		Dispatcher.updater.enqueue(GeometryEventAction.create((Mode) app.primaryMode.getCurrent(),
				s));
	}

	public void logGeometryChange(GeometryEntry s) {
		logger.log(s);
		enqueueGeometry(s);
	}

}
