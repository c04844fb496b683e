/*
 * Central singleton that maps option codes to stored settings keys, builds and tracks application
 * windows around drawing ports, loads construction files and coordinates closing and quitting. The
 * private constructor records the single instance and registers a window factory, so getInstance
 * returns null until it has run. Each opened window is stored in frames, keyed by the window, with
 * a FrameContext holding that window, its kernel and its port. Refresh, close and recent-files
 * code walks this table. Much work is deferred by posting jobs to JobQueue or the kernel
 * dispatcher instead of being done inline. quit saves settings and exits on the event dispatch
 * thread.
 */
package de.telnetec;

import app.AppFrame;
import app.AppWindow;
import app.Components;
import app.Document;
import app.Defaults;
import app.Event;
import app.FrameContext;
import app.Hooks;
import app.Images;
import app.replay.Log;
import app.replay.LineStyle;
import app.MenuBuilder;
import app.OptionKey;
import app.OptionValue;
import app.replay.ParameterException;
import app.Flags;
import app.replay.Settings;
import app.SettingsProvider;
import app.StatusPanel;
import app.replay.StatusText;
import app.ToolBar;
import app.ToolBars;
import app.ValueException;
import app.WindowFactory;
import app.Attributes;
import app.AppListener;
import app.JobQueue;
import app.Element;
import app.Parser;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.FigureListener;
import de.telnetec.geometry.LabelContext;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.modes.PositionInfo;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.PortListener;
import de.telnetec.ports.DrawContext;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Main Class of Cinderella.
 * <p>
 * This class is a singleton
 * </p>
 */
public class Application implements SettingsProvider
{
	private static final Log log = Log
			.forName("de.telnetec.Application");
	
	/** singleton instance
	 */
	private static Application instance;

	/**
	 * constructor, set up Cinderella environment with WindowFactory
	 * <p>
	 * throws exception if more than one instance exists
	 * </p>
	 */
	private Application()
	{
		// A second construction throws before touching instance, so the first instance stays
		// registered.
		if (instance != null) {
			throw new RuntimeException("There can be only one.");
		}
		instance = this;
		WindowFactory.register(new Drawable(this));
		// The inner lookup falls back to 10 when its key is absent. Its result feeds the outer
		// lookup, whose result becomes the shared static recent-files document.
		recentFiles = Settings.get(Settings.get("cinderella.recentfiles", 10));
		
	}

	public static Application getInstance()
	{
		return instance;
	}

	/**
	 * attribute for dealing with external applications
	 */
	private Vector processes = new Vector();

	/**
	 * attribute for actual frame
	 * @see app.FrameContext
	 */
	FrameContext currentFrame;

	/**
	 * list of recently opened files
	 */
	public static Document recentFiles;
	
	/**
	 * Maps each open window to its FrameContext. Entries are added in createFrameContext and
	 * removed one by one in closeFrame.
	 */
	Hashtable frames = new Hashtable();

	/**
	 * attribute for adding/removing listener at depend of actual port
	 * @see de.telnetec.ports.PortListener
	 */
	Vector portListeners = new Vector();

	/**
	 * The last constructor argument of each key is the code that getOption and setOption switch
	 * on. Here it is 44, which maps to the double-buffer setting.
	 */
	public static final LineStyle DOUBLE_BUFFER = new OptionKey(
			13, 0, 0, 44);

	public static final LineStyle USE_TRACER_COLOR = new OptionKey(
			13, 0, 1, 45);

	public static final LineStyle CIRCLES_AS_CONICS = new OptionKey(
			13, 0, 2, 46);

	public static final LineStyle SCRIPT_MAGIC = new OptionKey(
			13, 1, 0, 223);

	public static final LineStyle PROVE_EQUALITY = new OptionKey(
			13, 1, 1, 222);

	public static final LineStyle SAVE_TOOLBARS = new OptionKey(
			5, 3, 1, 172);

	public static final LineStyle SHOW_LABELS_IN_BUTTONS = new OptionKey(
			5, 3, 2, 209);

	public static final LineStyle EXPORT_BACKGROUND = new OptionKey(
			5, 3, 3, 218);

	public static final LineStyle AUTOSTART_ANIMATIONS = new OptionKey(
			5, 3, 4, 220);

	public static final LineStyle SHOW_ANIMATION_CONTROLLER = new OptionKey(
			5, 3, 5, 221);

	public static final LineStyle STORE_DEFAULTS = new OptionKey(
			5, 3, 6, 225);

