/*
 * Applet that binds to a dispatcher shared by kernelID and loads a construction into it only when
 * this dispatcher needs loading. It then builds console, controls and view components from class
 * names given as parameters, installs interaction modes or an animation, and marks loading
 * finished. Lifecycle calls, refresh and scripting post jobs to Dispatcher.displayUpdater rather
 * than acting directly. The one exception is getValueFromCindyScript, which blocks until its
 * result is ready. destroy detaches the applet from the view and the port.
 */
package de.telnetec;

import app.ui.AppletParameters;
import app.ui.ConstructionFiles;
import app.ui.Preferences;
import app.ui.PlatformInfo;
import app.ui.ScriptTreeModel;
import app.ui.StyleDefaults;
import app.ui.LayoutHelper;

import de.telnetec.api.ElementFinder;
import de.telnetec.api.ScriptEvaluator;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.geometry.StepListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AnimationModeNew;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ControlPanel;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.InputHandler;
import de.telnetec.ports.ViewPort;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * Applet that shows a construction loaded from the file given by the
 * "filename" or "urlfilename" parameter.
 */
public class CindyApplet extends JApplet {

	/**
	 * Shared dispatcher fetched by kernelID in initPort. It is null before that call and again
	 * after destroy.
	 */
	Dispatcher port;
	/**
	 * Set only by handleViewPort when the viewport parameter names a class. If it stays null,
	 * initPort skips all view setup.
	 */
	ViewPort viewport;
	/**
	 * Set true only at the very end of initPort. The early return after a failed load (state 3)
	 * leaves it false.
	 */
	private boolean loadingFinished = false;

	public boolean isLoadingFinished() {
		return loadingFinished;
	}

	/**
	 * When the capturename parameter is present, the construction is loaded from that name with
	 * its extension replaced by .cdy, and filename and urlfilename are ignored.
	 */
	String captureName;
	private boolean exercise = false;
	private InputHandler keyListener;
	boolean running;
    /**
     * allows to script the applet
     */
     public void doCindyScript(String script){
    	 // The script runs later on the display updater's queue, in order with other posted jobs.
    	 // This method returns before the script has executed.
    	 Dispatcher.displayUpdater.post(new ScriptEvaluator(script, port, viewport, "CindyApplet"));
     }
     
 	/**
 	   * allows to load a new background construction into the applet
 	   * @param filename
 	   */
 	  public void loadBackground(String filename){
 		  Dispatcher.displayUpdater.post(new BackgroundLoader(this,filename));
 	  }
 	  
 	

     
     /**
      * allows to script the applet and returns the result of the script
      */
      public String getValueFromCindyScript(String script){
     	 // Unlike doCindyScript, the evaluator runs through LayoutHelper.invokeAndWait, so
     	 // resultText is read only after the script has finished.
     	 ScriptEvaluator evaluator = 
     		 new ScriptEvaluator(script, port, viewport, "CindyApplet");
     	 LayoutHelper.invokeAndWait(evaluator);
     	 
     	 return evaluator.resultText;
      }
	
	/**
	 * Debug output of the applet's jobs, printed only while debugging is switched on.
	 */
	final void printDebug(String message) {
		if (GlobalFlags.debugEnabled)
			System.out.println(getName() + ": " + message);
	}

	@Override
	public void start() {
		// Each call to start launches a new Heartbeat thread. The running flag that stop clears is
		// the one shared between them.
		Dispatcher.displayUpdater.post(new StartJob(this));
		// debug messages are built but not printed
		new StringBuilder("posted Start-Job. q: ").append(Dispatcher.displayUpdater.getQueueSize()).toString();
		Thread t = new Thread(new HeartbeatRunnable(this), "Heartbeat");
		t.start();
	}

	@Override
	public void stop() {

		// The StopJob is queued before running is cleared and updates for this viewport and port
		// are stopped.
		Dispatcher.displayUpdater.post(new StopJob(this));
		running = false;
		Dispatcher.displayUpdater.stopUpdates(viewport, port);
	}

