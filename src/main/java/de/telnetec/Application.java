/*
 * Acts as the single application object: it keeps the global boolean settings, opens and closes
 * the windows that show a Dispatcher's view ports, and starts or stops the TUIO input. Settings
 * are attribute keys whose values live only in Preferences, read by getAttributeValue and written
 * by loadAttribute. Each window is an ApplicationWindowRef stored in windowContexes under its
 * frame, and mainContext marks the current one for listeners and the static accessors. Windows are
 * hidden at once when closed, while resource release runs later on the AWT thread and ends in
 * removeWindow. Quitting closes every window first and exits only if none of them refuses.
 */
package de.telnetec;

import app.ui.ActionFactory;
import app.ui.ApplicationWindowRef;
import app.ui.AppletContainer;
import app.ui.AppletTagParser;
import app.ui.AttributeHolder;
import app.ui.AttributeLoader;
import app.ui.BooleanControl;
import app.ui.CollapsiblePanel;
import app.ui.ComponentFactory;
import app.ui.Preferences;
import app.ui.ConstructionFiles;
import app.ui.AttributeKey;
import app.ui.ImageCache;
import app.ui.InspectorWindow;
import app.ui.MainWindow;
import app.ui.License;
import app.ui.LoadException;
import app.ui.MenuAction;
import app.ui.MenuBuilder;
import app.ui.Messages;
import app.ui.ObservableLabel;
import app.ui.ShapeEventHandler;
import app.ui.SharedErrorLog;
import app.ui.LayoutHelper;
import app.ui.ToolbarBuilder;
import app.ui.TuioClient;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.api.ElementFinder;
import de.telnetec.comm.CaptureWriter;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.ports.AfterLoadListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.FontSet;
import de.telnetec.ports.FileHistory;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.WindowContextListener;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.text.BadLocationException;

/**
 * Central application class of Cinderella and Cindy.
 * <p>
 * The application manages the application settings, knows about all open
 * windows with their menus and toolbars, and controls the TUIO input.
 * Note that application attributes here refer to application config values
 * instead of parameters for new tools.</p>
 */

public final class Application implements AttributeHolder {

	private static final SharedErrorLog logger = SharedErrorLog.getInstance();

	// double buffering control, not part of the settings list
	static {
		// The control is built only for its side effects and is never added to settings, yet its
		// id 44 is still answered by both attribute switches.
		new BooleanControl(13, 48, 0, 44);
	}

	// global attributes
	private static AttributeKey locusUseTracerColor = new BooleanControl(13, 48, 1, 45);
	/**
	 * The last argument of each control is the number that the switches in getAttributeValue and
	 * loadAttribute use as a case label, so a new setting needs a matching case in both switches.
	 */
	private static AttributeKey asConics        = new BooleanControl(13, 48, 2, 46);
	private static AttributeKey scriptMagic     = new BooleanControl(13, 47, 0, 223);
	private static AttributeKey proveEquality   = new BooleanControl(13, 47, 1, 222);
	/**
	 * This key is public and is not added to settings, but its id 172 is still handled by both
	 * switches; showToolbarSetting refers to the same object.
	 */
	public static final AttributeKey saveToolbars = new BooleanControl(13, 38, 1, 172);
	/** whether the toolbars are written into saved constructions */
	public static final AttributeKey showToolbarSetting = saveToolbars;
	private static AttributeKey showLabelsInButtons 
	                                              = new BooleanControl(13, 38, 2, 209);
	private static AttributeKey exportBackground= new BooleanControl(13, 38, 3, 218);
	private static AttributeKey autostartAnimations 
	                                              = new BooleanControl(13, 38, 4, 220);
	private static AttributeKey showAnimationController 
	                                              = new BooleanControl(13, 38, 5, 221);
	private static AttributeKey defaultsStore   = new BooleanControl(13, 38, 6, 225);
	private static AttributeKey antialias       = new BooleanControl(13, 48, 0, 229);

	/**
	 * Changing any of these three through loadAttribute starts, stops or restarts the TUIO client,
	 * not only the stored preference.
	 */
	private static AttributeKey tuio_enabled		 	 = new BooleanControl(11, 77, 0, 325);
	private static AttributeKey tuio_create = new BooleanControl(11, 77, 1, 326);
	private static AttributeKey tuio_useFrontmost = new BooleanControl(11, 77, 2, 327);

	/**
	 * The static block below fills this list once, in a fixed order, and getAttributes hands out
	 * this same list.
	 */
	private static Vector<AttributeKey> settings  = new Vector<AttributeKey>();
	private static Vector<CinderellaEventListener> eventListeners = new Vector<CinderellaEventListener>();
	/**
	 * Add a listener to the application.
	 */
	public static void addEventListener(CinderellaEventListener listener) {
		// Event creation is switched on globally with the first listener, and removeEventListener
		// does not switch it back off.
		eventListeners.add(listener);
		// from now on the events are made and fired
		CinderellaEvent.setEnabled(true);
	}