	public static final LineStyle ANTIALIAS = new OptionKey(13,
			0, 0, 229);

	/**
	 * Holds only the keys added in the static block below. DOUBLE_BUFFER and SAVE_TOOLBARS are
	 * handled by getOption and setOption but are not in this list.
	 */
	protected static Vector options = new Vector();

	// options published through getOptions()
	static {
		options.add(USE_TRACER_COLOR);
		options.add(PROVE_EQUALITY);
		options.add(CIRCLES_AS_CONICS);
		options.add(SHOW_LABELS_IN_BUTTONS);
		options.add(EXPORT_BACKGROUND);
		options.add(AUTOSTART_ANIMATIONS);
		options.add(SHOW_ANIMATION_CONTROLLER);
		options.add(SCRIPT_MAGIC);
		options.add(STORE_DEFAULTS);
		options.add(ANTIALIAS);
	}

	/**
	 * Returns the shared static vector itself, so a caller that modifies it changes the list for
	 * every caller.
	 */
	public Vector getOptions()
	{
		return options;
	}

	public void setAttribute(Attribute key, Attribute value)
	{
		Attributes.set(this, key, value);
	}

	public void setStringAttribute(String name, String value)
	{
		Attributes.set(this, name, value);
	}

	/**
	 * Dispatches on the key's code and ignores context. Defaults differ by key: code 221 defaults
	 * to true, code 218 to false, and codes 44, 45, 46 and 220 use getBoolean with no default. Any
	 * other code throws ParameterException.
	 */
	public Object getOption(LineStyle key, LabelContext context)
			throws ParameterException
	{
		switch (key.getCode()) {
			default:
				throw new ParameterException(this, key, null);
			case 44:
				return Settings.getBoolean("cinderella.double-buffer");
			case 45:
				return Settings.getBoolean("cinderella.loci.useTracerColor");
			case 46:
				return Settings.getBoolean("cinderella.circles.asConics");
			case 172:
				return Settings.get("cinderella.save.toolbars", false);
			case 209:
				return Settings.get("cinderella.showlabelsinbuttons", false);
			case 218:
				return Settings.get("cinderella.exportBackground", false);
			case 220:
				return Settings.getBoolean("cinderella.autostartAnimations");
			case 221:
				return Settings.get("cinderella.showAnimationController", true);
			case 222:
				return Settings.get("cinderella.proveequality", true);
			case 223:
				return Settings.get("cinderella.scriptmagic", true);
			case 225:
				return Settings.get("cinderella.defaults.store", false);
			case 229:
				return Settings.get("cinderella.antialias", true);
		}
	}

	/**
	 * Writes value.getBoolean() to the same key that getOption reads for that code, so every
	 * settable option round-trips. Code 229 also posts a toolbar refresh and returns. Unknown
	 * codes throw ParameterException carrying the rejected value.
	 */
	public void setOption(LineStyle key, OptionValue value)
			throws ParameterException, ValueException
	{
		switch (key.getCode()) {
			default:
				throw new ParameterException(this, key, value);
			case 225:
				Settings.set("cinderella.defaults.store", value.getBoolean());
				break;
			case 220:
				Settings.set("cinderella.autostartAnimations", value.getBoolean());
				break;
			case 221:
				Settings.set("cinderella.showAnimationController", value.getBoolean());
				break;
			case 172:
				Settings.set("cinderella.save.toolbars", value.getBoolean());
				break;

			case 209:
				Settings.set("cinderella.showlabelsinbuttons", value.getBoolean());
				break;

			case 218:
				Settings.set("cinderella.exportBackground", value.getBoolean());
				break;

			case 45:
				Settings.set("cinderella.loci.useTracerColor", value.getBoolean());
				break;

			case 46:
				Settings.set("cinderella.circles.asConics", value.getBoolean());
				break;

			case 223:
				Settings.set("cinderella.scriptmagic", value.getBoolean());
				break;

			case 222:
				Settings.set("cinderella.proveequality", value.getBoolean());
				break;

			case 229:
				Settings.set("cinderella.antialias", value.getBoolean());
				refreshToolbars();
				return;
			case 44:
				Settings.set("cinderella.double-buffer", value.getBoolean());
				break;
		}
	}

	private static final SettingsProvider[] settingsProviders = {
			Defaults.provider		};

	public SettingsProvider[] getSettingsProviders()
	{
		return settingsProviders;
	}

	