	public final void refresh() {
		Dispatcher.displayUpdater.post(new RefreshJob(this));
	}
	@Override
	public void init() {
		setRootPaneCheckingEnabled(true);
		final String title = 
			"Cinderella " + Version.version; 

		// Only preferences and platform detection happen here. The rest of setup runs later as an
		// InitJob on the display updater's queue.
		Preferences.loadAppletParams(this);
		PlatformInfo.detectMacOs();
		
		Dispatcher.displayUpdater.post(new InitJob(this));
	}
	
	private void showError(String message, Exception ex) {
		if (ex != null) {
			// The stack trace goes to System.err. The dialog job is then run with invokeAndWait,
			// so showError returns only after the report has been handled.
			ex.printStackTrace(System.err);
		}
		ErrorReporter job = new ErrorReporter(this, message, ex);
		LayoutHelper.invokeAndWait(job);
	}

	public final void initPort(boolean makePort) {
		// debug messages are built but not printed
		new StringBuilder("makePort = ").append(true).toString();
		String autostart = "";
		String kernelID=getParameter("kernelID");
		new StringBuilder("kernelID = ").append(kernelID).toString();

		// first starts true when ElementFinder has no entry for this kernelID, meaning no earlier
		// applet has set up this dispatcher.
		boolean first = !ElementFinder.exists(kernelID);
		new StringBuilder("first = ").append(first).toString();
		port = Dispatcher.getDispatcher(kernelID);
		// A dispatcher whose load state is not 1 is also treated as first, so its construction is
		// loaded again.
		if (port.loadState != 1) {
			first = true;
		}
		port.appletContext = getAppletContext();
		port.applet = this;
		port.addApplet(this);
		// A value starting with "t" (such as "true" or "t") enables exercise mode. A missing value
		// or "false" disables it.
		exercise = getParameter("exercise") != null && getParameter("exercise").startsWith("t");

		if (first) {
			URL url = null;
			captureName = getParameter("capturename");
			try {
				if(captureName==null){

				// urlfilename is used as an absolute URL after "%20" is turned into spaces.
				// Otherwise filename is resolved against the code base, with a class-loader
				// fallback.
				String filename = getParameter("urlfilename");
				if (filename != null) {
					url = new URL(ConstructionFiles.replace(filename, "%20", " "));
				} else {
					url = resolveURL(getParameter("filename"));
				}

				new StringBuilder("Loading ").append(url).toString();
				port.loadState = ConstructionFiles.loadDefault(port, url);

				
				if (exercise) {
					port.construction.resetAll();
				}

				new StringBuilder("loaded = ").append(port.loadState).toString();
				// Only load state 3 counts as a failure; it shows the error and leaves history as
				// it is. Any other state clears port.history.
				if( port.loadState == 3 ){
					showLoadError();
				} else {
				port.history.clear();
				}
				}
			} catch (Exception ex) {
				// Any exception while building the URL or loading shows the same error. Because
				// loadState is left unchanged, the check below may not stop setup.
				new StringBuilder("Construction at ").append(url)
						.append(" could not be loaded.").toString();
				ex.printStackTrace();
				
				showLoadError();

			}
			if(captureName!=null)
			try {
				String filename = captureName;
				new StringBuilder("loading construction for captureFile = ").append(captureName).toString();
				// lastIndexOf strips only the last extension. For example, "demo.cap" becomes
				// "demo.cdy", "a.b.c" becomes "a.b.cdy", and "demo" becomes "demo.cdy".
				int dot = filename.lastIndexOf('.');
				if (dot >= 0)
					filename = filename.substring(0, dot);
				url = resolveURL(filename + ".cdy");
				port.loadState = ConstructionFiles.loadDefault(port, url);

				
				if (exercise) {
					port.construction.resetAll();
				}

				if( port.loadState == 3 ){
					showLoadError();
				} else {
				port.history.clear();
				}
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
			
			// Returning here builds no components and leaves loadingFinished false.
			if (port.loadState == 3 ) {
			 return; }
			
			new StringBuilder("captureFile = ").append(captureName).toString();
			port.setApplet(this);
		}
		String console, controls;
		String viewportClass;

		// Each of these parameters names a class that is created by reflection. A missing or empty
		// value skips that component.
		viewportClass = getParameter("viewport");
		console = getParameter("console");
		controls = getParameter("controls");

		setLayout(new BorderLayout());

		// The console is handled before the viewport. handleViewPort clears the content pane, so a
		// console component added here is removed from view when a viewport is also given,
		// although it stays registered as a listener.
		if (console != null && !console.equals("")) {
			new StringBuilder("console = ").append(console).toString();
			handleConsole(console, true);
		}

		if (controls != null && !controls.equals(""))
			handleControls(this, controls, true);

		if (viewportClass != null && !viewportClass.equals("")) {
			new StringBuilder("viewport = ").append(viewportClass).toString();
			handleViewPort(viewportClass, true);
		}

		String simulation = getParameter("simulation");

		String exerciseStr = getParameter("exercise");
		new StringBuilder("Exercise = ").append(exerciseStr).toString();
		exercise = 
			exerciseStr != null && exerciseStr.startsWith("t");

		if (first) {
			new StringBuilder("isExercise = ").append(exercise).toString();
			String moverName = getParameter("mover");
			autostart = getParameter("autostart");
			String showController = getParameter("showanimcontroller");
			// Only the exact text "false" hides the animation controller and refreshes the
			// updater.
			if ((showController != null) && showController.equals("false")) {
				port.animController.setValue(false);
				port.updater.refresh();
			}

			// With a mover, the primary and tertiary modes are NullMode, a popup is stacked on
			// top, the construction is blocked and the mover is animated along the road. Without a
			// mover, a Move mode is wrapped around the NullMode.
			BaseMode nm = port.menuBuilder.createMode("modes.NullMode()", null);
			if (moverName != null && !moverName.equals("")) {
				String roadName = getParameter("road");
				String tracerName = getParameter("tracer");
				PGElement mover = port.construction.getElement(moverName);
				PGElement road = port.construction.getElement(roadName);
				if (tracerName != null && !tracerName.equals(""))
					port.construction.getElement(tracerName);
				port.primaryMode.setValue(nm);
				port.tertiaryMode.setValue(nm);
				port.secondaryMode.setValue(port.menuBuilder.createMode("modes.PopupMenuMode()", nm));
				port.construction.setBlocking();
				// A non-numeric animspeed makes parseInt throw NumberFormatException, which leaves
				// initPort.
				if (getParameter("animspeed") != null) {
				int animspeed = 
					Integer.parseInt(getParameter("animspeed"));
				}
				AnimationModeNew
					.startAnimation(mover, road, port);
			} else {
				nm = port.menuBuilder.createMode("modes.Move()", nm);
			}
			// Whichever branch ran, nm becomes the primary mode, gets the port, has a fresh popup
			// mode stacked as secondary, and is activated last.
			port.primaryMode.setValue(nm);
			nm.setPort(port);
			port.secondaryMode.setValue(
				port.menuBuilder.createMode("modes.PopupMenuMode()", nm));
			nm.onActivate();
		}

		if (viewport != null) {
			new StringBuilder("vp = ").append(viewport).toString();
			viewport.addDockingStrategy(port);
			// In exercise mode only the selection model is activated for this view. Otherwise
			// populatePort fills the view.
			if (exercise) {
				port.getSelectionModel().activate(port, viewport);
			} else {
				port.populatePort(viewport);
			}
			
			ScriptTreeModel se;
			// The script tree is rebuilt only when the port has a script engine. The construction
			// is recalculated in either case.
			if ((se = port.getScriptEngine()) != null) {
				se.rebuild();
			}
			port.construction.recalculate();
		}

		// Either autostart or simulation set to exactly "true" starts the animation from 0.
		if ((autostart != null && autostart.equals("true"))
				|| (simulation != null && simulation.equals("true"))) {
			port.animationState.animation.start(0);

		}

		loadingFinished = true;

		// The status line is written only when the applet runs inside an applet context.
		if (getAppletContext() != null) {
			String id = "Cinderella " + Version.version;
			showStatus(id + " - " + "http://www.interactive-geometry.example");
		}
		Dispatcher.displayUpdater.update(port);
		getContentPane().validate();
		new StringBuilder("done with init(").append(true).append(")").toString();
	}

	private URL resolveURL(String name) throws MalformedURLException {
		name = ConstructionFiles.replace(name, "%20", " ");
		// An example: "my%20file.cdy" becomes "my file.cdy" relative to the code base. Opening and
		// closing a stream checks that it exists. On any failure the class loader resource is used
		// instead, which is null if that is not found either.
		URL url = new URL(getCodeBase(), name);
		try {
			url.openStream().close();
		} catch (java.lang.Exception ex) {
			url = getClass().getClassLoader().getResource(name);
		}
		return url;
	}

	private void showLoadError() {
		// The message always quotes the filename parameter, whichever parameter chose the source.
		showError(
		  "The construction " + 
		  getParameter("filename") +
		  " was not found or is broken.",
		  null);
	}

	
	@Override
	public void destroy() {
		// Each reference is nulled after release, so any later call sees null for the key
		// listener, viewport and port.
		getContentPane().removeAll();
		if (keyListener != null)
			removeKeyListener(keyListener);
		keyListener = null;
		if (viewport != null)
			viewport.dispose();
		viewport = null;
		if (port != null)
			port.removeApplet(this);
		port = null;
	}

	private void handleViewPort(String viewportClass, boolean makePort) {
		try {
			if (makePort) {
				// The class needs a public no-argument constructor. The new view is attached to
				// the port, replaces all content-pane children, and gets a key handler. With
				// makePort false, the existing view is disposed instead. Either way it then
				// receives the applet parameters, and port.viewport gets StyleDefaults.
				viewport = (ViewPort) Class.forName(viewportClass)
						.newInstance();
				viewport.initResizeListener(port);
				viewport.attach(port);
				port.addPort(viewport);
				Container cc = getContentPane();
				cc.removeAll();
				cc.add(viewport, "Center");
				keyListener = viewport.createKeyHandler(port);
				addKeyListener(keyListener);
			} else {

				viewport.dispose();
			}
			viewport.setParameters(new AppletParameters(this), port);
			port.viewport = new StyleDefaults(port);
		} catch (Exception ex) {
			// A failure to open the view is shown through the blocking error dialog.
			showError("Could not open view " + viewportClass, ex);
		}
	}

	private void handleControls(final CindyApplet applet,
			final String controls, final boolean makePort) {
		try {
			new StringBuilder("handleControls(").append(controls).append(", ").append(makePort)
					.append(") started").toString();
			// With makePort false, the applet's first component is emptied and removed before the
			// new panel is installed.
			if (!makePort) {
				Component cp = applet.getComponent(0);
				((Container) cp).removeAll();
				applet.remove(cp);
			}
			ControlPanel co = (ControlPanel) Class.forName(controls).newInstance();
			new StringBuilder("co = ").append(co).toString();
			co.install(applet, port, applet);
			((Container) co).setSize(applet.getWidth(), applet.getHeight());
			new StringBuilder("handleControls(").append(controls).append(", ").append(makePort)
					.append(") finished").toString();
		} catch (final Exception ex) {
			// Unlike view errors, a controls failure only sets the status text and prints the
			// stack trace.
			applet.showStatus("Could not open controls " + controls);
			ex.printStackTrace();
		}
	}

	private void handleConsole(String console, boolean makePort) {
		if (makePort) {
			try {
				// The console class must implement StepListener. It is shown only if it is also a
				// Component, and it is registered with the selection model either way.
				StepListener cc = (StepListener) Class.forName(console)
						.newInstance();
				if (cc instanceof Component) {
					new StringBuilder("adding ").append(cc).toString();
					Component c = (Component) cc;
					getContentPane().add("Center", c);
					c.setSize(getWidth(), getHeight());
				}
				port.getSelectionModel().addListener(cc);
			} catch (final Exception ex) {
				showStatus("Could not open console " + console);
				ex.printStackTrace();
			}
		} else {
			Component cc = 
				getComponent(0);
			new StringBuilder("adding component ").append(cc)
					.append(" as listener for ").append(port).toString();
			// The first component is removed as a listener before being added again.
			port.getSelectionModel().removeListener((StepListener) cc);
			port.getSelectionModel().addListener((StepListener) cc);
		}
	}

	/**
	 * Passes a Cinderella event listener to the application.
	 */
	    public static void addListener(CinderellaEventListener l){
	 	 	// Static, so listeners register with Application as a whole, not with any one applet
	 	 	// instance.
	 	 	Application.addEventListener(l);
	    }
	    
	    public static void removeListener(CinderellaEventListener l){
	 	 	Application.removeEventListener(l);
	    }
	
}