	public static void fireEvent(CinderellaEvent e) {
		// Listeners are called in order of registration on the caller's thread; a listener that
		// adds or removes listeners while it is being notified makes this for-each loop fail with
		// ConcurrentModificationException.
		for (CinderellaEventListener listener: eventListeners) {
			listener.handleEvent(e);
		}
	}

	public static void removeEventListener(CinderellaEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * Writes the event into the capture file, while one is written.
	 */
	public static void appLog(CinderellaEvent e) {
		CaptureWriter.append(e);
	}

	static {
		// The order of these adds is the order in which getAttributes returns the settings.
		settings.add(locusUseTracerColor);
		settings.add(proveEquality);
		settings.add(asConics);
		settings.add(showLabelsInButtons);
		settings.add(exportBackground);
		settings.add(autostartAnimations);
		settings.add(showAnimationController);
		settings.add(scriptMagic);
		settings.add(defaultsStore);
		settings.add(antialias);

		settings.add(tuio_enabled);
		settings.add(tuio_create);
		settings.add(tuio_useFrontmost);
	}

	/**
	 * true if a dialog is open
	 */
	public static boolean dialogOpen = false;
	/**
	 * Shows a modal dialog; a showing inspector is notified before and after.
	 */
	public static void showDialog(Dialog dialog) {
		// The earlier value is restored afterwards, so nested dialogs work: the outer call saves
		// false and sets true, the inner call saves true and restores true, and only the outer
		// call brings the flag back to false.
		boolean oldDialogOpen = dialogOpen;
		dialogOpen = true;
		// The inspector is checked once before showing, so only an inspector that was already
		// showing is disabled and then re-enabled.
		boolean isInspectorOpen = InspectorWindow.isShowing();
		if (isInspectorOpen) {
			LayoutHelper.invokeOnAwt(new Runnable() { 
				public void run() {
					InspectorWindow.setEnabled(false);
				}
			});
		}
		// For a modal dialog setVisible blocks until the dialog closes, so the re-enable and
		// restore steps below run after the user is done; for a modeless dialog they follow at
		// once.
		dialog.setVisible(true);
		if (isInspectorOpen) {
			LayoutHelper.invokeOnAwt(new Runnable() { 
				public void run() {
					InspectorWindow.setEnabled(true);
				}
			});			
		}
		dialogOpen = oldDialogOpen;
	}
			
	/**
	 * Returns whether the window may be treated as closed; tryQuit stops on false. A dispatcher
	 * with no port list counts as closed, and the frame is then left as it is.
	 */
	private boolean closeWindow(ApplicationWindowRef context) {
		Dispatcher dispatcher = context.getDispatcher();
		if (dispatcher.ports == null) {
			return true;
		}
		// only view of this construction: ask before closing
		if (dispatcher.ports.size() == 1) {
			// This is the last view of the construction, so the user is asked about saving first;
			// only answer 1 closes the window, and any other answer keeps it open and returns
			// false.
			int answer = ConstructionFiles.confirmSave("quit", dispatcher, context);
			if (answer == 1) {			
				// The frame is hidden right away, and resources are released later on the AWT
				// queue; according to the removeWindow comment, closeAndClear is where the window
				// leaves the table.
				context.getFrame().setVisible(false);
				// trigger resource release
				final ApplicationWindowRef ctx = context;
				LayoutHelper.invokeOnAwt(new Runnable() {
					public void run() {
						ConstructionFiles.closeAndClear(ctx,true);
					}
				});
				return true;
			} else {
				return false;
			}
		} else {
			// Other views of the same construction remain, so no save prompt is shown and
			// closeAndClear gets false instead of true.
			context.getFrame().setVisible(false);
			final ApplicationWindowRef ctx = context;
			// trigger resource release
			LayoutHelper.invokeOnAwt(new Runnable() {
				public void run() {
					ConstructionFiles.closeAndClear(ctx,false);
				}
			});
			return true;
		}		
	}

	/**
	 * Closes all windows showing the given dispatcher.
	 */
	public final void closeWindows(Dispatcher dispatcher) {
		// Loops over a snapshot of the windows, so entries removed while closing do not disturb
		// the loop; the result of closeWindow is ignored, so a refused save prompt keeps that
		// window open while the others are still closed.
		for (Iterator iter = new ArrayList(windowContexes.values()).iterator(); iter.hasNext();) {
			ApplicationWindowRef context = (ApplicationWindowRef) iter.next();
			if (context.getDispatcher().equals(dispatcher)) {
				closeWindow(context);
			}
		}
	}

	// --------------------------- start attribute handling -------------------------

	@Override
	public final Vector getAttributes() {
		// Returns the shared static list itself, so a change made through it changes the settings
		// of the whole application.
		return settings;
	}
	@Override
	public final void setAttribute(final ValueEvent var, final ValueEvent evt) {
		AttributeLoader.applyAttribute(this, var, evt);
	}

	@Override
	public final void setAttributeByName(String var, String valStr) {
		AttributeLoader.applyAttributeByName(this, var, valStr);
	}
	
	@Override
	public final Object getAttributeValue(
			AttributeKey attr, 
			CoordinateFormat format)
		throws UnsupportedAttributeException 
	{
		// Some settings use getBooleanOrDefault with an explicit default, for example id 229
		// (antialias) reads as true while nothing is stored; the others use getBoolean, whose
		// result for a missing key this code does not define.
		switch (attr.getId()) {
			case 44:  return Preferences.getBoolean("cinderella.double-buffer");
			case 45:  return Preferences.getBoolean("cinderella.loci.useTracerColor");
			case 46:  return Preferences.getBoolean("cinderella.circles.asConics");
			case 172: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.save.toolbars", false));
			case 209: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.showlabelsinbuttons", false));
			case 218: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.exportBackground", false));
			case 220: return Preferences.getBoolean("cinderella.autostartAnimations");
			case 221: return Preferences.getBooleanOrDefault("cinderella.showAnimationController", true);
			case 222: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.proveequality", true));
			case 223: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.scriptmagic", true));
			case 225: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.defaults.store", false));
			case 229: return Boolean.valueOf(Preferences.getBooleanOrDefault("cinderella.antialias", true));
			case 325: return Preferences.getBoolean("cinderella.tuio");
			case 326: return Preferences.getBoolean("cinderella.tuio.create");
			case 327: return Preferences.getBoolean("cinderella.tuio.usefrontmost");
		}
		// Reached for every id not listed above, so a key from another holder is rejected, not
		// ignored.
		throw new UnsupportedAttributeException(this, attr, null);
	}
	
	/**
	 * Sets configuration attributes.
	 */
	@Override
	public final void loadAttribute(final AttributeKey attr, Value value) throws LoadException, UnsupportedAttributeException {
		// Every case stores the value in Preferences; ids 229 and 325 to 327 also change the
		// running application.
		switch (attr.getId()) {
			case 44:  Preferences.setBoolean("cinderella.double-buffer", value.asBoolean()); break;
			case 45:  Preferences.setBoolean("cinderella.loci.useTracerColor", value.asBoolean()); break;
			case 46:  Preferences.setBoolean("cinderella.circles.asConics", value.asBoolean()); break;
			case 172: Preferences.setBoolean("cinderella.save.toolbars", value.asBoolean()); break;
			case 209: Preferences.setBoolean("cinderella.showlabelsinbuttons", value.asBoolean()); break;
			case 218: Preferences.setBoolean("cinderella.exportBackground", value.asBoolean()); break;
			case 220: Preferences.setBoolean("cinderella.autostartAnimations",value.asBoolean()); break;
			case 221: Preferences.setBoolean("cinderella.showAnimationController", value.asBoolean()); break;
			case 222: Preferences.setBoolean("cinderella.proveequality", value.asBoolean()); break;
			case 223: Preferences.setBoolean("cinderella.scriptmagic", value.asBoolean());break;
			case 225: Preferences.setBoolean("cinderella.defaults.store", value.asBoolean()); break;
			// Antialiasing needs a redraw, so every window is refreshed, and the caller waits
			// until the AWT thread has finished that refresh.
			case 229: Preferences.setBoolean("cinderella.antialias", value.asBoolean()); this.scheduleRefresh(); break;
			case 325: Preferences.setBoolean("cinderella.tuio", value.asBoolean());
				// The start or stop decision is read back from the stored preference, so it
				// follows exactly what was just written.
				if (Preferences.getBoolean("cinderella.tuio")) {
					startTuio();
				} else {
					stopTuio();
				}
				break;
			case 326:
					// The static flag is updated before the restart, and stopTuio drops the old
					// client and listener, so startTuio builds new ones that see the new flag;
					// while TUIO is off the value is only stored.
					tuioCreateEnabled = value.asBoolean();
					Preferences.setBoolean("cinderella.tuio.create", tuioCreateEnabled);
					if (Preferences.getBoolean("cinderella.tuio")) {
						stopTuio();
						startTuio();
					}
				break;
			case 327:                 
					// Same pattern as id 326: store the flag, then restart the client only if TUIO
					// is switched on.
					tuioUseFrontmostEnabled = value.asBoolean();
					Preferences.setBoolean("cinderella.tuio.usefrontmost", tuioUseFrontmostEnabled);

					if (Preferences.getBoolean("cinderella.tuio")) {
						stopTuio();
						startTuio();
					}
				break;
			// Ids not listed here throw, and nothing is stored for them.
			default:                                throw new UnsupportedAttributeException(this, attr, value);
		}

	}

	/**
	 * Created on first use by getChildren; after that the same array with its single License
	 * holder is returned each time.
	 */
	private AttributeHolder[] plugins;

	@Override
	public final AttributeHolder[] getChildren() {
		if (plugins == null) {
			plugins = new AttributeHolder[] {
					new License()
			};
		}
		return plugins;
	}

	/**
	 * Sets changes listener for a (application) attribute, does nothing.
	 */
	@Override
	public final void addListener(AttributeListener property) {
	}
	/**
	 * Removes a changes listener, does nothing.
	 * @see Application#addListener
	 */
	@Override
	public final void removeListener(AttributeListener property) {
	}

	// ------------------------- end attribute handling ---------------------

	private static Application APPLICATION_CONTROL;

	/**
	 * Returns the global application instance.
	 * @return Application
	 */
	public static Application getInstance() {
		// Null until the package-private constructor has run.
		return APPLICATION_CONTROL;
	}

	/**
	 * Creates the application; a second instance throws.
	 */
	Application() {
		// A second construction throws before the static reference is overwritten, so the first
		// instance stays the one that getInstance returns.
		if (APPLICATION_CONTROL != null) {
			throw new RuntimeException("There can be only one.");
		}
		APPLICATION_CONTROL = this;
		// The window table and listener lists are created here, not at their declarations, so they
		// exist only once the single instance has been built.
		windowContexes = new Hashtable();
		windowsLoadListeners = new Vector<WindowContextListener>();
		childProcesses = new Vector<Process>();
	}

	/**
	 * Raw table from MainWindow frame to ApplicationWindowRef; readers have to cast or use a typed
	 * Enumeration. closeFrame looks a window up by its frame.
	 */
	Hashtable windowContexes;
	/**
	 * The window treated as current by getWindowContext, getActiveWindow, getFrame, getCurrentPort
	 * and notifyPortChanged; while it is null, getFrame and getCurrentPort throw
	 * NullPointerException.
	 */
	ApplicationWindowRef mainContext;


	/**
	 * Creates a new window for the given viewport.
	 * @param viewPort 
	 * @param dispatcher
	 */
	public final void openWindow(final ViewPort viewPort, final Dispatcher dispatcher) {
    	// The port is wired to the dispatcher before addPort, and addPort is what makes it count
    	// in dispatcher.ports, which closeWindow uses to decide whether a save prompt is needed.
    	initMenu(dispatcher);
		viewPort.attach(dispatcher);
		
		dispatcher.populatePort(viewPort);
		
		viewPort.createMouseHandler(dispatcher);
		viewPort.initResizeListener(dispatcher);
		
		dispatcher.addPort(viewPort);
		MainWindow frame = ComponentFactory.createMainWindow("");
		frame.setIconImage(ImageCache.loadImage("icon.32.png"));				

		frame.addWindowListener(new WindowCloseListener(this));
		// register window context
		ApplicationWindowRef windowRef = new ApplicationWindowRef();
		// The window is registered under its frame, so that closeFrame and the window listener can
		// find its context again.
		windowRef.setFrame(frame);
		windowRef.setDispatcher(dispatcher);
		windowRef.setViewPort(viewPort);
		windowContexes.put(frame, windowRef);

		// The same title and document-file property are set again by WindowTitleListener after
		// each load, so both places must be kept in step.
		frame.setTitle(viewPort.titleFor(dispatcher.getFileTitle()));
		JRootPane rootPane = frame.getRootPane();
		rootPane.putClientProperty("Window.documentFile",
				dispatcher.getFile());
		dispatcher.addAfterLoadListener(new WindowTitleListener(this, frame, viewPort));			

        // The top toolbar is always added, and it starts collapsed when the port is printable.
        CollapsiblePanel toolbar = 
        	ToolbarBuilder.createToolbar("top", windowRef);
        toolbar.setCollapsed(viewPort.isPrintable());
        frame.add("normal", toolbar);

        frame.addField("port", viewPort);

        // The bottom toolbar is added only if it exists and has at least one item.
        toolbar = ToolbarBuilder.createToolbar("bottom", windowRef);
        if ((toolbar != null) && (toolbar.getItemCount() != 0)) {
        	frame.add("normal", toolbar);
        }			

		frame.addPanel(new ObservableLabel(dispatcher.messageBox));
		
		viewPort.addDockingStrategy(dispatcher);
		
		JMenuBar menuBar = MenuBuilder.createMenuBar(viewPort, windowRef);
		frame.setJMenuBar(menuBar);
		
		// Windows cascade: each new one opens 40 to the right of and 30 below the last stored
		// position. A last position of (100,50) gives (140,80), and with nothing stored the window
		// opens at (80,60).
		Rectangle r = Preferences.getRectangle("lastPosition");
		if (r==null) r = new Rectangle(40,30,0,0);
		r.translate(40,30);
		frame.setLocation(r.x,r.y);
		// The port size is synced before pack, so pack sizes the frame around the port.
		viewPort.syncPortSize();
		frame.pack();
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension size = tk.getScreenSize();
		Rectangle bounds = frame.getBounds();
		// After packing, a window that reaches past the right or bottom screen edge is moved back
		// to x 40 or y 30; the final bounds become the base for the next window.
		if (bounds.x+bounds.width>size.width) bounds.x = 40;
		if (bounds.y+bounds.height>size.height) bounds.y = 30;
		frame.setLocation(bounds.x,bounds.y);
		Preferences.setRectangle("lastPosition", frame.getBounds());
						
		// actually connects the view to the window
		viewPort.setFrame(frame);
		viewPort.relayout();
		frame.setVisible(true);
	}
			
	
	/**
	 * Keeps each window's title and document file up to date with the file that was last loaded
	 * into its dispatcher.
	 */
	final class WindowTitleListener implements AfterLoadListener {
		private MainWindow window;
		private ViewPort port;
		WindowTitleListener(Application application, MainWindow frame, ViewPort viewPort) {
			this.window = frame;
			this.port = viewPort;
	    }
		@Override
		public final void afterLoad(Dispatcher dispatcher) {
			this.window.setTitle(this.port.titleFor(dispatcher.getFileTitle()));
			JRootPane rootPane = this.window.getRootPane();
			rootPane.putClientProperty("Window.documentFile",
					dispatcher.getFile());
		}		
	}
	
	/**
	 * Loads a file into available port or creates a new port window.
	 */
	
	public final static boolean openFile(File f) {

		// For an HTML page, every applet tag becomes a window: applets with the same kernelID
		// share a dispatcher, and an applet whose port comes back null is skipped. The method
		// returns true even when the page holds no applet.
		if (f.getName().endsWith(".htm") || f.getName().endsWith(".html")) {
			try {
				final ArrayList applets = new ArrayList();
				// The stream is closed in the finally block even when parsing throws.
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(f));
				try {
					AppletTagParser parser = new AppletTagParser(
							new InputStreamReader(is), f.toURL()
							);
					parser.parse(applets);
				} finally {
					is.close();
				}
				AppletContainer applet;
				String kernelID;
				ViewPort port;
				Dispatcher dispatcher;
				for (Iterator it = applets.iterator(); it.hasNext();) {
					Object app = it.next();
					if ((app instanceof AppletContainer)
							&& ((AppletContainer) app).isApplet()) {
						applet = (AppletContainer) app;
						kernelID = applet.getParameter("kernelID");
						dispatcher = Dispatcher.forKernel(kernelID);
						port = applet.createPort(dispatcher);
						if (port == null)
							continue;
						// Only a dispatcher that has no file yet is loaded, from the applet's
						// filename parameter taken relative to the page's folder: /x/a.html with
						// filename b.cdy loads /x/b.cdy. Later applets on the same kernel only get
						// another window.
						if (dispatcher.fileName == null) {
							String filename = applet.getParameter("filename");
							String path = f.getParent();
							File file = new File(path, filename);
							ConstructionFiles.loadDefault(dispatcher, file);
							dispatcher.setFile(file);
							APPLICATION_CONTROL.initMenu(dispatcher);
							// After loading, a running animation is stopped, the script engine is
							// reset, the display is refreshed and listeners hear of the file
							// change, in that order.
							if (dispatcher.animationManager != null) {
								dispatcher.animationManager.stop();
							}
							dispatcher.getScriptEngine().reset();
							Dispatcher.displayUpdater.refresh(dispatcher);
							dispatcher.fireFileChanged();
						}

						APPLICATION_CONTROL.openWindow(port, dispatcher);
					}
				}
				return true;
			} catch (IOException e) {
				// Read and parse failures are logged with their trace and reported as false.
				logger.logErrorWithTrace("error: ", e);
				return false;
			} catch (BadLocationException e) {
				logger.logErrorWithTrace("error: ", e);
				return false;
			}
		} else {
			// Any other file is loaded into the dispatcher of the current kernel; a status of 1
			// counts as success, and every other status returns false with no further changes.
			String kernelID = 
				ElementFinder.currentKernelId();
			Dispatcher dispatcher = (Dispatcher) Dispatcher.instances.get(kernelID);	    				
			APPLICATION_CONTROL.initMenu(dispatcher);
			int status;
			status = ConstructionFiles.loadDefault(dispatcher, f);
			if (status == 1) {

				if (dispatcher.animationManager != null) {
					dispatcher.animationManager.stop();
				}
				// The file goes into the history, which is saved and then rebuilt in every
				// window's recent-files menu; a new Euclidean window opens only if the dispatcher
				// has no port yet.
				FileHistory.add(f);
				FileHistory.save();
				
				APPLICATION_CONTROL.refreshRecentFiles();
				if (dispatcher.ports.size() == 0) {
					APPLICATION_CONTROL.openWindow(
							new EuclideanPort(), 
							dispatcher);
				}
				Dispatcher.displayUpdater.refresh(dispatcher);
				return true;
			} else {
				return false;
			}
		}
	}
	