	private static Vector globalListeners = new Vector();

	static AppWindow activeFrame;

	public void onFigureRemoved(FigureListener f)
	{
	}

	public void onFigureAdded(FigureListener f)
	{
	}

	
	public static boolean debugFlag = false;

	

	/**
	 * Wires port and kernel together first, then builds a window around the port. Components are
	 * added in this order: top toolbar, port, optional bottom toolbar, status panel. The menu bar
	 * is set after them.
	 */
	public void openPort(DrawContext port, ConstructionKernel kernel)
	{
		applyDefaultMenu(kernel);

		port.bind(kernel);
		kernel.updatePort(port);
		port.setKernel(kernel);
		port.activate(kernel);
		kernel.addPort(port);
		log.info("open new port frame");
		AppWindow frame = WindowFactory.create("");
		log.info("frame:"+frame);
		frame.setIconImage(Images.load("icon.32.png"));
		frame.addWindowListener(new WindowCloseListener(this));

		// The context is registered in frames before the toolbars are built, since ToolBars.create
		// receives it.
		FrameContext frameContext = createFrameContext(frame, kernel, port);
		
		frame.setTitle(port.getTitle(kernel.getDisplayName()));
		if (frame instanceof JFrame) {
			((JFrame)frame).getRootPane().putClientProperty("Window.documentFile", kernel.getFile());
		}
	
		kernel.addListener(new FrameBinder(this, frame, port));
		ToolBar topBar = ToolBars.create("top", frameContext);
		topBar.setDisplayed(port.isToolbarVisible());
		frame.addComponent("normal", topBar);

		frame.addComponent("port", port);

		ToolBar bottomBar = ToolBars.create("bottom", frameContext);
		// The bottom toolbar is added only when it exists and has components, while the top one is
		// always added.
		if (bottomBar != null && bottomBar.getComponentCount() != 0) {
			frame.addComponent("normal", bottomBar);
		}
		frame.addComponent("normal", new StatusPanel(kernel.statusLine));
		port.setCurrentKernel(kernel);
		frame.setJMenuBar(MenuBuilder.build(port, frameContext));
		
		// With a fixed layout the window is made non-resizable and lastPosition is left untouched.
		// Otherwise the window is offset from the saved position, packed, pulled back on screen,
		// and its bounds stored, so each new window opens 40 px right of and 30 px below the
		// previous one.
		if (Flags.fixedLayout) {
			frame.applyFixedLayout();
			frame.setResizable(false);
		} else {
			restorePosition(frame);
			port.prepareLayout();
			frame.pack();
			keepOnScreen(frame);
			Settings.set("lastPosition", frame.getBounds());
		}

		port.attachFrame(frame);
		frame.show();
		port.onShown();
		frame.toFront();
		
	}

	/**
	 * Only moves the window and never resizes it: an axis that overflows the screen is reset to 40
	 * or 30. For example, an 800-wide frame at x 1300 on a 1920-wide screen ends at 2100, so x
	 * becomes 40 and y stays unchanged.
	 */
	private void keepOnScreen(AppWindow frame)
	{
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r = frame.getBounds();
		if (r.x + r.width > size.width)
			r.x = 40;
		if (r.y + r.height > size.height)
			r.y = 30;
		frame.setLocation(r.x, r.y);
	}

	/**
	 * Without a stored position the base is (40,30), which the translate turns into (80,60). A
	 * stored (100,50) gives (140,80). Only the location is applied, not the stored size.
	 */
	private void restorePosition(AppWindow frame)
	{
		Rectangle bounds = Settings.getRectangle("lastPosition");
		if (bounds == null) {
			bounds = new Rectangle(40, 30, 0, 0);
		}
		bounds.translate(40, 30);
		frame.setLocation(bounds.x, bounds.y);
	}

	private FrameContext createFrameContext(AppFrame frame,
		ConstructionKernel kernel, DrawContext port)
	{
		FrameContext frameContext = new FrameContext();
		frameContext.setFrame(frame);
		frameContext.setKernel(kernel);
		frameContext.setPort(port);
		frames.put(frame, frameContext);
		return frameContext;
	}

	/**
	 * Destroys each listed process, logging and continuing past any that throws. The entries
	 * remain in the list.
	 */
	public void killProcesses()
	{
		for (int i = 0; i < processes.size(); i++) {
			Process process = (Process) processes.elementAt(i);
			try {
				process.destroy();
			} catch (Exception e) {
				log.error("Killing failed",e);
			}
		}
	}

