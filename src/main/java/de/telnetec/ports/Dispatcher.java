/*
 * Coordinates one kernel: a geometric construction together with its view ports, undo history,
 * animations, scripts, layered draw buffers, media attachments and the settings exposed as
 * numbered attributes. A static table maps kernel ids to dispatchers; getInstance and
 * getDispatcher return or create an entry, and dispose removes it and releases the subsystems. New
 * elements usually travel from constructAt or constructAll through registerOutput into
 * registerElement, which merges them into the construction, settles their appearance, shows them
 * in the ports, records them in the history and tells the construction listeners. Drawing runs
 * through redrawIfNeeded and refreshNow, which flush the layer buffers and run script occasions
 * before the ports repaint. Many members further down are second names that forward to the primary
 * methods above them.
 */
package de.telnetec.ports;

import app.ui.AnimationController;
import app.ui.AttributeHolder;
import app.ui.AttributeLoader;
import app.ui.BooleanControl;
import app.ui.CdyCompiler;
import app.ui.ColorTable;
import app.ui.ComponentFactory;
import app.ui.AttributeKey;
import app.ui.Dialogs;
import app.ui.EnumerationAttribute;
import app.ui.HtmlWriter;
import app.ui.JobExecutor;
import app.ui.KernelComponent;
import app.ui.License;
import app.ui.LoadException;
import app.ui.JythonCompiler;
import app.ui.MenuAction;
import app.ui.MenuBuilder;
import app.ui.ActionFactory;
import app.ui.MenuContext;
import app.ui.MenuNames;
import app.ui.Messages;
import app.ui.ModeObservable;
import app.ui.ObservableBoolean;
import app.ui.ObservableObject;
import app.ui.ObserverList;
import app.ui.PlatformInfo;
import app.ui.Preferences;
import app.ui.Script;
import app.ui.ConstructionFiles;
import app.ui.ScriptTreeModel;
import app.ui.ScriptWriter;
import app.ui.SharedErrorLog;
import app.ui.StringAttribute;
import app.ui.StyleDefaults;
import app.ui.JRubyCompiler;
import app.ui.ToolbarBuilder;
import app.ui.UndoHistory;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.Application;
import de.telnetec.CindyApplet;
import de.telnetec.Version;
import de.telnetec.actions.AlgorithmAction;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.animations.AnimationManager;
import de.telnetec.animations.AnimationState;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.Communicator;
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.Command;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.DeleteEdit;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.GeometryObserver;
import de.telnetec.geometry.I2GAttributes;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SelectableElement;
import de.telnetec.geometry.formula.FormulaContext;
import app.ui.ScriptCompiler;
import de.telnetec.hardware.HardwareView;
import de.telnetec.math.Complex;
import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.strokes.StrokeSet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