	public final void addWindowContextListener(final WindowContextListener instance) {
		// Adding runs on the AWT thread, and the new listener gets an immediate preview of the
		// current window, if there is one, so a late listener catches up.
		LayoutHelper.invokeOnAwt(new Runnable() {				
			@Override
			public void run() {
				windowsLoadListeners.add(instance);
				if (mainContext != null)
					instance.onDispatcherPreview(mainContext);
			}			
		});
	}	
	
	public final void removeWindowContextListener(final WindowContextListener instance) {
		// Removal is queued on the AWT thread as well, so an add followed by a remove takes effect
		// in that order.
		LayoutHelper.invokeOnAwt(new Runnable() {				
			@Override
			public void run() {
				windowsLoadListeners.remove(instance);
			}			
		});
	}	
    
	public final ApplicationWindowRef getWindowContext() {
		return mainContext;
	}

	public final ApplicationWindowRef getActiveWindow() {
		return mainContext;
	}

	public final void addPortListener(WindowContextListener instance) {
		addWindowContextListener(instance);
	}

	public final void addDispatcherListener(WindowContextListener instance) {
		addWindowContextListener(instance);
	}

	public final void removeDispatcherListener(WindowContextListener instance) {
		removeWindowContextListener(instance);
	}

	public final void closeWindowsOf(Dispatcher dispatcher) {
		closeWindows(dispatcher);
	}