	/**
	 * Parses the whole file into elements, then opens a port for each active Element whose
	 * createPort returns non-null. The kernel comes from the element's kernelID. If that kernel
	 * has no file name yet, its construction is first loaded from the element's filename
	 * attribute, resolved against this file's directory. Its animation is then stopped, its
	 * assignments reset and its display refreshed.
	 */
	public void loadFile(File file) throws IOException
	{
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		Vector elements = new Vector();
		try {
			Parser parser =
				new Parser(new InputStreamReader(is), file.toURL());
			parser.parse(elements);
		} finally {
			// The stream is closed even when parsing throws. The exception then propagates and no
			// port is opened.
			is.close();
		}
		if (log.isDebug())
			for (int i = 0; i < elements.size(); i++) {
				String s = elements.elementAt(i).toString();
				log.info("i = " + i);
				log.info("s = " + s);
			}
		for (int i = 0; i < elements.size(); i++) {
			Object o = elements.elementAt(i);
			if (o instanceof Element) {
				Element node = (Element) o;
				if (node.isActive()) {
					ConstructionKernel kernel =
						ConstructionKernel.getInstance(node
							.getAttribute("kernelID"));
					DrawContext port = node.createPort(this, kernel);
					if (port != null) {
						// When the kernel already has a file name, loading is skipped and the port
						// is opened on it as is.
						if (kernel.fileName == null) {
							String filename = node.getAttribute("filename");
							String parent = file.getParent();
							File fn = new File(parent, filename);
							Hooks.load(kernel, fn);
							kernel.setFile(fn);
							applyDefaultMenu(kernel);
							if (kernel.animation != null)
								kernel.animation.stop();
							kernel.getAssignments().reset();
							kernel.refreshDisplay();
							kernel.fireChange();
						}

						openPort(port, kernel);
					}

				}
			}
		}
	}

	/**
	 * Returns whether the frame may close. A null modeCount allows it at once. With exactly one
	 * entry the user is asked through Hooks.confirm: only answer 1 posts a QuitJob and returns
	 * true, any other answer keeps the frame open. With any other count the port is detached,
	 * cleanup queued, activeFrame cleared if it was this window, and the entry removed from
	 * frames.
	 */
	boolean closeFrame(FrameContext frameContext)
	{
		System.err.println("close Frame "+frameContext);
		final ConstructionKernel kernel = frameContext.getKernel();
		if (kernel.modeCount == null)
			return true;
		if (kernel.modeCount.size() == 1) {
			int res = Hooks.confirm("quit", kernel, frameContext);
			if (res == 1) {
				JobQueue.post(new QuitJob(this, kernel, frameContext));
				return true;
			}
			return false;
		} else {
			kernel.removePort(frameContext.getPort());
			scheduleFrameCleanup(frameContext);
			if (getActiveFrame() == frameContext.getFrame()) {
				activeFrame = null;
			}
			frames.remove(frameContext.getFrame());
			return true;
		}
	}

	void scheduleFrameCleanup(final FrameContext frameContext)
	{
		JobQueue.post(new FrameCleanupJob(this, frameContext));
	}

	/**
	 * Returns the kernel registered in ConstructionKernel.kernels under the session's current id,
	 * and reloads the default menu into it on every call.
	 */
	public ConstructionKernel getCurrentPort()
	{

		String currentPort = de.telnetec.api.Session.currentId();

		ConstructionKernel kernel = (ConstructionKernel) ConstructionKernel.kernels.get(currentPort);
		applyDefaultMenu(kernel);

		return kernel;
	}

	/**
	 * Closes all frames for a con construction port. Use with care!
	 */
	public void closeFramesOf(ConstructionKernel kernel)
	{
		// iterate over a copy, closeFrame removes entries from frames
		for (Iterator iter = new Vector(frames.values()).iterator(); iter.hasNext();) {
			// The boolean from closeFrame is ignored, so a frame whose close the user declines
			// stays open while the loop continues.
			FrameContext frameContext = (FrameContext) iter.next();
			if (frameContext.getKernel().equals(kernel)) {
				closeFrame(frameContext);
			}
		}
	}