public final class Dispatcher implements
  KernelComponent,
  AttributeHolder,
  SelectableElement
{
  /**
   * Shared log used when a kernel id clash is found in the constructor and when setCompatibility
   * fails.
   */
  private static final SharedErrorLog log = SharedErrorLog.getInstance();

  public AnimationManager animationManager;
  public AnimationState animationState;

  /**
   * Working state between newScript, appendScript and endScript: the name, target and compiler
   * class of the script being collected.
   */
  private String                scriptName, scriptTarget, scriptCompiler;
  /**
   * Both stay null until getFunctionModule builds the compiler registry on first use; the
   * constructor sets them to null explicitly.
   */
  private HashMap               functionMap;
  private ArrayList             functionList;

  /**
   * Its values are MenuContexts; clearPorts removes each one from ports before emptying the map.
   */
  public HashMap portMap = new HashMap();
  private File                  file;
  public  String                fileName, fileDirectory;
  public double scale;
  /**
   * Set by setViewPort; screenDeltaX and screenDeltaY use it as the screen origin, and getViewX
   * and getViewY dehomogenize it in place.
   */
  public  Vec viewOffset = new Vec(0,0,0);
  /**
   * The port passed to every script occasion and used by the screen delta methods; it is null
   * until setViewPort runs.
   */
  ViewPort currentPort;

  /**
   * addApplet keeps it free of duplicates, and removeApplet disposes the whole kernel once it
   * becomes empty.
   */
  private Vector applets = new Vector();                    // the list of all applets assigned to the Model
  /**
   * Both idents start from the stored preference ("default" for top, "port" for bottom when
   * nothing is stored); setToolbarIdent can write them back under the same keys.
   */
  private String topToolbarIdent = Preferences.getStringOrDefault("cinderella.curtoolbarident.top", "default");
  private String bottomToolbarIdent = Preferences.getStringOrDefault("cinderella.curtoolbarident.bottom", "port");


  public AppletContext          appletContext;
  public Applet                 applet;
  public java.awt.Point         location  = new java.awt.Point(100,100);
  public AnimationController    updater;
  public PointConstructor                    portManager;
  public Construction                   construction;
  public PortCollection                 ports;
  public HardwareView                   hardware;
  public UndoHistory                    history;
  public ColorTable                     colorScheme;
  public StyleDefaults                     viewport;
  private ExerciseModel selectionModel;
  public ActionFactory           menuBuilder;
  /**
   * Built with this dispatcher; dispose releases it first and then sets it to null.
   */
  public CoordinateFormat              eventHandler = new CoordinateFormat ( this );

  /**
   * ConstructionListeners told by notifyListeners, notifyElementChanged and deleteElement;
   * unloadObject adds the current graph algorithm here and removes the previous one.
   */
  private Vector listeners = new Vector();
  public  String                kernelId;


  /**
   * Parsed in initAltModes from the "dispatcher.altmodes" preference; that step is skipped when
   * headless, so this can be null and findAltMode checks for that.
   */
  private MenuAction[] altModes;
  private GraphAlgorithm graphAlgorithm;
  private LinkedList pendingObjects = new LinkedList();
  public  int         counter;

  public ObservableObject        messageBox;
  /**
   * The three click modes; initAltModes starts all three on the same Move mode. Attribute 55 reads
   * and sets secondaryMode, and attribute 54 reads and sets tertiaryMode.
   */
  public ModeObservable          primaryMode         = new ModeObservable ("mode",        true, this );
  public ObservableObject        secondaryMode       = new ObservableObject ("mode2",       true );
  public ObservableObject        tertiaryMode        = new ObservableObject ("mode3",       true );
  public ObservableBoolean       animController      = new ObservableBoolean("animcontroller", true, true);

  public static boolean          verbose;
  private boolean                hasCustomActions;


  public boolean                 enabled             = true;
  /**
   * Created by getScriptEngine, which the constructor calls, so it is non-null from construction
   * until dispose sets it to null.
   */
  ScriptTreeModel script;

  ArrayList observers = new ArrayList();
  public  boolean               autoRedraw = true;
  /**
   * True only while setAttribute runs; loadAttribute checks it to skip the side effects of
   * attributes 162 and 299 during that call.
   */
  private boolean loading;

  /**
   * Set only by loading attributes 306 to 309 as decimal BigIntegers; getAttributeValue reads them
   * back through toString.
   */
  private BigInteger  drmCode1, drmCode2, drmCode3, drmCode4;

  /**
   * MediaEntry list written by writeMedia; addMedia skips an entry already present, while
   * readMedia appends every image it reads.
   */
  ArrayList attachments = new ArrayList(5);

  private AutosaveTask autosave;

  /**
   * Created in getScriptEngine together with script, and formulaContext is assigned the same
   * object at that point.
   */
  public FormulaContext formulaEngine;
  /** the formula engine under the name the elements read it by: the same object */
  public FormulaContext formulaContext;

  /**
   * Visibility of the buffers below and above the 256 numbered layers, switched by setLayerEnabled
   * with a layer outside -128..127.
   */
  private boolean negativeLayerVisible = true;
  private boolean positiveLayerVisible = true;

  public DrawMode drawMode = new DrawMode();

  // all running dispatchers, keyed by their kernel id
  public static final Hashtable instances = new Hashtable(3,0.75f);

  /**
   * One executor shared by every dispatcher; callers pass this so it knows which kernel to update,
   * and dispose removes this kernel from it.
   */
  public static JobExecutor displayUpdater = new JobExecutor();
  public MenuAction[] helpMenu, fileMenu, editMenu, mainMenu, scriptMenu;

  private StringBuffer scriptBuffer;

  /**
   * The attribute list that getAttributes returns; the constructor fills it, and loading attribute
   * 299 can remove the license-gated entries.
   */
  private Vector toolbarItems;
  /**
   * Returned by getChildren, in the order animationManager, updater, animationState, viewport,
   * colorScheme.
   */
  private AttributeHolder[] subsystems;

  /**
   * Static, so every constructed dispatcher overwrites them; an instance's toolbarItems keeps the
   * menu objects that were current when it was built.
   */
  private static EnumerationAttribute yModeMenu, zModeMenu, languageMenu, actionMenu;

  /**
   * The last argument of each key equals the case label under which getAttributeValue and
   * loadAttribute handle it, for example 298 for autoRedraw and 301 for the drmChangeSetting.
   */
  private static AttributeKey autoRedrawSetting   = new BooleanControl(13, 47, 50, 298);
  private static AttributeKey sceneNameSetting    = new SceneNameControl(15, 71, 10, 299);
  private static StringAttribute scriptSetting   = new StringAttribute(15, 71, 20, 300);
  /**
   * The only values attribute 301 accepts; drmIndex stores the position of the chosen one.
   */
  private static final String[] drmChangeKeys = {"drm.change.unlimited", "drm.change.0", "drm.change.1"};
  private static EnumerationAttribute drmChangeSetting = new EnumerationAttribute(15, 71, 30, 301, drmChangeKeys);
  private static BooleanControl drmKey1Setting      = new BooleanControl(15, 71, 40, 302);
  private static BooleanControl drmKey2Setting      = new BooleanControl(15, 71, 50, 303);
  private static BooleanControl drmKey3Setting      = new BooleanControl(15, 71, 60, 304);
  private static BooleanControl drmKey4Setting      = new BooleanControl(15, 71, 70, 305);
  private static StringAttribute drmValue1Setting   = new StringAttribute(16, 71, 0, 306);
  private static StringAttribute drmValue2Setting   = new StringAttribute(16, 71, 0, 307);
  private static StringAttribute drmValue3Setting   = new StringAttribute(16, 71, 0, 308);
  private static StringAttribute drmValue4Setting   = new StringAttribute(16, 71, 0, 309);


  /**
   * Start from License and are replaced by attributes 299 and 300; isFullLicense compares
   * licenseName against License.getName().
   */
  private String licenseName = License.getName();
  private String licenseText = License.getCopyright();
  /**
   * 0 selects "drm.change.unlimited" until attribute 301 is loaded.
   */
  private int drmIndex = 0;
  /**
   * Starts from License.isFree() and is attribute 303; drawTitleLayer writes licenseText only
   * while it is true.
   */
  public boolean showAxes = License.isFree();
  private boolean showLabels=false, showComments=false, showBackground = false;

  /**
   * AfterLoadListeners called by fireFileChanged, which runs from setFile and refresh.
   */
  private Vector afterLoadListeners = new Vector();

  public int redrawCounter;

  // layer buffers: one below, 256 numbered ones, one above
  DrawBuffer negativeLayer = new DrawBuffer();
  /**
   * A layer number n is stored at index n + 128, so -128 maps to 0 and 127 maps to 255;
   * layerEnabled uses the same indexing.
   */
  private DrawBuffer[] layers = new DrawBuffer[256];
  private boolean[] layerEnabled = new boolean[256];
  DrawBuffer positiveLayer = new DrawBuffer();

  /**
   * Set by renderMode for every occasion except 2 and by deleteSelection; redrawIfNeeded clears it
   * and does the full redraw.
   */
  public boolean needsRedraw;
  /**
   * refreshNow flushes the buffers only while this is false and then sets it, so repeated calls
   * between redraws flush once; redrawIfNeeded sets it back to false.
   */
  private boolean layersDirty;

  public PGElement currentElement;
  public Vec mousePosition = new Vec(0,0,0);
  public String statusText = "";

  private String documentText = "";
  private ObserverList geometryObservers = new ObserverList();
  private CindyApplet cindyApplet;

  /**
   * Removes each registered menu context from the port collection before the map itself is
   * emptied, so neither keeps them.
   */
  public final void clearPorts() {
    for (MenuContext menuContext : (Collection<MenuContext>) portMap.values()) {
      ports.removeMenuContext(menuContext);
    }
    portMap.clear();
  }

  public final ExerciseModel getSelectionModel() {
    return selectionModel;
  }
  public final void setSelectionModel(ExerciseModel selectionModel) {
    this.selectionModel = selectionModel;
  }

  @Override
  public final void runCommand (  Command command  ) {
    // The command runs first, so the application event fires after its effects are in place.
    command.execute();
    Application.fireEvent(new CinderellaEvent(this));
  }

  /**
   * Builds and wires every subsystem in an order where later steps rely on earlier ones:
   * construction, history and ports first, then scripts, defaults, pickers and the updater, then
   * animations, aliases and the attribute list.
   */
  private Dispatcher(String kernelId ) {
    System.currentTimeMillis();

    file  = null;
    fileName      = null;
    fileDirectory = null;

    this.kernelId = kernelId;
    // A clash is only logged; construction goes on, and the put below replaces the existing entry
    // for this id in instances.
    if ( instances.get(kernelId) != null )
      log.logErrorWithTrace("kernelID " + kernelId + " is in use!", new IllegalAccessException(this.kernelId));
    construction = new Construction();
    // The construction gets its repaint observer and its back reference before anything else can
    // add elements to it.
    construction.addObserver(new RepaintListener(this));
    construction.setDispatcher(this);

    // The kernel is entered in instances before the subsystems below are created.
    instances.put(kernelId, this);

    history       = new UndoHistory              (this);
    ports         = new PortCollection            ();
    selectionModel        = new ExerciseModel                  ( this );

    colorScheme   = new ColorTable();
    ColorSchemeObserver obs = new ColorSchemeObserver(this);

    colorScheme.addObserver(obs);
    functionList  = null;
    functionMap   = null;

    // Creates script, formulaEngine and the ScriptObserver now, so script is already set when the
    // remaining subsystems are built.
    getScriptEngine();
    viewport      = new StyleDefaults                ( this );
    portManager   = new PointConstructor              ( this );
    menuBuilder        = new ActionFactory           ( this );
    messageBox    = new ObservableObject("message");
    addGeometryObserver ( new MessageObserver ( this ) );
    // updater must exist before initAnimations, which hands it the animation state and manager.
    updater       = new AnimationController       ( this );
    initAnimations();
    // The second names are assigned only after initAnimations, so animation refers to the real
    // manager rather than null; dispose sets them all back to null.
    elementManager = construction; undoManager = marker = history; animation = animationManager; interactionHandler = portManager; defaultAttributes = viewport;
    scene = portManager;

    subsystems = new AttributeHolder[] {
      animationManager,
      updater,
      animationState,
      viewport,
      colorScheme
    };

    toolbarItems = new Vector();
    String[] items;
    // Headless runs skip the alternative modes, leaving altModes unset and the static zModeMenu
    // and yModeMenu as they were.
    if (!PlatformInfo.headless) {
      initAltModes();
    }

    String l1;
    // Runs only when a language list is stored and is not exactly "en"; each comma-separated token
    // becomes "locale.<token>", so "de,fr" gives {"locale.de", "locale.fr"} as the items of the
    // menu with id 162.
    if ((l1 = Preferences.getString("cinderella.languages")) != null && !l1.equals("en")) {
      Vector locs = new Vector();
      StringTokenizer tz = new StringTokenizer(l1, ",");
      while (tz.hasMoreTokens()) {
        String next = tz.nextToken();
        locs.add("locale." + next);
      }
      items = new String[locs.size()];
      items = (String[]) locs.toArray(items);
      languageMenu = new EnumerationAttribute(11, 37, 0, 162, items);
      // This language menu goes into toolbarItems now; languageMenu is reassigned to the menu-name
      // list just below, so the list holds both objects while the field keeps only the second.
      toolbarItems.add(languageMenu);
    }
    Vector<String> menuList = MenuNames.list();
    items = new String[menuList.size()];
    items = menuList.toArray(items);
    // Menu configuration names from MenuNames become the items of the menu with id 163.
    languageMenu = new EnumerationAttribute(11, 36, 0, 163, items);

    {
      // An empty first item is inserted before the algorithm names; attribute 228 reads as "" when
      // no graph algorithm is set.
      Vector actionnames=AlgorithmAction.getAlgorithmNames();
      actionnames.add(0,"");
      String[] actionItems = new String[actionnames.size()];
      actionItems = (String[]) actionnames.toArray(actionItems);
      actionMenu = new EnumerationAttribute(16, 37, 5, 228, actionItems);
    }

    toolbarItems.add(languageMenu);

    // zModeMenu and yModeMenu are built only by initAltModes, so they are added only in the same
    // non-headless case.
    if (!PlatformInfo.headless) {
      toolbarItems.add(zModeMenu);
      toolbarItems.add(yModeMenu);
    }

    toolbarItems.add(actionMenu);

    {
      // These six settings are always listed; the six below only when the license is full at
      // construction time.
      toolbarItems.add(autoRedrawSetting);
      toolbarItems.add(sceneNameSetting);

      toolbarItems.add(drmValue2Setting);
      toolbarItems.add(drmValue3Setting);
      toolbarItems.add(drmValue4Setting);
      toolbarItems.add(drmValue1Setting);

      // Loading attribute 299 later removes these same six again if the new license name is not
      // full.
      if (isFullLicense()) {
        toolbarItems.add(scriptSetting);
        toolbarItems.add(drmKey3Setting);
        toolbarItems.add(drmKey4Setting);
        toolbarItems.add(drmKey1Setting);
        toolbarItems.add(drmChangeSetting);
        toolbarItems.add(drmKey2Setting);
      }
    }
  }


  /**
   * Builds the alternative click modes and the two menus that choose them; only called when not
   * headless.
   */
  private void initAltModes() {
    // One Move mode object is shared by all three click modes at start.
    BaseMode action = menuBuilder.createMode("modes.Move()", null);
    primaryMode.setValue(action);
    secondaryMode.setValue(action);
    tertiaryMode.setValue(action);

    altModes      = menuBuilder.parseActions(Preferences.getString("dispatcher.altmodes"), false);

    String[] cn = new String[altModes.length];

    // The menu items are the translated mode names, so loadAttribute matches values against
    // translated text too.
    for (int i=0; i<altModes.length; i++)
      cn[i] = Messages.getText(altModes[i].getName());

    // Both menus share the same item array; id 54 drives tertiaryMode and id 55 drives
    // secondaryMode.
    zModeMenu = new EnumerationAttribute(11, 36, 0, 54, cn);
    yModeMenu = new EnumerationAttribute(11, 36, 0, 55, cn);
  }

  @Override
  public final AttributeHolder[] getChildren() {
    return subsystems;
  }

  @Override
  public final void setAttribute ( ValueEvent formula, ValueEvent value ) {
    // The flag brackets the generic loader so loadAttribute, reached through it, skips side
    // effects such as the locale switch and port notifications.
    loading = true;
    AttributeLoader.applyAttribute(this, formula, value);
    loading = false;
  }
  @Override
  public final void setAttributeByName(String key, String value) {
    AttributeLoader.applyAttributeByName(this, key, value);
  }

  @Override
  public final void addGeometryObserver(GeometryObserver x) {
    geometryObservers.add(x);
  }
  @Override
  public final void removeGeometryObserver(GeometryObserver x) {
    geometryObservers.remove(x);
  }

  /**
   * Maps each attribute id to the current value: click mode names, locale, menu name, graph
   * algorithm name, flags, license strings and the four codes; any other id throws
   * UnsupportedAttributeException.
   */
  @Override
  public final Object getAttributeValue(AttributeKey c, CoordinateFormat conv) throws UnsupportedAttributeException {
    switch (c.getId()) {
      case 54:
        {
          MenuAction mn = (MenuAction) tertiaryMode.getValue();
          return Messages.getText(mn.getName());
        }
      case 55:
        {
          MenuAction mn = (MenuAction) secondaryMode.getValue();
          return Messages.getText(mn.getName());
        }
      case 162:
        // A German locale, whose toString is "de", yields "locale.de", matching the items built in
        // the constructor.
        return "locale." + Messages.getLocale().toString();
      case 163:
        return Messages.getText(Preferences.getString("cinderella.menuname"));
      case 228:
        // An absent graph algorithm reads as the empty first item of the action menu.
        if (graphAlgorithm==null)
          return "";
        else
          return graphAlgorithm.getName();
      case 298:
        return autoRedraw;
      case 299:
        return licenseName;
      case 300:
        return licenseText;
      case 301:
        // The index set when attribute 301 was loaded picks the stored key.
        return drmChangeKeys[drmIndex];
      case 302:
        return showBackground?Boolean.TRUE:Boolean.FALSE;
      case 303:
        return showAxes?Boolean.TRUE:Boolean.FALSE;
      case 304:
        return showLabels?Boolean.TRUE:Boolean.FALSE;
      case 305:
        return showComments?Boolean.TRUE:Boolean.FALSE;
      case 306:
        return drmCode1.toString();
      case 307:
        return drmCode2.toString();
      case 308:
        return drmCode3.toString();
      case 309:
        return drmCode4.toString();
      default:
        throw new UnsupportedAttributeException(this, c, null);
    }
  }
  @Override
  public final Vector getAttributes() {
    return toolbarItems;
  }
  /**
   * Applies one loaded attribute value by id; unknown ids throw UnsupportedAttributeException, and
   * an unknown value for 301 throws LoadException.
   */
  @Override
  public final void loadAttribute(AttributeKey formula, Value value) throws LoadException, UnsupportedAttributeException {
    switch (formula.getId()) {

      case 54:
        {
          // The value is compared with each translated mode name; when none matches nothing
          // changes and the method returns normally.
          String actionName = value.getString();
          for (int i=0; i<altModes.length; i++) {
            MenuAction m = altModes[i];
            String s = Messages.getText(m.getName());

            if (s.equals(actionName)) {
              tertiaryMode.setValue(m);
              // After a match the new click modes are saved through the application so
              // setCurrentSubmenu and set3DSubmenu can restore them later.
              Application.getInstance();
              Application.saveClickModes(this);

              return;
            }
          }
        }
        return;

      case 55:
        {
          String actionName = value.getString();
          for (int i=0; i<this.altModes.length; i++) {
            MenuAction m = this.altModes[i];
            String s = Messages.getText(m.getName());

            if (s.equals(actionName)) {
              secondaryMode.setValue(m);
              Application.getInstance();
              Application.saveClickModes(this);

              return;
            }
          }
        }
        return;

      case 162:
        {
          // The language list is read before the loading check; during setAttribute the stored
          // locale is left as it is.
          String locales = Preferences.getString("cinderella.languages"), locName;
          if (loading)
            /* IGNORE INITIAL SETTING FROM PREFERENCES */
            return;
          StringTokenizer tz = new StringTokenizer(locales, ",");
          while (tz.hasMoreTokens()) {
            locName = tz.nextToken();
            // Only a token whose "locale."-prefixed form equals the value switches the locale,
            // stores it in the preferences, rebuilds the menus and reinstalls the look and feel;
            // with no match the switch is left through break.
            if (("locale." + locName).equals(value.getString())) {
              Locale loc = Messages.parseLocale(locName);
              Messages.setLocale(loc);
              Preferences.setString("cinderella.locale", loc.toString());
              String m2 = Messages.getMessage("aboutMessage");
              Preferences.setString("ensureLocale", m2);
              Application.getInstance().rebuildMenus();
              ComponentFactory.installLookAndFeel();
              return;
            }
          }
          break;
        }
      case 163:
        {
          Vector menuList = MenuNames.list();
          for (int i=0; i<menuList.size(); i++) {
            String item = (String) menuList.elementAt(i);
            if (item.equals(value.getString())) {
              // The matching item is stored without its last five characters, so an item of 12
              // characters keeps its first 7; every matching item is handled, not just the first.
              Preferences.setString("cinderella.menuname", item.substring(0, item.length()-5));
              ComponentFactory.installLookAndFeel();
            }
          }
          return;
        }
      case 228:
        return;
      case 298:
        autoRedraw = value.getBoolean();
        return;
      case 299:
        // Port listeners are notified once with null before the change and once with this
        // dispatcher after it, and not at all while loading.
        if (!loading)
          Application.getInstance().notifyPortChanged((Dispatcher)null);
        // licenseName must be assigned before isFullLicense runs, since that check reads this
        // field.
        licenseName = value.getString();
        if (!loading && !isFullLicense()) {
          toolbarItems.remove(scriptSetting);
          toolbarItems.remove(drmKey3Setting);
          toolbarItems.remove(drmKey4Setting);
          toolbarItems.remove(drmKey1Setting);
          toolbarItems.remove(drmChangeSetting);
          toolbarItems.remove(drmKey2Setting);
        }
        if (!loading)
          Application.getInstance().notifyPortChanged(this);
        return;
      case 300:
        licenseText = value.getString();
        return;
      case 301:
        {
          // The value must equal one of drmChangeKeys exactly; its position becomes drmIndex.
          String change = value.getString();
          for (int i=0; i<drmChangeKeys.length; i++) {
            String drm = drmChangeKeys[i];
            if (drm.equals(change)) {
              drmIndex = i;
              return;
            }
          }
          throw new LoadException("Unkown value " + change + " for " + formula);
        }
      case 302:
        showBackground = value.getBoolean();
        return;
      case 303:
        showAxes = value.getBoolean();
        return;
      case 304:
        showLabels = value.getBoolean();
        return;
      case 305:
        showComments = value.getBoolean();
        return;
      case 306:
        // The text must be a decimal integer; otherwise the NumberFormatException from BigInteger
        // propagates to the caller.
        drmCode1 = new BigInteger(value.getString());
        return;
      case 307:
        drmCode2 = new BigInteger(value.getString());
        return;
      case 308:
        drmCode3 = new BigInteger(value.getString());
        return;
      case 309:
        drmCode4 = new BigInteger(value.getString());
        return;
      default:
        throw new UnsupportedAttributeException(this, formula, value);
    }
  }

  /**
   * True only when the loaded license name equals the running license name and that name is not
   * "Evaluation License".
   */
  private boolean isFullLicense() {
    if (License.getName().equals(licenseName) &&
        !License.getName().equals("Evaluation License"))
      return true;
    return false;
  }
  public final void addAnimation(ValueEvent animation) {
    // Values that are not Animatable are ignored; for the others the element gets this dispatcher
    // before the updater starts animating it.
    if (animation.value instanceof Animatable) {
      animation.element.setDispatcher(this);
      updater.addAnimated((Animatable) animation.value);
    }
  }

  /**
   * Creates the manager and state only when missing, so after resetAnimations the same objects are
   * reused and only rewired to this dispatcher and the updater.
   */
  private void initAnimations() {
    if (animationManager==null)
      animationManager = new AnimationManager(this);
    if (animationState==null)
      animationState = new AnimationState(this);
    animationState.setDispatcher(this);
    animationManager.setDispatcher(this);
    updater.setAnimationState(animationState);
    // The manager itself is registered as an animated object with the updater.
    updater.addAnimated( (Animatable) animationManager);
    updater.setAnimationManager(animationManager);
  }
  private void resetAnimations() {
    animationManager.reset();
    animationState.reset();
    updater.reset();
  }

  /**
   * Resets the kernel to an empty document: hardware, animation clock, autosave, construction,
   * selection model, history, ports, registry entry and animations, then reattaches the ports and
   * tells the file listeners.
   */
  public final void refresh() {
    if (hardware!=null) {
      hardware.reset();
      hardware.repaint();
    }
    animationState.clock.setMode(2);
    Application.getInstance();
    clearAutosave();
    construction.clear();
    // A new selection model replaces the old one, which is not disposed here.
    selectionModel = new ExerciseModel ( this );
    history.clear();

    ports.clear();

    DispatcherRegistry.lookup( this ).reset();
    // Animations are reset before initAnimations wires them to the updater again, since
    // updater.reset runs inside resetAnimations.
    resetAnimations();
    initAnimations();
    ports.attach(this);
    fireFileChanged();
    displayUpdater.update(this );
  }


  /**
   * Cancels any running autosave task and forgets it, so the next startAutosave creates a new one.
   */
  private void clearAutosave() {

    if (autosave!=null)
      autosave.cancel();

    this.autosave = null;
  }

  @Override
  public String toString() { return "Dispatcher["+kernelId+"]"; }

  public Dispatcher() {
    this ( newKernelId() );
  }

  /**
   * Uses the current time in milliseconds as text; when that id is taken, the loop repeats until
   * the clock moves to a free value.
   */
  private static String newKernelId() {
    String kernelId;
    do {
      kernelId = "" + System.currentTimeMillis();
    } while( instances.get ( kernelId ) != null );
    return kernelId;
  }

  public final void setApplet(CindyApplet a) {
    this.cindyApplet = a;
  }

  /**
   * With an applet the applet refreshes; otherwise the script engine resets its scripting.
   */
  public final synchronized void refreshWindow() {
    if (cindyApplet!=null) {
      cindyApplet.refresh();
    } else {
      this.script.resetScripting();
    }
  }


  public final void addElement(PGElement e) {
    // The default style is applied and highlight and layer are reset before the element reaches
    // the construction and the ports.
    e.applyStyle(viewport);
    e.appearance.highlighted = false;
    e.appearance.layer = 0;

    construction.addElement(e);
    ports.addElement(e);
  }

  public final void removeElement(PGElement e) {
      construction.removeElement(e);
      ports.removeElement(e);
  }


  public final void refreshConstruction() {
    redrawIfNeeded();
    ports.refresh();
  }

  /**
   * invokeAndWait returns only after the task has run, so the port is in the collection when
   * addPort returns.
   */
  public final void addPort(ViewPort port) {
    // the ports are drawn on the job thread, so a new one joins them there (closeAndClear removes
    // one there too)
    app.ui.LayoutHelper.invokeAndWait(new app.ui.Task() {
      public void execute() {
        ports.addPort(port);
      }

      public void finish() {
      }
    });
  }

  /**
   * Sends constructionChanged to each listener, the same as notifyListeners; the hint is not
   * passed on.
   */
  private void notifyElementChanged(PGElement hint) {
    for (ConstructionListener n : (Vector<ConstructionListener>) listeners) {
      n.constructionChanged();
    }
  }

  public final void notifyListeners() {
    for (ConstructionListener n : (Vector<ConstructionListener>) listeners) {
      n.constructionChanged();
    }
  }

  /**
   * Registers a ConstructionListener; distinct from the public addListener below, which takes
   * AttributeListeners.
   */
  private void addListener(ConstructionListener listener) {
    listeners.add(listener);
  }

  /**
   * Merges element into the construction and returns the element actually kept, which can be an
   * existing equal one. For a non-virtual input it settles the kept element's appearance and
   * visibility with history records, shows it in the ports if not yet there, and tells listeners
   * only when the input itself was kept.
   */
  public final PGElement registerElement(PGElement element) {
      // this also adds the dependencies of element
      PGElement cElement = construction.register ( element, this );

      element.getAnimation();

      // When an existing element is kept instead of the new one, the kept element's dependencies
      // are cut.
      if ( cElement != element ) {
          cElement.cutDependencies();
      }

      if (!element.isVirtual()) {
          // z is the kept element's appearance before any change; later steps compare and record
          // against this object.
          ColorInfo z = cElement.appearance;

          // A kept virtual element takes the new appearance but is hidden, and both changes go
          // into the history.
          if (cElement.isVirtual()) {
              cElement.setAppearance(element.appearance);
              cElement.setShown(false);
              history.recordAppearance ( cElement, null, z );
              history.recordVisibility ( cElement,  true, false );
          }
          // A fully transparent appearance gets the default alpha; the copy d keeps the old state
          // for the history record, so alpha 0 becoming the viewport's alpha can be undone.
          if (z.getAlpha()==0) {
              ColorInfo d = new ColorInfo(z);

              z.setAlpha(viewport.getAlpha());

              history.recordAppearance(cElement, d, z);
          }

          if (!cElement.isActive()) {
              cElement.setActive(true);
          }

          if (!cElement.inPorts) {
            // singleReg is true when the selection model is active and an existing element was
            // kept; then the kept element keeps its own appearance and the appearance is logged
            // through ExerciseModel.
            boolean singleReg =
            (selectionModel.getActive() && cElement != element);

            if (!singleReg)
              cElement.setAppearance(element.appearance);

              PGElement el = cElement;
              // Only elements not marked hidden are shown and flagged inPorts; a hidden one is
              // still added to history.addedElements.
              if ( !el.hidden ){
                  ports.showElement(el, this);
                  el.inPorts = true;
              }

              history.addedElements.add(cElement);

              if (singleReg) {
                  ExerciseModel.logElementAppeared();
              }
          }
          // Identity check: an element still on the shared default appearance gets a style of its
          // own.
          if (z==ColorInfo.DEFAULT)
              cElement.applyStyle(viewport);
      }

      // The kept element's algorithm gets the current construction timestamp whether or not it was
      // new.
      cElement.algorithm.setTimestamp(construction.getTimestamp());

      if ( cElement == element ) {
        notifyElementChanged(cElement);
      }

      if ( this.animationManager != null)
        animationManager.update();

      return cElement;
  }

  public static void markElementDirty(PGElement pgElement) {
    pgElement.appearance.setDirty(true);
  }

  /**
   * Adds an element read from a file without merging appearance or notifying listeners; only a
   * newly added element is recorded in the history.
   */
  public final PGElement prepareElement(PGElement element) {
    PGElement cElement;
    cElement = construction.addElement ( element, this );
    cElement.setDispatcher(this);
    // as in registerElement: an element read from a file gets an appearance of its own
    if (cElement.appearance == ColorInfo.DEFAULT)
      cElement.applyStyle(viewport);
    if (element == cElement)
      history.addedElements.add(cElement);
    return cElement;
  }

  /**
   * Like prepareElement but through addElementIfNew, and without applying a style.
   */
  public final PGElement copyElement(PGElement element) {
    PGElement cElement;
    cElement = construction.addElementIfNew ( element, this );
    cElement.setDispatcher(this);
    if (element == cElement)
      history.addedElements.add(cElement);
    return cElement;
  }


  /**
   * Removes one element from every place that tracks it: construction flag, animations, active
   * state, history additions, ports, registration and finally the listeners, which receive the
   * name saved at the start; it returns true.
   */
  public final boolean deleteElement( PGElement element ) {
    // The name is taken first so listeners still get it after the element has been unregistered.
    String primary = element.name;

    construction.setFlag ( element, false );

    if ( element.getAnimation() != null )
    {
      animationManager.removeAnimation( element.getBehavior() );
    }

    element.setActive(false);
    history.addedElements.remove(element);

    ports.forgetElement(element);

    // Temporary elements are not unregistered from the construction.
    if ( !element.isTemporary() ) {
      construction.unregister(element, this);
    }

    // Each listener gets elementRemoved and then constructionChanged before the next listener is
    // told.
    for (ConstructionListener n : (Vector<ConstructionListener>) listeners) {
      n.elementRemoved(element, primary);
      n.constructionChanged();
    }
    return true;
  }


  public final void refreshAllPorts() {
    construction.refreshAll();
    ports.refreshAll();
  }

  public final void recalculateAll() {
    construction.recalculate();
  }

  /**
   * Repopulates every port with the construction's elements through populatePort and then
   * schedules a display update.
   */
  public final void clearConstruction() {
    for (int i = 0; i < this.ports.size(); i++) {
      populatePort(this.ports.get(i));
    }

    displayUpdater.update(this);
  }

  public final void populatePort(ViewPort port) {
    for (Iterator i = construction.elements.iterator(); i.hasNext();) {
      PGElement element = (PGElement) i.next();
      showInPort(element, port);
    }
    // Text ports also rebuild their text after the elements are in place.
    if (port instanceof TextPort) {
      ((TextPort) port).updateText();
    }
  }

  /**
   * Shows an element that is either already in ports or not virtual; virtual elements never shown
   * before are skipped.
   */
  public final void showInPort(PGElement element, ViewPort port) {
    boolean isNewElement = !element.isVirtual();

    if ( element.inPorts || isNewElement ) {
      // The element is removed before being added, so the port receives it fresh whether or not it
      // held it already.
      port.removeElement ( element );
      port.addElement ( element, this );
      element.inPorts = true;
    }
  }

  public final void removePort(ViewPort frame) {
    // The history refreshes for the frame before the port leaves the collection.
    this.history.refreshAll(frame);
    ports.removePort(frame);
  }

  /**
   * @return <code>true</code> if the construction has changed or the hardware is busy
   */
  public final boolean isChanged() {
    // False only when the construction is unmodified and no busy hardware view exists.
    if (!construction.modified && ( hardware == null || !hardware.isBusy() ))
      return false;
    return true;
  }

  public final void saveState(PrintWriter out) {
    if (script != null)
      script.write(out);
  }

  /**
   * Only the real parts are used and truncated, so 12.9 becomes 12; java.awt.Color throws
   * IllegalArgumentException for a component outside 0..255.
   */
  public final void setColor(Complex index, Complex u0, Complex u1, Complex u2) {
    colorScheme.setColor((int) index.re, new Color(
        (int) u0.re,
        (int) u1.re,
        (int) u2.re ));
  }

  public final void setBackgroundColor(Complex u0, Complex u1, Complex u2) {
    colorScheme.setBackground ( new Color (
        (int) u0.re,
        (int) u1.re,
        (int) u2.re ) );
  }

  public final void setBlackColor(Complex u0, Complex u1, Complex u2) {
    colorScheme.setBlack ( new Color (
        (int) u0.re,
        (int) u1.re,
        (int) u2.re ) );
  }

  public final void setHighlightColor(Complex u0, Complex u1, Complex u2) {
    colorScheme.setHighlight ( new Color (
        (int) u0.re,
        (int) u1.re,
        (int) u2.re ) );
  }


  /**
   * Writes the kernel's settings script in this order: kernel attributes, background, black and
   * highlight colors, palette entries, graph algorithm, top toolbar and finally each port.
   */
  public final void saveSettings(PrintWriter out) {
    ScriptWriter writer = new ScriptWriter(out);

    writer.writeObject("kernel", (AttributeHolder) this);


    writer.writeColor("kernel.setBackgroundColor", colorScheme.getBackground());
    writer.writeColor("kernel.setBlackColor", colorScheme.getBlack());
    writer.writeColor("kernel.setHighlightColor", colorScheme.getHighlight());
    // Only the first 22 palette entries are compared, and only those differing from the default
    // palette are written.
    for (int index = 0; index < 22; index++) {
      if (!colorScheme.colorTable[index].equals(ColorTable.defaultPalette[index])) {
        writer.writeIndexedColor("kernel.setColor", index, colorScheme.colorTable[index]);
      }
    }

    if (graphAlgorithm != null) {
      writer.openObject("object", graphAlgorithm.getClass().getName());
      graphAlgorithm.write(writer);
      writer.closeObject();
    }

    Object v = Boolean.FALSE;
    try {
      // If the application does not support the toolbar setting, v stays FALSE and no toolbar
      // script is written.
      v = Application.getInstance().getAttributeValue(Application.showToolbarSetting, (CoordinateFormat) null);
    } catch (UnsupportedAttributeException e1) {
      // keep the default
    }
    if ((Boolean) v) {
      ToolbarBuilder.writeToolbarScript(
          out,
          "top",
          getToolbarIdent("top"),
          this);
    }

    for (int i = 0; i < ports.size(); i++) {
      ViewPort f_ = ports.get(i);
      writer.openObject("port", f_.getIdentifier());
      f_.write(writer);
      writer.closeObject();
    }
  }


  public final void loadToolbar( Complex index,  ValueEvent position,  ValueEvent items) {
    // The toolbar index is the truncated real part of the complex argument.
    ToolbarBuilder.loadToolbar( this, (int) index.getReal(), position.text, items.text );
  }

  public final void loadMetaToolbar( ValueEvent position, ValueEvent kernel) {
    // The ident is also stored in the preferences, unlike the non-storing call in postLoad.
    setToolbarIdent(position.text, kernel.text, true);
  }


  /** Instantiates the class named by prefix and name via reflection, or returns null. */
  public static Object createInstance(String name,
      String prefix) {
    Object result = null;
    try {
      // The class name is the prefix followed by the name, so prefix "a.b." and name "C" load
      // "a.b.C"; a missing class gives null without output.
      Class namedClass = Class.forName(prefix.concat(name));

      try {
        result = namedClass.newInstance();
      } catch (InstantiationException e1) {
        // Instantiation failures are printed and null is returned.
        e1.printStackTrace();
      } catch (IllegalAccessException e2) {
        e2.printStackTrace();
      }
    } catch (ClassNotFoundException e) {
      // no such class: result stays null
    }
    return result;
  }

  public final void showStatus(String z) {
    // The message box is used unless the preferences are sandboxed; otherwise the applet status
    // line is used, and the text is dropped when applet or context is missing.
    if (messageBox != null && ! Preferences.isSandboxed() ) {
      messageBox.setValue(z);
      return;
    }
    if ( this.cindyApplet!=null && this.appletContext!=null )
      this.appletContext.showStatus(z);
  }

  public final void addConstraint( Free v) {
    construction.applyLocus( v );
  }

  public final Communicator getCommunicator() {
    return null;
  }

  /**
   * The primary mode is deactivated around the deletion and activated again afterwards, and a
   * redraw is requested.
   */
  public final void deleteSelection() {
    ((BaseMode) primaryMode.value).onDeactivate();
    boolean deleteImportant = deleteElements(construction.elements.getSelection());
    if (deleteImportant) {
      Dialogs.showMessage(
          Messages.getMessage("deleteImportantTitle"),
          Messages.getMessage("deleteImportantMsg"), null, 2);
    }
    needsRedraw = true;

    ((BaseMode) primaryMode.value).onActivate();
  }

  /**
   * Marks the given elements, lets the construction collect the marked set, deletes that set and
   * records one DeleteEdit for undo.
   */
  public final boolean deleteElements(List deleteElements) {
    construction.elements.clearMarks();

    for (int i=deleteElements.size()-1; i>=0; i--) {
      final PGElement element = (PGElement) deleteElements.get(i);
      element.setMarked(true);
    }

    // After this the construction's marked list, not the argument, decides what is removed.
    construction.collectMarked();

    ArrayList removes = construction.elements.getMarked();
    ArrayList copyBase = new ArrayList();

    // Elements go from last to first, while add(0, ...) rebuilds the names in forward order:
    // removes [A, B, C] deletes C, B, A and leaves copyBase as [A, B, C], matching removes index
    // by index.
    for (int i = removes.size()-1; i>=0; i-- ) {
      final PGElement element = (PGElement) removes.get(i);
      final String el = element.name;
      deleteElement(element);
      copyBase.add(0, el); // preserve order for index invariance
    }

    // An empty deletion records no undo step.
    if (!removes.isEmpty())
      history.addEdit ( new DeleteEdit(this, removes, copyBase));
    ports.update();
    displayUpdater.update(this);
    return false;
  }


  public final PGElement construct(Algorithm a, PGElement[] from, boolean make) {
    return constructAt(a, from, 0, make);
  }

  /**
   * Prepares the algorithm in a fixed order, timestamp, inputs, dispatcher, recalc, prepare,
   * finish, before output res is registered; a res outside the output array throws
   * ArrayIndexOutOfBoundsException.
   */
  public final PGElement constructAt(Algorithm a, PGElement[] from, int res, boolean make) {
    a.setTimestamp(construction.getTimestamp());
    a.setInputs(from);
    a.setDispatcher(this);
    a.recalc();
    a.prepare();
    a.finish();
    return registerOutput(a, res, make, null);
  }

  public final PGElement[] constructAll(Algorithm a, PGElement[] from, boolean make) {
    a.setTimestamp(construction.getTimestamp());
    a.setInputs(from);
    a.setDispatcher(this);
    a.recalc();
    a.prepare();
    a.finish();
    // Each output is registered separately, so the result can contain existing elements that
    // registerElement kept instead of new ones.
    PGElement[] result = new PGElement[a.getOutputs().length];
    for (int i = 0; i < a.getOutputs().length; i++) {
      result[i] = registerOutput(a, i, make, null);
    }
    return result;
  }

  public final PGElement constructHidden(Algorithm a, PGElement[] from, boolean make) {
    a.setTimestamp(construction.getTimestamp());
    a.setInputs(from);
    a.setDispatcher(this);
    a.recalc();
    a.prepare();
    a.finish();
    // Every output is hidden, not just the returned first one, before registration, which shows
    // only elements that are not hidden.
    for (int i = 0; i < a.getOutputs().length; i++) {
      PGElement res = a.getOutputs()[i];
      res.hidden = true;
    }
    // Only the first output is registered, with make false.
    PGElement first = registerOutput(a, 0, false, null);
    return first;
  }

  public final PGElement reconstruct(PGElement from, int res, boolean make) {
    return registerOutput(from.algorithm, res, make, null);
  }

  /**
   * Registers output res of the algorithm; with make false it marks the output shown before
   * registration and resets its appearance position to 0 afterwards.
   */
  private PGElement registerOutput(Algorithm a, int res, boolean make,
      StrokeSet s) {
    PGElement result = a.getOutputs()[res];
    if (!make)
      result.setShown(true);
    PGElement cElement = registerElement(result);
    if ((!make) && (result.getAppearance() != null)) {
      result.getAppearance().setPosition(0);
    }
    return cElement;
  }

  public final void initHardware() {
    // Created once; the hardware view shares this kernel's color table.
    if (hardware == null) {
      hardware = new HardwareView(this);
      hardware.colorTable = colorScheme;
    }
  }


    /** called at the end of model loading */
    public final void postLoad( Object object ) {

        // A loaded port opens through the application window when an application exists, otherwise
        // in its own window.
        if(object instanceof ViewPort) {
            Application application = Application.getInstance();
            if ( application != null )
                application.openWindow ( ( ViewPort ) object, this  );
            else
                ((ViewPort)object).showWindow();
        }

        // Works on the field graphAlgorithm that unloadObject installed, in the order dispatcher,
        // init, edge marking, start, refresh.
        if(object instanceof GraphAlgorithm) {
            this.graphAlgorithm.setDispatcher(this);
            this.graphAlgorithm.init();
            if ( this.graphAlgorithm.usesConstraints() ) {
                construction.markEdgesDown(this.graphAlgorithm);
            }
            if ( this.graphAlgorithm.usesDispatcher() ) {
                construction.markEdgesUp(this.graphAlgorithm, this);
            }
            this.graphAlgorithm.start();

            this.graphAlgorithm.refresh();

            // The top toolbar switches to the graph algorithm toolset without storing the choice
            // in the preferences.
            this.setToolbarIdent("top", "graphalgorithm", false);
            notifyPendingObjects ();

            Application application = Application.getInstance();
            if (application != null )
                application.rebuildMenus();
        }
    }

  /**
   * For a port, detaches it from this kernel. For a graph algorithm, replaces the current one: the
   * old one leaves the listeners and is refreshed and disposed, the new one becomes a construction
   * listener, and the construction counts as modified.
   */
  public final void unloadObject(Object o) {

    if ( o instanceof ViewPort ) {
      final ViewPort view = (ViewPort) o;
      view.detach  ( this );
    }

    if ( o instanceof GraphAlgorithm ) {
      final GraphAlgorithm g = (GraphAlgorithm) o;
      if (graphAlgorithm!=null) {
        listeners.remove(graphAlgorithm);

        graphAlgorithm.refresh();
        graphAlgorithm.dispose();
      }

      graphAlgorithm = g;
      if ( g != null )
        this.addListener(g);

      construction.modified = true;
    }
  }

  private void notifyPendingObjects () {
    for (Iterator i = pendingObjects.iterator();i.hasNext();){
      Object o = i.next();
      GraphAlgorithm g = graphAlgorithm;
    }
  }

  public static boolean noInstances() {
    if ( instances.size()==0)
      return true;
    else
      return false;
  }


  /** Releases everything held by this kernel and unregisters it. */
   public final void dispose() {

     System.out.println("ports = "+ports);

     this.resetLayers();
     this.resetLayers();

     eventHandler.release();
     clearAutosave();
     eventHandler = null;
     cindyApplet = null;
     applet = null;
     appletContext = null;

     animationManager.stop();
     animationManager.dispose();
     ports.dispose();
     resetAnimations();

     JFrame frame;
     if (script != null && (frame = script.getFrame()) != null) {
       frame.setVisible(false);
       frame.dispose();
     }

     // If getFunctionModule was never called, this call builds the compiler registry before the
     // lookup.
     ScriptCompiler compiler = getFunctionModule("de.telnetec.geometry.formula.CindyScriptCompiler");
     if (compiler != null) {
       compiler.dispose();
     }

     // After this removal getInstance with the same id builds a new dispatcher.
     instances.remove(kernelId);
     PortWindows.close( this );
     DispatcherRegistry.unregister(this);

     this.construction.clear();
     this.construction.dispose();
     this.listeners.clear();

     this.construction = null;

     this.animationManager = null;
     this.animationState = null;

     selectionModel.dispose();
     selectionModel = null;
     updater.dispose();
     updater = null;

     attachments.clear();
     script = null;
     positiveLayer = null;

     negativeLayer = null;
     layers = null;

     functionMap.clear();
     functionList.clear();
     functionMap = null;
     functionList = null;

     menuBuilder = null;

     ports=null;
     viewport = null;

     colorScheme.deleteObservers();
     colorScheme = null;

     portManager = null;
     history = null;
    elementManager = null; undoManager = marker = null; animation = null; interactionHandler = null; defaultAttributes = null;

     altModes = null;
     primaryMode.setValue(null);
     secondaryMode.setValue(null);
     tertiaryMode.setValue(null);

     subsystems = null;

     displayUpdater.remove(this);

     System.gc();
   }

  /**
   * The acceleration and frame count use the truncated real part; the speed keeps the full real
   * value.
   */
  public final void setAcc(Complex u) { animationState.setAcceleration((int) u.re); }
  public final void setFrames(Complex u) { animationState.setFrames((int) u.re); }
  public final void setSpeed(Complex u) { animationState.setSpeed(u.re); }

  /**
   * Creates the script model, the formula context and the ScriptObserver once; later calls return
   * the existing model, so the observer is added only once.
   */
  public final ScriptTreeModel getScriptEngine() {
    if (script==null) {
      script    = new ScriptTreeModel ( this );
      formulaEngine = new FormulaContext( this );
      formulaContext = formulaEngine;

      script.init();

      addGeometryObserver(new ScriptObserver(this) );
    }
    return script;
  }

  /** Sets the draw script; section signs in the text stand for line breaks. */
  public final void setScript(ValueEvent s ) {
    // Character 167 is the section sign, so "a§b" becomes "a", line break, "b"; the script is
    // stored under "Draw" and occasion 1 runs at once in the current port.
    String k = s.text.replace((char) 167, '\n');
    this.getScriptEngine().addScript(k, null, "Draw",
        "de.telnetec.geometry.formula.CindyScriptCompiler");
    this.script.runOccasion(1, currentPort);
  }

  /**
   * Starts collecting a script; appendScript and endScript need this first, because scriptBuffer
   * is null otherwise. An empty target name is stored as null.
   */
  public final void newScript( ValueEvent fileName, ValueEvent name) {
    this.scriptBuffer = new StringBuffer();
    this.scriptCompiler = "de.telnetec.geometry.formula.CindyScriptCompiler";
    this.scriptName = fileName.text;
    if ("".equals(name.text))
      name.text = null;
    this.scriptTarget = name.text;
  }
  public final void newScript() {
    newScript(new ValueEvent("Draw"), new ValueEvent(""));
  }
  public final void setCompiler( ValueEvent e) {
    this.scriptCompiler = e.text;
  }
  public final void appendScript( ValueEvent s) {
    // Each piece is followed by a line break, so appending "a" and "b" gives "a\nb\n".
    this.scriptBuffer.append(s.text); this.scriptBuffer.append("\n");
  }
  public final void endScript() {
    String script = this.scriptBuffer.toString();
    getScriptEngine().addScript ( script
        , this.scriptTarget
        , this.scriptName
        , this.scriptCompiler);
    // A script named "customActionScripts" makes reloadIfCustomized reinstall the look and feel.
    if (this.scriptName.equals("customActionScripts")) {
      this.hasCustomActions = true;
    }
    // Clearing the buffer means another script needs a new newScript call.
    this.scriptBuffer = null;
  }

  /** Returns the dispatcher registered under the given kernel id, creating it if needed. */
  public static Dispatcher getInstance(String kernelId) {
    Dispatcher app;
    // Lookup and creation share the lock, so two callers with the same id get one dispatcher; the
    // constructor enters itself into instances while the lock is held.
    synchronized ( instances ) {
      app = (Dispatcher) instances.get ( kernelId );
      if ( app == null ) {
        app = new Dispatcher( kernelId );
      }
    }
    return app;
  }

  public final String getDocumentText() { return documentText; }

  public final void setCurrentElement ( PGElement element ) {
    this.currentElement = element; }
  public final void setViewPort(Vec vec, ViewPort port) {
    // mousePosition receives a normalized copy of vec, while viewOffset keeps vec unchanged.
    this.mousePosition.assign( vec ).normalize();
    viewOffset.assign(vec);

    this.currentPort = port;
  }

  public final void setStatusText ( String statusText ) {
    this.statusText = statusText;
  }

  /**
   * Flushes the enabled layer buffers once between redraws and redraws the title text; an
   * exception here is printed and not passed on.
   */
  public final void refreshNow() {

    try {
      if (! layersDirty ) {
        if (negativeLayerVisible)
          negativeLayer.flush();
        for (int i=0; i<layerEnabled.length; i++)
          if (layerEnabled[i])
            layers[i].flush();
        if (positiveLayerVisible)
          positiveLayer.flush();
        drawTitleLayer();
      }
      layersDirty = true;
    } catch (Exception e) {
      System.out.println("this = " + this);
      System.out.println("e = " + e);
    }
  }

  /**
   * Draws licenseText at the origin in size 8 on the upper buffer, with the transform saved and
   * reset so the text ignores the view's transform.
   */
  private void drawTitleLayer () {
    if (showAxes) {
      positiveLayer.save();
      positiveLayer.resetTransform();
      positiveLayer.setTextSize(8.0);
      positiveLayer.drawText(0,0, licenseText);
      positiveLayer.restore();
    }
  }

  /**
   * Runs script occasion i after a refresh; any occasion but 2 requests a redraw, and 2 is the
   * occasion redrawIfNeeded itself runs, so the redraw does not request another.
   */
  public final void renderMode (int i) {
    refreshNow();
    getScriptEngine().runOccasion(i,
        currentPort
    );

    // something has changed -> redraw needed!
    if ( i != 2 )
      needsRedraw = true;
  }

  public final void renderSpecial (int i) {
    // The argument does not choose the occasion; occasion 12 always runs.
    getScriptEngine().runOccasion( 12,
        currentPort
    );
  }

  private void redrawIfNeeded() {
    if (needsRedraw) {
      // The flag is cleared first, so a renderMode call made during the redraw requests another.
      needsRedraw = false;
      refreshNow();

      getScriptEngine().runOccasion(2,
          currentPort
      );

      construction.markAllDirty();

      negativeLayer.clear();
      positiveLayer.clear();
      // layersDirty goes back to false so the next refreshNow flushes the buffers again.
      layersDirty = false;

      ports.invalidateAll();
      ports.repaintAll();
    }
  }

  public final void setMenus(boolean updated, String menuName) {
    // Each menu definition is looked up under its prefix and the given menu name; a missing
    // definition leaves the previously parsed menu in place.
    String menu = Preferences.getMenuDefinition("cinderella.menu.", menuName);
    String fileMenu = Preferences.getMenuDefinition("cinderella.file.menu.", menuName);
    String helpMenu = Preferences.getMenuDefinition("cinderella.help.menu.", menuName);
    String scriptMenu = Preferences.getMenuDefinition("cinderella.script.menu.", menuName);
    String editMenu;

    // The help menu gets a calibration action appended when the preferences allow animation.
    if ( Preferences.canAnimate() && helpMenu != null ) {
      helpMenu = helpMenu.concat(";actions.CalibrateAMS()");
    }

    editMenu = Preferences.getMenuDefinition("cinderella.edit.menu.", menuName);
    if (menu!=null)
      this.mainMenu = menuBuilder.parseActions(menu, updated);
    if (fileMenu!=null)
      this.fileMenu = menuBuilder.parseActions(fileMenu, updated);
    if (helpMenu!=null)
      this.helpMenu = menuBuilder.parseActions(helpMenu, updated);
    if (editMenu!=null)
      this.editMenu = menuBuilder.parseActions(editMenu, updated);
    if (scriptMenu!=null)
      this.scriptMenu = menuBuilder.parseActions(scriptMenu, updated);
  }


  /**
   * Pulls the outputs of the given algorithms out of the construction: each named output is
   * removed from objectTemplates, returned as a name and element pair and forgotten by the ports,
   * and every output, named or not, is unregistered.
   */
  public final ArrayList extractAlgorithms(ArrayList algorithms, Hashtable objectTemplates) {
    ArrayList results = new ArrayList();
    for (final Iterator i = algorithms.iterator(); i.hasNext();) {
      final Algorithm a = (Algorithm) i.next();
      PGElement[] algorithmResults = a.getOutputs();
      for (int j = 0; j <algorithmResults.length;j++ ) {
        PGElement algorithmResult = algorithmResults[j];
        if (algorithmResult.name!=null) {
          objectTemplates.remove (algorithmResult.name);
          results.add(
              new ValueEvent (algorithmResult.name, algorithmResult));
          ports.forgetElement(algorithmResult);
        }
        construction.unregister(algorithmResult, this
        );
      }
    }
    return results;
  }

  public final GraphAlgorithm getGraphAlgorithm() { return graphAlgorithm; }

  public final void resetMode() {
    construction.flushSelection();
  }

  public final void resetLayout() {
    construction.clearSelection();
  }

  public final void setActivePort(ViewPort port) {
    construction.fixPositions(port);
  }

  /** Returns the function module registered under the given name; builds the registry on first use. */
  public final ScriptCompiler getFunctionModule(String name) {
    if (functionMap == null) {
      functionMap = new HashMap(5);
      functionList = new ArrayList(5);
      for (ScriptCompiler module : (ArrayList<ScriptCompiler>) functionList) {
        module.reset();
      }
      // CdyCompiler is always registered; the others only outside the sandbox, and a later module
      // with the same name replaces the earlier one in the map.
      functionList.add(new CdyCompiler());
      if (!Preferences.isSandboxed()) {
        functionList.add(new JythonCompiler());
        functionList.add(new JRubyCompiler());
        functionList.add(new CdyCompiler());
      }
      for (ScriptCompiler module : (ArrayList<ScriptCompiler>) functionList) {
        module.attach(this);
        functionMap.put(module.getName(), module);
      }
    }
    return (ScriptCompiler) functionMap.get(name);
  }

  /**
   * Both points go through the current port's screen transform, so currentPort must be set; the X
   * result is origin minus point, so origin 100 and point 130 give -30.
   */
  public final int screenDeltaX(Vec vec) {
    Vector2 point = new Vector2();
    Vector2 origin = new Vector2();
    currentPort.toScreen(vec, point);
    currentPort.toScreen(viewOffset, origin);
    return (int) (origin.x - point.x);
  }

  /**
   * The Y result has the opposite sign order, point minus origin, so origin 100 and point 130 give
   * 30.
   */
  public final int screenDeltaY(Vec vec) {
    Vector2 point = new Vector2();
    Vector2 origin = new Vector2();
    currentPort.toScreen(vec, point);
    currentPort.toScreen(viewOffset, origin);
    return (int) (-origin.y + point.y);
  }

  public final double getViewX() {
    // Dehomogenizing changes viewOffset itself before its real coordinate is read.
    viewOffset.dehomogenize();
    return viewOffset.xRe;
  }

  public final double getViewY() {
    viewOffset.dehomogenize();
    return viewOffset.yRe;
  }

  public final ViewPort getCurrentPort() {
    return currentPort;
  }

  public final boolean isIdle() {
    // True only when the construction is unmodified and has no dependencies.
    if (!construction.modified && construction.hasNoDependencies())
      return true;
    return false;
  }

  public final void addApplet(Applet applet) {
    if (!applets.contains(applet)) {
      applets.add(applet);
    }
  }

  /** Removes the applet; disposes the kernel when no applet is left. */
  public final boolean removeApplet(Applet applet) {
    // The kernel is disposed whenever the list is empty after the removal, including when the
    // applet was not in the list.
    applets.remove(applet);
    if (applets.isEmpty()) {
      dispose();
      return true;
    }
    return false;
  }

  public final String getToolbarIdent(String position) {
    String ident = null;
    // Positions other than "top" and "bottom" give null here, while setToolbarIdent throws for
    // them.
    if (position.equals("top")) {
      ident = topToolbarIdent;
    } else if (position.equals("bottom")) {
      ident = bottomToolbarIdent;
    }
    return ident;
  }

  public final void setToolbarIdent(String position, String ident, boolean store) {
    if (position.equals("top")) {
      this.topToolbarIdent = ident;
    } else {
      if (!position.equals("bottom")) {
        throw new IllegalArgumentException("unknown toolbar");
      }
      bottomToolbarIdent = ident;
    }
    // The preference key is built from the position, matching the keys read by the field
    // initializers.
    if (store) {
      Preferences.setString("cinderella.curtoolbarident." + position, ident);
    }
  }

  /**
   * Builds one MacroButton action per custom action script, each with its quoted name and followed
   * by a semicolon, so two scripts give two entries and a trailing semicolon; no scripts give "".
   */
  public final String getMacroToolbar() {
    StringBuffer buffer = new StringBuffer();
    ArrayList list = getScriptEngine().getScripts("customActionScripts");
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      Script entry = (Script) iterator.next();
      String s = entry.getName();
      buffer.append("actions.MacroButton(" + ConstructionFiles.quote(s) + ")");
      buffer.append(";");
    }
    return buffer.toString();
  }

  public final void setDispatcherToolbar(ValueEvent toolbar) {
  }

  public final String getFileTitle() {
    String title;
    // Without a file name the translated "nofile" message is the title.
    if ((title = this.fileName) == null) {
      title = Messages.getMessage("nofile");
    }
    return title;
  }

  public final void addFileListener(AfterLoadListener listener) {
    afterLoadListeners.add(listener);
  }

  public final void fireFileChanged() {
    // Listeners are called in the order they were added, each with this dispatcher.
    for (int i = 0; i < afterLoadListeners.size(); i++) {
      AfterLoadListener listener = (AfterLoadListener) afterLoadListeners.elementAt(i);
      listener.afterLoad(this);
    }
  }

  public final void setMacroName(ValueEvent name) {
    String macroName = name.text;
  }

  public final void setMacroTooltip(ValueEvent tooltip) {
    String macroTooltip = tooltip.text;
  }

  public final void updateSelection() {
    selectionModel.update();
  }

  /** Sets the port unit factor for the given unit index. */
  public final void setUnit(int unit) {
    // Units 0 and 1 share one factor; an unknown unit leaves unitFactor unchanged.
    switch (unit) {
      case 0:
      case 1:
        ports.unitFactor = 0.39370078740157477;
        return;
      case 2:
        ports.unitFactor = 0.03937007874015748;
        break;
      case 3:
        ports.unitFactor = 1.0;
        return;
      default:
        break;
    }
  }

  public final void reloadIfCustomized() {
    // With custom action scripts the look and feel is reinstalled; otherwise only a display update
    // is scheduled.
    if (hasCustomActions) {
      ComponentFactory.installLookAndFeel();
      return;
    }
    displayUpdater.update(this);
  }

  public final File getFile() {
    return file;
  }

  /** Returns the draw buffer for a layer in -128..127; values outside give the outer buffers. */
  public final DrawBuffer getLayer(int layer) {
    if (layer < -128) {
      return negativeLayer;
    }
    if (layer > 127) {
      return positiveLayer;
    }
    int index = layer + 128;
    if (layers[index] != null) {
      return layers[index];
    }
    DrawBuffer buffer = new DrawBuffer();
    layerEnabled[index] = true;
    layers[index] = buffer;
    return buffer;
  }

  /**
   * The index here is the array index 0..255, not the layer number; an empty slot paints nothing.
   */
  public final void paintLayer(PortDelegate context, Graphics2D graphics, int index) {
    if (layers[index] != null) {
      layers[index].paint(context, graphics);
    }
  }

  /**
   * Flushes every existing buffer and then draws the title text again on the upper buffer.
   */
  public final void resetLayers() {
    negativeLayer.flush();
    DrawBuffer[] buffers = this.layers;
    for (int i = 0; i < buffers.length; i++) {
      DrawBuffer buffer;
      if ((buffer = buffers[i]) != null) {
        buffer.flush();
      }
    }
    positiveLayer.flush();
    drawTitleLayer();
  }

  /** Adjusts settings for files written by older program versions. */
  public final void setCompatibility(String version, String build) {
    try {
      int number;
      // A build that is zero, negative or not a number changes nothing; parse errors are caught
      // below and logged.
      if ((number = Integer.parseInt(build)) > 0) {
        if (number < 1406) {
          script.addAlias("drawpolygon", "fillpolygon");
          script.addAlias("drawpoly", "fillpoly");
        }
        if (number < 1283) {
          for (PGElement element : (Vector<PGElement>) construction.getElementVector()) {
            element.reverseOrder();
          }
        }
        if (number < 987) {
          autoRedraw = false;
        }
        // The caption and visibility fix needs a graph algorithm to be loaded already.
        if (number < 997 && graphAlgorithm != null) {
          Vector nodes = graphAlgorithm.getGraph().getNodes();
          Iterator iterator = nodes.iterator();
          while (iterator.hasNext()) {
            Vertex node = (Vertex) iterator.next();
            PGElement element = node.getVertex().getElement();
            element.setCaption(" ");
            element.getAppearance().setVisible(true);
          }
        }
      }
    } catch (Exception e1) {
      log.logErrorWithTrace("Error with compatibility for version " + version, e1);
    }
  }

  /**
   * Writes an XML construction with elements first, then one constraint entry per algorithm, then
   * a display section.
   */
  public final void writeI2G(HtmlWriter writer) {
    writer.write("<?xml version=\"1.0\"?>");
    writer.comment("i2g test file written by Cinderella " + Version.version);
    writer.openTag("construction");
    writer.openTag("elements");
    for (PGElement element : (Iterable<PGElement>) construction.elements) {
      element.writeI2G(writer);
    }
    writer.closeTag("elements");
    writer.openTag("constraints");
    for (Algorithm algorithm : (ArrayList<Algorithm>) construction.getAlgorithms()) {
      algorithm.writeI2G(writer);
    }
    writer.closeTag("constraints");
    writer.openTag("display");
    for (Object port : ports.getPorts()) {
    }
    writer.closeTag("display");
    writer.closeTag("construction");
  }

  public final void noop() {}

  public final String getLicenseText() {
    return licenseText;
  }

  /**
   * Each attachment becomes one compressed entry (method 8 is ZipEntry.DEFLATED) named by its
   * path; the stream is flushed but left open for the caller.
   */
  public final void writeMedia(ZipOutputStream stream) throws IOException {
    for (MediaEntry media : (ArrayList<MediaEntry>) attachments) {
      ZipEntry entry = new ZipEntry(media.getPath());
      entry.setMethod(8);
      stream.putNextEntry(entry);
      stream.write(media.getBytes());
      stream.flush();
      stream.closeEntry();
    }
    stream.flush();
  }

  public final void addMedia(MediaEntry media) {
    if (!attachments.contains(media)) {
      attachments.add(media);
    }
  }

  /**
   * Returns the first attached ImageData whose key equals the given key, or null.
   */
  public final ImageData findImage(String key) {
    for (MediaEntry media : (ArrayList<MediaEntry>) attachments) {
      ImageData image;
      if (media instanceof ImageData && (image = (ImageData) media).getKey().equals(key)) {
        return image;
      }
    }
    return null;
  }

  /**
   * Reads only entries under the two image folders; an entry that fails to load is printed and
   * skipped, and the stream is closed at the end.
   */
  public final void readMedia(ZipInputStream stream) throws IOException {
    for (ZipEntry nextEntry = stream.getNextEntry(); nextEntry != null; nextEntry = stream.getNextEntry()) {
      if (nextEntry.getName().startsWith("media/images/") || nextEntry.getName().startsWith("resources/images/")) {
        try {
          ImageData imageData = new ImageData(nextEntry, stream);
          // Unlike addMedia, no duplicate check is made here.
          attachments.add(imageData);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }
    stream.close();
  }

  public final MediaEntry findMedia(String name) {
    for (MediaEntry media : (ArrayList<MediaEntry>) attachments) {
      if (media.getName().equals(name)) {
        return media;
      }
    }
    return null;
  }

  public final void paintPort(ViewPort port) {
    redrawIfNeeded();
    port.paintNow();
  }

  /**
   * A null file keeps the previous name and directory, but the listeners are told either way.
   */
  public final void setFile(File file) {
    this.file = file;
    if (file != null) {
      fileName = file.getName();
      fileDirectory = file.getParent();
    }
    fireFileChanged();
  }

  /**
   * Only "point" and "line" produce elements, read from the attributes and given the id; any other
   * type yields null.
   */
  public final PGElement getElementForI2G(String type, String id, I2GAttributes attributes) {
    System.out.println("getElementForI2G " + type);
    if (type.equals("point")) {
      PGElement element = new PointElement(this);
      element.readI2G(attributes);
      element.setId(id);
      return element;
    }
    if (type.equals("line")) {
      PGElement element = new LineElement(this);
      element.readI2G(attributes);
      element.setId(id);
      return element;
    }
    return null;
  }

  /**
   * Maps five type names to new algorithm objects; any other name yields null.
   */
  public static Algorithm getAlgorithmForI2G(String type) {
    System.out.println("getAlgorithmForI2G" + type);
    if (type.equals("free_point")) {
      return new FreePoint();
    }
    if (type.equals("line_through_two_points")) {
      return new Join();
    }
    if (type.equals("point_intersection_of_two_lines")) {
      return new Meet();
    }
    if (type.equals("line_parallel_to_line_through_point")) {
      return new Parallel();
    }
    if (type.equals("line_perpendicular_to_line_through_point")) {
      return new Orthogonal();
    }
    return null;
  }

  public final BaseMode getMode() {
    return (BaseMode) primaryMode.getValue();
  }

  /**
   * The task is created once and reused by later calls until clearAutosave forgets it.
   */
  public final void startAutosave() {
    if (autosave == null) {
      autosave = new AutosaveTask(this);
    }
    autosave.start();
  }

  public final void removeMedia(MediaEntry media) {
    attachments.remove(media);
  }

  public final void addExerciseItem(ExerciseRow item) {
    selectionModel.add(item);
  }

  public final void removeExerciseItem(ExerciseRow item) {
    selectionModel.remove(item);
  }

  /** Switches a layer in -128..127 on or off; values outside address the outer buffers. */
  public final void setLayerEnabled(int layer, boolean visible) {
    // Disabling a numbered layer keeps its buffer; enabling one creates the buffer if it does not
    // exist.
    if (layer < -128) {
      this.negativeLayerVisible = visible;
      return;
    }
    if (layer > 127) {
      positiveLayerVisible = visible;
      return;
    }
    int index = layer + 128;
    layerEnabled[index] = visible;
    if (visible && layers[index] == null) {
      layers[index] = new DrawBuffer();
    }
  }
  // ---- the names other callers use for the members above ----

  public final void addAfterLoadListener(AfterLoadListener listener) {
    // Adds the listener to the same list fireFileChanged walks.
    addFileListener(listener);
  }

  public final MediaEntry getAttachment(String name) {
    return findMedia(name);
  }

  /** a missing image (null) is not attached */
  public final void addAttachment(MediaEntry media) {
    // Only non-null media reach addMedia, which also skips duplicates.
    if (media != null) {
      addMedia(media);
    }
  }

  public final void addImage(ImageData image) {
    addAttachment(image);
  }

  // ---- the 001 modes' names for the fields and members above (set once in the constructor) ----

  public Construction elementManager;
  /**
   * Both names refer to the history object set in the constructor.
   */
  public UndoHistory undoManager, marker;
  public AnimationManager animation;
  public PointConstructor interactionHandler;
  public StyleDefaults defaultAttributes;

  public final void refreshDisplay() {
    // Asks the shared executor to refresh this kernel's display.
    displayUpdater.refresh(this);
  }

  public final PGElement insertElement(PGElement element) {
    // Same merging and return value as registerElement.
    return registerElement(element);
  }

  public final PGElement addToConstruction(PGElement element) {
    return registerElement(element);
  }

  public final void resetElements() {
    recalculateAll();
  }

  public final void update() {
    recalculateAll();
  }

  public final void showStatusMessage(String z) {
    showStatus(z);
  }

  public final void startAnimation(int i) {
    renderMode(i);
  }

  public final void fireEvent(int i) {
    renderMode(i);
  }

  public final void setHandler(Free v) {
    addConstraint(v);
  }

  public final void updateFrom(Free v) {
    addConstraint(v);
  }

  public final void rebuildElements() {
    refreshAllPorts();
  }

  public final void clearTemporary() {
    clearConstruction();
  }

  public final PGElement addAlgorithm(Algorithm a, PGElement[] from, boolean make) {
    return construct(a, from, make);
  }

  public final PGElement runAlgorithm(Algorithm a, PGElement[] from, boolean make) {
    return construct(a, from, make);
  }

  public final PGElement runAlgorithmAt(Algorithm a, PGElement[] from, int res, boolean make) {
    return constructAt(a, from, res, make);
  }

  public final PGElement runFromElement(PGElement from, int res, boolean make) {
    return reconstruct(from, res, make);
  }

  // ---- the 002 modes' names ----

  /** the picker of the modes (= portManager) */
  public PointConstructor scene;

  public final void resetConstruction() {
    recalculateAll();
  }

  public final void refreshPorts() {
    // after the redefine tool's partial reload (loadConstruction without updating the global
    // state): the steps the parser copied in are made live as the end of a whole file makes them
    for (int i = construction.elements.size() - 1; i >= 0; --i) {
      // Walks from last to first and updates only inactive elements, then refreshes the
      // construction and every port.
      PGElement e = (PGElement) construction.elements.elementAt(i);
      if (!e.isActive())
        construction.updateElement(e);
    }
    refreshAllPorts();
  }

  public final PGElement[] runAlgorithmMulti(Algorithm a, PGElement[] from, boolean make) {
    return constructAll(a, from, make);
  }

  public final PGElement copyElementAt(PGElement from, int res, boolean make) {
    return reconstruct(from, res, make);
  }

  /** the script compiler registered under the given name (see getFunctionModule) */
  public final ScriptCompiler getFormulaFunction(String name) {
    // Returns the same module as getFunctionModule; the cast changes nothing.
    return (ScriptCompiler) (Object) getFunctionModule(name);
  }

  // ---- the names the start (Application, CindyApplet) uses ----

  /** what the applet's load gave: ConstructionFiles' status (1 loaded, 3 failed), 0 before a load */
  public int loadState;

  /**
   * Restores the middle-click mode that Application.saveClickModes stored for the menu
   * configuration of the given name; without a stored one the mode stays.
   */
  public final void setCurrentSubmenu(String menuName) {
    // The preference key ends with the menu name; when nothing is stored or no mode matches,
    // secondaryMode keeps its value.
    MenuAction m = findAltMode(Preferences.getString("cinderella.middleclickmode.default." + menuName));
    if (m != null)
      secondaryMode.setValue(m);
  }

  /** the same for the right-click mode */
  public final void set3DSubmenu(String menuName) {
    // Same lookup under the right-click key, setting tertiaryMode.
    MenuAction m = findAltMode(Preferences.getString("cinderella.rightclickmode.default." + menuName));
    if (m != null)
      tertiaryMode.setValue(m);
  }

  /** the alternative mode with the given signature; null if there is none (or no list, headless) */
  private MenuAction findAltMode(String signature) {
    // Matches on the mode signature, not the translated name that loadAttribute compares.
    if (signature == null || altModes == null)
      return null;
    for (int i = 0; i < altModes.length; i++) {
      if (signature.equals(altModes[i].getSignature()))
        return altModes[i];
    }
    return null;
  }

  /** the macro buttons' toolset (ToolbarBuilder's name for getMacroToolbar) */
  public final String getMacroScripts() {
    return getMacroToolbar();
  }

  /**
   * The dispatcher of the given kernel id, made if needed (getInstance); without an id (an applet
   * or applet tag that names no kernelID) a dispatcher of its own, under a new id.
   */
  public static Dispatcher getDispatcher(String kernelId) {
    // A null id always creates a new dispatcher under a fresh id; any other id goes through
    // getInstance.
    return kernelId == null ? new Dispatcher() : getInstance(kernelId);
  }

  /** Application's name for getDispatcher */
  public static Dispatcher forKernel(String kernelId) {
    return getDispatcher(kernelId);
  }

  /** lets the free step v move its element (same as addConstraint) */
  public final void runCommand(Free v) {
    // Same effect as addConstraint: the construction applies the locus of v.
    addConstraint(v);
  }

  /**
   * Before a construction file is loaded in place of the current one: the old elements and steps,
   * the views' copies of them and the media of the old archive are dropped.
   */
  public final void reload() {
    // The construction is reset before the ports drop their copies, and attachments read from the
    // old archive are cleared.
    construction.reset();
    ports.refreshPorts();
    attachments.clear();
  }

  // ---- the names the ports use ----

  /** paints the drawing layer of the given index (the ports call it so) */
  public final void drawLayer(PortDelegate context, Graphics2D graphics, int index) {
    // The index is the array index 0..255 used by paintLayer.
    paintLayer(context, graphics, index);
  }

  /** the function module registered under the name (the 001 steps call it so) */
  public final ScriptCompiler getCompilerByName(String name) {
    return getFunctionModule(name);
  }

  public final void showElement(PGElement element, ViewPort port) {
    showInPort(element, port);
  }

  /** the element changed: its views draw it again */
  public static void notifyElement(PGElement element) {
    // Only sets the element's appearance dirty flag.
    markElementDirty(element);
  }

  // ---- AttributeHolder: the listeners told when a setting of the dispatcher changes

  private final app.ui.ListenerList attributeListeners = new app.ui.ListenerList();

  public final void addListener(de.telnetec.geometry.AttributeListener l) {
    // Registers a listener for changes to the dispatcher's settings, separate from the private
    // construction listener list.
    attributeListeners.addListener(l);
  }

  public final void removeListener(de.telnetec.geometry.AttributeListener l) {
    attributeListeners.removeListener(l);
  }
  /** getElementForI2G under the name the construction file reader calls. */
  public final PGElement createElement(String type, String id, I2GAttributes attributes) {
    // Delegates to getElementForI2G with the same arguments.
    return getElementForI2G(type, id, attributes);
  }

  /** getAlgorithmForI2G under the name the construction file reader calls. */
  public final Algorithm createAlgorithm(String type, I2GAttributes reader) {
    // The attribute reader is not passed on; the algorithm depends only on the type name.
    return getAlgorithmForI2G(type);
  }
}