	/**
	 * Closes the window of the given frame, as closing it by the window button does.
	 */
	public final void closeWindow(MainWindow frame) {
		// Same path as a close through the window listener: the frame is looked up in the table,
		// then the window is closed.
		closeFrame(frame);
	}

	/**
	 * Rebuilds the menu bars of all windows, e.g. after the language was changed.
	 */
	public final void rebuildMenus() {
		// Every registered window gets a newly built menu bar, for example after the menu name or
		// language changed.
		Enumeration<ApplicationWindowRef> e = windowContexes.elements();
		while (e.hasMoreElements()) {
			ApplicationWindowRef ctx = e.nextElement();
			applyMenuBar(ctx, ctx.getFrame(), true);
		}
	}

	
	/**
	 * @return the frame of the current window
	 */
	public static MainWindow getFrame() {
		// Throws NullPointerException while there is no current window.
		return APPLICATION_CONTROL.mainContext.getFrame();
	}

	/**
	 * Closes the window belonging to the given frame.
	 */
	public final void closeFrame(MainWindow frame) {
		System.out.println("source = " + frame);
		// A frame that is not in the table is only reported with a warning, and nothing is closed.
		ApplicationWindowRef context = (ApplicationWindowRef) windowContexes.get(frame);
		if (context != null) {
			closeWindow(context);
			return;
		}
		SharedErrorLog.warn("Application Window not found for " + frame);
	}