	/**
	 * Names ending in .htm or .html (case-sensitive) go through loadFile. Other files load into
	 * the current kernel, where only a Hooks.load result of 1 counts as success. On success the
	 * file is recorded in recent files and every window's recent-files menu is rebuilt. A
	 * Euclidean port is opened if modeCount is empty, and the kernel is added to the dispatcher.
	 */
	public static boolean openFile(File file)
	{
		System.err.println("load file "+file.getAbsolutePath());
		if (file.getName().endsWith(".htm")
			|| file.getName().endsWith(".html")) {
			try {
				log.info("load html file");
				getInstance().loadFile(file);
			} catch (IOException e) {
				log.warn("error: ",e);
				return false;
			}
			return true;
		} else {

			ConstructionKernel kernel =
				Application.getInstance().getCurrentPort();

			if (Hooks.load(kernel, file) == 1) {
				if (kernel.animation != null)
					kernel.animation.stop();
				recentFiles.open(file);
				recentFiles.refresh();
				getInstance().refreshRecentFilesMenus();
				if (kernel.modeCount.size() == 0) {
					getInstance().openPort(new EuclideanPort(), kernel);
				}
				ConstructionKernel.dispatcher.add(kernel);
				return true;
			}
			return false;
		}
	}

	/**
	 * Registration is posted as a job, so portListeners changes only when the queue runs it, not
	 * on return.
	 */
	public void addPortListener(PortListener listener)
	{
		JobQueue.post(new AddPortListenerJob(this, listener));
	}

	public void removePortListener(PortListener listener)
	{
		JobQueue.post(new RemovePortListenerJob(this, listener));
	}

	public FrameContext getFrameContext()
	{
		return currentFrame;
	}

	public static AppWindow getActiveFrame()
	{
		return activeFrame;
	}

	public static void fireEvent(Event event)
	{
		for (Iterator it = globalListeners.iterator(); it.hasNext();) {
			AppListener element = (AppListener) it.next();
			element.fire(event);
		}
	}

	/**
	 * A null kernel is reported as currentFrame closing and any other as currentFrame being
	 * activated. The kernel itself is not passed to listeners.
	 */
	public void onActivePortChanged(ConstructionKernel kernel)
	{
		if (kernel == null) {
			notifyFrameClosed(currentFrame);
		} else {
			notifyFrameActivated(currentFrame);
		}

	}

	private void notifyFrameClosed(FrameContext frameContext)
	{
		for (Iterator listenerIt = portListeners.iterator();
			listenerIt.hasNext();
			) {
			PortListener listener = (PortListener) listenerIt.next();
			listener.frameClosed(frameContext);
		}
	}

	private void notifyFrameActivated(FrameContext frameContext)
	{
		for (Iterator listenerIt = portListeners.iterator();
			listenerIt.hasNext();
			) {
			PortListener listener = (PortListener) listenerIt.next();
			listener.frameActivated(frameContext);
		}
	}

	/**
	 * Returns Cinderella's installation directory. Depends on the content of
	 * jar file.
	 * 
	 * @return the directory (not reliable)
	 */
	public static File getInstallDirectory()
	{
		// Finds a class file of this package as a resource. Inside a jar, the text before '!' is
		// the jar URL, and the result is two levels up: a jar at /opt/app/lib/x.jar gives
		// /opt/app. Loose classes climb four levels, so /build/de/telnetec/X.class gives /build.
		// Any exception yields the current directory.
		try {
			URL url = Object.class
				.getResource("/de/telnetec/Cindy.class");
			if (url.getProtocol().equals("jar")) {
				String path = url.getPath();
				int i = path.lastIndexOf('!');
				URL jarURL = new URL(path.substring(0, i));
				return new File(jarURL.toURI()).getParentFile()
					.getParentFile();
			} else {
				return new File(url.toURI()).getParentFile().getParentFile()
					.getParentFile().getParentFile();
			}
		} catch (Exception ex) {
			return new File(".");
		}
	}

	/**
	 * u and v are fractions of the current port's size: u 0.5 on a 400-wide port gives pixel x
	 * 200. The pixel point truncates, while screenToWorld receives the unrounded float values.
	 */
	public static PositionInfo createModeAt(float u, float v)
	{
		DrawContext port =
			Application.getInstance().getFrameContext().getPort();
		u = u * port.getWidth();
		v = v * port.getHeight();
		Point pixelpos = new Point((int) u, (int) v);
		Vec pos = new Vec();
		port.screenToWorld(u, v, pos);
		return new PositionInfo(port, pos, pixelpos);
	}