	public final void scheduleRefresh() {
		// Runs RefreshWindowsTask on the AWT thread and waits until it has finished.
		LayoutHelper.runOnAwtAndWait(new RefreshWindowsTask(this));
	}

	/**
	 * Applies a new application menu to the current window.
	 * @param app 
	 * @param frame
	 * @param force
	 */
	public static void applyMenuBar(ApplicationWindowRef app, JFrame frame, boolean force) {
		// The menu set comes from the "cinderella.menuname" preference, "default" if it is unset;
		// the menu bar is rebuilt from the port and replaces the frame's existing one.
		String menuName = Preferences.getStringOrDefault("cinderella.menuname", "default");
		app.getDispatcher().setMenus(false, menuName);
		JMenuBar menuBar = MenuBuilder.createMenuBar(app.getViewPort(), app);
		frame.setJMenuBar(menuBar);
	}

	private void initMenu(final Dispatcher dispatcher) {
		// Picks the menus at once, while the submenu and click-mode defaults are applied later
		// through updateMenuName.
		String menuName = Preferences.getStringOrDefault("cinderella.menuname", "default");
		dispatcher.setMenus(false, menuName);
		updateMenuName(menuName, dispatcher);
	}

	public final void refreshRecentFiles() {
		// Assumes the File menu sits at index 0 and finds the recent-files submenu by its
		// localized label; windows without a menu bar or without that item are skipped.
		Enumeration<ApplicationWindowRef> e = windowContexes.elements(); 
		while (e.hasMoreElements()) {
			ApplicationWindowRef app = e.nextElement();
			MainWindow frame = app.getFrame();
			
			JMenuBar menubar = frame.getJMenuBar();
			if (menubar != null) {
				JMenu fileMenu = menubar.getMenu(0);
				JMenu recentFilesMenu = (JMenu) ActionFactory.findItem(fileMenu, Messages.get("recentFiles"));
				if (recentFilesMenu != null ) {
	    			recentFilesMenu.removeAll();
					MenuBuilder.addRecentFiles(recentFilesMenu, app.getDispatcher());
				}
			}
		}
	}

	/**
	 * Refreshes all windows which are using a dispatcher.
	 * @param name new menu/configuration name
	 * @param dispatcher which is used to ports which should be updated
	 */

	public static void updateMenuName(final String name, final Dispatcher dispatcher) {
		// Runs later on the display updater, not at once. saveClickModes reads the menu name from
		// the preference and not from name, so the defaults are stored under the stored preference
		// name.
		Dispatcher.displayUpdater.schedule(new Runnable() {
			public void run() {
				dispatcher.setCurrentSubmenu(name);
			    dispatcher.set3DSubmenu(name);
				saveClickModes(dispatcher);
			}
		});
	  
	}
	
	/**
	 * Saves the name of the current mouse modes as defaults in the configuration. 
	 */
	public static void saveClickModes(Dispatcher dispatcher) {
		String menuName = Preferences.getString("cinderella.menuname");
		// The keys combine a prefix with the menu name, for example menu name "default" gives
		// "cinderella.middleclickmode.default.default". Both modes must hold MenuAction values.
		Preferences.setString("cinderella.middleclickmode.default."+menuName, ((MenuAction) dispatcher.secondaryMode.getValue()).getSignature());
		Preferences.setString("cinderella.rightclickmode.default."+menuName, ((MenuAction) dispatcher.tertiaryMode.getValue()).getSignature());		
	}