	/**
	 * Unknown windows are only logged. Known ones are closed later by a posted job, not within
	 * this call.
	 */
	public void closeWindow(Window window)
	{
		FrameContext frameContext = (FrameContext) frames.get(window);
		
		if (frameContext != null) {
			JobQueue.post(new CloseWindowJob(this, frameContext));
		} else {
			log.warn("Application Window not found for " + window);
		}
	}

	/**
	 * Listeners can receive a null context, since FrameCloseJob passes one.
	 */
	final void notifyFrameOpened(FrameContext frameContext)
	{
		for (Iterator it = portListeners.iterator(); it.hasNext();) {
			PortListener listener = (PortListener) it.next();
			listener.frameOpened(frameContext);
		}
	}

	public void refreshToolbars()
	{
		JobQueue.postLater(new ToolbarRefreshJob(this));

	}

	/**
	 * restore is only forwarded to loadMenus. The menu bar is rebuilt and replaced in every case.
	 */
	public void updateMenuBar(final FrameContext frameContext,
		final AppFrame frame, final boolean restore)
	{
		final String menuname =
			Settings.get("cinderella.menuname", "default");
		frameContext.getKernel().loadMenus(restore,
			menuname);
		frame.setJMenuBar(MenuBuilder.build(frameContext.getPort(),
			frameContext));

	}

	/**
	 * Unlike updateMenuBar, this loads menus with restore false and hands the menu update to the
	 * kernel dispatcher instead of building a menu bar here.
	 */
	void applyDefaultMenu(ConstructionKernel kernel)
	{
		final String menuname =
			Settings.get("cinderella.menuname", "default");
		kernel.loadMenus(false, menuname);
		scheduleMenuUpdate(menuname, kernel);
	}

	public void refreshRecentFilesMenus()
	{
		// Searches the first menu of each window's bar for the submenu titled by the localized
		// recentFiles text. Windows without a bar or without that submenu are skipped. A found
		// submenu is emptied and rebuilt from its frame's kernel.
		for( Enumeration e=frames.elements() ; e.hasMoreElements() ; ){
			FrameContext frameContext = (FrameContext)e.nextElement();
			final JMenuBar menubar = frameContext.getFrame().getJMenuBar();
			
				if (menubar != null) {
				JMenu menu =
					(JMenu) Components.find(
						menubar.getMenu(0),
						StatusText.get("recentFiles"));
				if (menu != null) {
					menu.removeAll();
					MenuBuilder.build(menu, frameContext.getKernel());
				}
			}
		}
	
	}

	public void scheduleMenuUpdate(final String menuname,
		final ConstructionKernel kernel)
	{

		ConstructionKernel.dispatcher.post(new MenuUpdateJob(this, kernel,
			menuname));

	}

	/**
	 * Stores the names of the tertiary (middle-click) and secondary (right-click) modes under keys
	 * suffixed with the stored menu name, so each menu keeps its own defaults.
	 */
	public void saveDefaultModes(ConstructionKernel kernel)
	{
		String menuname = Settings.get("cinderella.menuname");
		Settings.set("cinderella.middleclickmode.default." + menuname,
			((Mode) kernel.tertiaryMode.get()).getName());
		Settings.set("cinderella.rightclickmode.default." + menuname,
			((Mode) kernel.secondaryMode.get()).getName());
	}

	/**
	 * Stops at the first frame whose close is declined, leaving the rest open and not quitting.
	 */
	public void killAllFrames()
	{
		for( Enumeration e=frames.elements() ; e.hasMoreElements() ; ){
			FrameContext frameContext = (FrameContext)e.nextElement();
			if (!closeFrame(frameContext)) {
				return;
			}
		}
		quit();
	}

	/**
	 * On the dispatch thread it kills processes, saves settings (a FileNotFoundException is only
	 * logged) and exits with status 0. From any other thread it blocks until an ExitJob has run on
	 * the dispatch thread. Interruption or a failure in that job is logged at debug level and the
	 * call returns.
	 */
	public void quit()
	{
		if (EventQueue.isDispatchThread()) {
			killProcesses();
			try {
				Settings.save();
			} catch (FileNotFoundException e) {
				log.error("cannot write user preferences");
			}
			System.exit(0);
		} else {
			try {
				EventQueue.invokeAndWait(new ExitJob(this));
			} catch (InterruptedException e) {
				log.debug("Interrupted",e);
			} catch (InvocationTargetException e) {
				log.debug("InvTEx",e);
			}

		}
	}

}