	public final boolean tryQuit() {
		// Stops at the first window that refuses to close; the windows closed before it stay
		// hidden. exit runs only when every window agreed.
		Enumeration<ApplicationWindowRef> e = windowContexes.elements(); 
		boolean canceled = false;
		while (e.hasMoreElements()) {
			ApplicationWindowRef app = e.nextElement();
			boolean closed = closeWindow(app);
			if (!closed) {
				canceled = true;
				break;
			}
		}
		if ( !canceled ) {
			exit();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Listeners receive the preview, contextChanged and contextCleared calls; on exit each child
	 * process is destroyed.
	 */
	Vector<WindowContextListener> windowsLoadListeners;
	Vector<Process> childProcesses;
	/**
	 * Quits the whole Application.
	 */
	public final void exit() {
		// Shutdown runs on the AWT thread: child processes are destroyed, the preferences are
		// saved, the display updater is shut down, and then the JVM exits. Failures of destroy and
		// a FileNotFoundException are ignored so that exiting goes on.
		if (EventQueue.isDispatchThread()) {
			for (int i = 0; i < childProcesses.size(); i++) {
				Process proc = childProcesses.elementAt(i);
				try {
					proc.destroy();
				} catch (Exception E) {
				}
			}
			try {
				Preferences.saveUserPrefs();
			} catch (FileNotFoundException e) {
			}	
			Dispatcher.displayUpdater.shutdown();
			System.exit(0);
		} else {		
			try {
				// From any other thread, exit re-enters itself on the AWT thread and waits;
				// interruption and exceptions from that call are ignored.
				EventQueue.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						exit();						
					}

				});
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	public final void notifyPortChanged(Dispatcher dispatcher) {
		// A null dispatcher means the current window is going away, so each listener gets
		// contextCleared; otherwise each gets contextChanged with mainContext, not with a window
		// picked by the dispatcher argument.
		if (dispatcher == null) {
			notifyClosing(mainContext);
			return;
		}
		final ApplicationWindowRef ctx = mainContext;	
		for (Iterator<WindowContextListener> it = windowsLoadListeners.iterator(); it.hasNext(); ) {
			WindowContextListener listener = it.next();
			listener.contextChanged(ctx);
		}
	}
	
	private void notifyClosing(ApplicationWindowRef ctx) {
		for (Iterator<WindowContextListener> it = windowsLoadListeners.iterator(); it.hasNext(); ) {
			WindowContextListener listener = it.next();
			// The ctx argument is not passed on; listeners only learn that the current context is
			// gone.
			listener.contextCleared();
		}
	}
	
	/**
	 * @return the installation directory, or the current directory if it cannot be determined
	 */
	public static File getInstallDir() {
		File file = null;
		try {
			// Finds the directory above the class root. In a jar the URL looks like
			// jar:file:/x/lib/app.jar!/de/telnetec/Cindy.class; cutting at '!' gives
			// file:/x/lib/app.jar, and two parents give /x. Unpacked,
			// /x/classes/de/telnetec/Cindy.class goes up four levels, also to /x.
			URL url = Object.class
					.getResource("/de/telnetec/Cindy.class");
			if (url.getProtocol().equals("jar")) {
				// cut off the entry part to get the URL of the jar file itself
				url = new URL(
						url.getPath().substring(0, url.getPath().lastIndexOf('!')));
				file = new File(url.toURI());
				return file.getParentFile().getParentFile();
			} else {
				file = new File(url.toURI());
				return file.getParentFile().getParentFile().getParentFile().getParentFile();
			}
		} catch (Exception e) {
			// Any failure, including a class resource that cannot be found and therefore yields a
			// null URL, falls back to the current directory.
			file = new File(".");
		}
		return file;
	}
	
	public final Collection getWindows() {
		// Returns the table's live values view, so windows opened or removed later show up in it.
		return windowContexes.values();
	}
	
	private TuioClient tuioClient;
	private ShapeEventHandler tuioListener;
	/**
	 * Both flags are read from the preferences once, when the class loads, and after that they are
	 * updated only by loadAttribute.
	 */
	public static boolean tuioCreateEnabled = Preferences.getBooleanOrDefault("cinderella.tuio.create", false);
	public static boolean tuioUseFrontmostEnabled = Preferences.getBooleanOrDefault("cinderella.tuio.usefrontmost", false);
	
	private void startTuio() {
		System.err.println("Setup TUIO");
		// The client is created and connected only when none exists, and the listener is created
		// lazily before it is registered.
		tuioRunning = true;
		if (tuioClient == null) {
			tuioClient = new TuioClient(3333);
			tuioClient.connect();
		}
		tuioClient.addListener(tuioListener == null ? tuioListener = new ShapeEventHandler() : tuioListener);
	}

		private void stopTuio() {
			// Does nothing without a client; otherwise it clears the client, the listener and the
			// running flag, so the next startTuio builds a new client.
			if (tuioClient != null) {
				System.err.println("ShutdownTUIO");
				tuioClient.removeListener(tuioListener);
				tuioClient.disconnect();
				tuioRunning = false;
				tuioListener = null;
				tuioClient = null;
			}
		}
		private boolean tuioRunning;
		public static boolean isTuioSupported() {
			// False until the application exists and while TUIO is stopped.
			return APPLICATION_CONTROL != null && APPLICATION_CONTROL.tuioRunning;
		}

	public static ViewPort getCurrentPort() {
		// Throws NullPointerException while there is no current window.
		return getInstance().mainContext.getViewPort();
	}

	final class RefreshWindowsTask implements Runnable {
		private Application application;
		RefreshWindowsTask(Application application) {
			this.application = application;
		}

		@Override
		public void run() {
			// The font caches are cleared first, so the widgets rebuilt below use fresh fonts.
			Preferences.clearFontCache();
			FontSet.reset();
			
			Enumeration<ApplicationWindowRef> e = application.windowContexes.elements();
			while (e.hasMoreElements()) {
				ApplicationWindowRef ctx = e.nextElement();
				ViewPort port = ctx.getViewPort();
				port.setAntialias(Preferences.getBooleanOrDefault("cinderella.antialias", true));
				MainWindow frame = ctx.getFrame();
				Dispatcher dispatcher = ctx.getDispatcher();
				applyMenuBar(ctx, frame, false);
				
				boolean buttonbarIsCollapsed;
				boolean button2barIsCollapsed;
			    // Toolbars are rebuilt only while "cinderella.toolbar.enabled" is set. Each
			    // collapsed state is kept, and a missing toolbar counts as collapsed exactly when
			    // the port is printable.
			    if (Preferences.getBoolean("cinderella.toolbar.enabled")) {
	            	CollapsiblePanel toolbar;
	            	
					toolbar = frame.findWidget("top");
					buttonbarIsCollapsed = toolbar != null ? toolbar.isCollapsed() : port.isPrintable();
					toolbar = frame.findWidget("bottom");
					button2barIsCollapsed = toolbar != null ? toolbar.isCollapsed() : port.isPrintable();
					
					// The frame is cleared and refilled in the order top toolbar, port, bottom
					// toolbar, status label; here the bottom toolbar is added even when it is
					// empty.
					frame.removeAll();
		            toolbar = 
		            	ToolbarBuilder.createToolbar("top", ctx);
			            frame.add("normal", toolbar);
			            toolbar.setCollapsed(buttonbarIsCollapsed);

			            frame.addField("port", port);

			            toolbar = ToolbarBuilder.createToolbar("bottom", ctx);
			            frame.add("normal", toolbar);
			            toolbar.setCollapsed(button2barIsCollapsed);
			            frame.add("normal", new ObservableLabel(dispatcher.messageBox));

			            frame.pack();
			    	} 			
			    // Each window's dispatcher is queued for the stored menu name, which applies the
			    // submenus and saves the click-mode defaults again.
			    updateMenuName(Preferences.getString("cinderella.menuname"), dispatcher);
			}
		}
	}

	/**
	 * Forgets a closed window (ConstructionFiles.closeAndClear): it leaves the window table, stops
	 * being the current one, and is disposed.
	 */
	public final void removeWindow(ApplicationWindowRef context) {
		// The window leaves the table under its frame; if it was the current one, listeners hear
		// contextCleared before mainContext becomes null, and the frame is disposed last.
		windowContexes.remove(context.getFrame());
		if (mainContext == context) {
			notifyPortChanged(null);
			mainContext = null;
		}
		context.getFrame().dispose();
	}
}
