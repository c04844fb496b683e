/*
 * Builds one construction kernel that ties an element manager, a port manager, an undo manager,
 * animations, a color scheme and a list of settings together, and records each kernel in a static
 * table by id. New geometry enters through the runAlgorithm variants, which compute an algorithm
 * and hand its nth output to createResult and then insertElement; insertElement merges the element
 * into the element manager, attaches it to the ports and notifies geometry listeners. Deletion
 * goes the other way: deleteElements marks the chosen elements and their dependents, runs
 * deleteElement on each, and records one DeleteEdit. Settings are read and written through
 * getValue and setValue, keyed by the integer id of each LineStyle in settingsList. A script is
 * built by calling newScript, then appendScript, then endScript, and is stored in
 * ScriptAssignments, which is created on first use.
 */
package de.telnetec.ports;

import app.replay.AttributeSetter;
import app.replay.BooleanLineStyle;
import app.replay.ChoiceLineStyle;
import app.replay.ColorScheme;
import app.replay.CommandHandler;
import app.replay.Configurable;
import app.replay.ControllerValue;
import app.replay.DefaultAttributes;
import app.replay.DefaultLineStyle;
import app.replay.DesktopCompiler;
import app.replay.Dialogs;
import app.replay.ExportContext;
import app.replay.ExportHandler;
import app.replay.IntegrationServer;
import app.replay.InvalidValueException;
import app.replay.Kernel;
import app.replay.KernelUpdater;
import app.replay.License;
import app.replay.LineStyle;
import app.replay.ListenerList;
import app.replay.Log;
import app.replay.MenuAction;
import app.replay.MenuNames;
import app.replay.Mode;
import app.replay.ModeFactory;
import app.replay.ModeValue;
import app.replay.ObservableValue;
import app.replay.ParameterException;
import app.replay.ScriptAssignments;
import app.replay.ScriptCompiler;
import app.replay.ScriptEntry;
import app.replay.ScriptWindow;
import app.replay.SessionCleanup;
import app.replay.SettingValue;
import app.replay.Settings;
import app.replay.StandaloneCompiler;
import app.replay.StatusText;
import app.replay.StringUtil;
import app.replay.ToolbarIO;
import app.replay.UiRefresher;
import app.replay.UndoManager;
import app.replay.XmlWriter;

import de.telnetec.Application;
import de.telnetec.CindyApplet;
import de.telnetec.Version;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.ConicPart;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Incidence;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.animations.Animation;
import de.telnetec.animations.FrameAnimation;
import de.telnetec.api.DrawingLayer;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.GraphNode;
import de.telnetec.geometry.AlgorithmEvent;
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.ConstructionXmlHandler;
import de.telnetec.geometry.DeleteEdit;
import de.telnetec.geometry.ElementAttributes;
import de.telnetec.geometry.ElementHost;
import de.telnetec.geometry.ElementManager;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.GeometryObserver;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ScriptArgument;
import de.telnetec.geometry.exercises.ExerciseStep;
import de.telnetec.geometry.formula.FormulaCache;
import de.telnetec.geometry.formula.FormulaCompiler;
import de.telnetec.geometry.formula.ScriptRuntime;
import de.telnetec.hardware.HardwarePanel;
import de.telnetec.math.Complex;
import de.telnetec.math.ScreenPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.InteractionMode;
import de.telnetec.strokes.PaintSession;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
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

/**
 * Dispatcher controls toolbars, ElementManager and PortManager and 
 * connects the dots.
 * 
 * Changes are recorded in the UndoManager.
 */
public class ConstructionKernel implements Kernel, Configurable,
                      ElementHost
{
    
    /**
     * One logger shared by all kernels; its name string is not this class's name, so log
     * configuration has to target that string.
     */
    private static final Log log=Log.forName("de.telnetec.ports.Dispatcher");
    /**
     * The animation objects are created only when missing, so reset keeps these same instances and
     * registers them again with animationManager.
     */
    public Animation animation;
	public FrameAnimation frameAnimation;
    
    
	/**
	 * Holds the script being assembled between newScript and endScript; scriptArgument is null
	 * when the file gave an empty argument.
	 */
	private String scriptName, scriptArgument;
   	private String scriptCompiler;
    /**
     * Stays null until the first getCompilerByName call runs initCompilers; it then maps each
     * compiler's getName() to its instance.
     */
    private HashMap compilersByName;
    private ArrayList compilers;
	/**
	 * Set only through setFile; fileName and fileDirectory are taken from it only when it is
	 * non-null.
	 */
	private File currentFile;
    public String fileName;
	public String fileDirectory;
	public long startTime;

	public double scale;
	/**
	 * Updated in place by setReferencePoint and used as the origin by getHorizontalIndex and
	 * getVerticalIndex.
	 */
	public Vec referencePoint=new Vec(0,0,0);

	/**
	 * Assigned only by setReferencePoint, so the screen-index methods need that call first or they
	 * dereference null.
	 */
	private ViewPort currentPort;
 	
	/**
	 * Applets sharing this kernel; when unregisterApplet empties the list, the kernel disposes
	 * itself.
	 */
	private Vector applets=new Vector();

	/**
	 * Read from Settings with "default" and "port" as fallbacks; setToolbarIdent with dirty set
	 * writes back under the same keys.
	 */
	private String topToolbarIdent=Settings.getOrDefault("cinderella.curtoolbarident.top", "default");
	private String bottomToolbarIdent=Settings.getOrDefault("cinderella.curtoolbarident.bottom", "port");

 	public AppletContext appletContext;
	public Applet applet;
    public Point windowPosition=new Point(100,100);
    public Mode animationManager;
    public Selection interactionHandler;
    public ElementManager elementManager;
    public PortManager portManager;
    public HardwarePanel hardware;
    public UndoManager undoManager;

    public ColorScheme colorScheme;
    
    public DefaultAttributes defaultAttributes;
    /**
     * Consulted by insertElement and deleteElement to decide whether attributes may be set and
     * whether deletion is allowed; reset swaps in a fresh instance.
     */
    private Exercise selection;
	public ModeFactory modeFactory;
    
    public LabelContext pointerState=new LabelContext(this);
 		
    
    /**
     * Notified in insertion order by fireElementAdded, fireElementChanged and fireUpdate;
     * setGraphAlgorithm puts the graph algorithm into this list as well.
     */
    private Vector geometryListeners=new Vector();
    public String kernelId;
    
    /**
     * Built from the "dispatcher.altmodes" setting; the localized idents of these actions are the
     * choices offered for the secondary and tertiary modes, and setValue matches the chosen string
     * back against them.
     */
    private MenuAction[] altModes;
    private GraphAlgorithm graphAlgorithm;

    /**
     * Each entry is told about the new graph algorithm once postLoadNotify has finished preparing
     * it.
     */
    private LinkedList graphAlgorithmListeners=new LinkedList();
    /**
     * Changes only when setRootAlgorithm receives an event whose algorithm is an Incidence.
     */
    public Incidence rootAlgorithm;
	public int modeCount;
    
    public ObservableValue statusLine;
    
    /**
     * The constructor sets all three mode values to the same Move mode instance.
     */
    public ModeValue primaryMode=new ModeValue("mode", true, this);
    
    public ObservableValue secondaryMode=new ObservableValue("mode2", true);

    public ObservableValue tertiaryMode=new ObservableValue("mode3", true);
	
	public ControllerValue animationController=new ControllerValue(
			"animcontroller", true, true);
    
	public static boolean verbose=false;
 
    /**
     * Set by endScript when the script is named "customActionScripts"; finishScript then refreshes
     * the whole UI instead of only the kernel views.
     */
    private boolean customActionsChanged;
    public boolean gridEnabled=true;
	ScriptAssignments scriptAssignments;
	ArrayList actionList=new ArrayList();
    public boolean multiSelectEnabled=true;
 
    
    // bookkeeping if a change in a setting is caused by us (the computer)
    // or by a user
	private boolean attributeUpdating;
    
	// drm keys
	private BigInteger drmKey0, drmKey1, drmKey2, drmKey3;
	
	/**
	 * DataEntry items read by readZip or added by addDataEntry; writeZip writes them in list
	 * order, and the find methods search them one by one.
	 */
	ArrayList zipEntries=new ArrayList(5);
    
    
    private CommandHandler commandHandler;
    
    public boolean exportEnabled;
    
    public ExportHandler exportHandler;
    
    public DrawMode drawMode = new DrawMode();
    
    // all kernels by their kernel id
    public static final Hashtable kernels=new Hashtable(3, 0.75f);
    /**
     * Shared by every kernel; update(this) runs after structural changes such as reset, deletion
     * and script completion.
     */
    public static KernelUpdater updater=new KernelUpdater();    

	/**
	 * Filled by loadMenus; an array stays null when its settings key is missing.
	 */
	public MenuAction[] helpMenu, fileMenu, editMenu, menu; 	
    
	/**
	 * Non-null only between newScript and endScript, so appendScript and endScript need a
	 * newScript call first.
	 */
	private StringBuffer scriptBuffer;

	/**
	 * The LineStyle settings that getValue and setValue answer; the licensed options are added in
	 * the constructor and removed by setValue when the license name stops matching.
	 */
	private Vector settingsList;

	/**
	 * Built after initAnimations, so animation and frameAnimation are already non-null; reset
	 * keeps the same animation objects, so this array stays current.
	 */
	private Configurable[] subsystems;
    
    
    public Exercise getSelection()
    {
        return selection;
    }
    
    public void setSelection(Exercise e)
    {
        selection=e;
    }
    
    /**
     * Events with a null algorithm, or with one that is not an Incidence, leave rootAlgorithm
     * unchanged.
     */
    public void setRootAlgorithm(AlgorithmEvent e) {
        ConicPart cp=e.getAlgorithm();
        if (cp==null==false) {
            if(cp instanceof Incidence) {
                rootAlgorithm=(Incidence)cp;
            }
        }
    }
    
    public ConstructionKernel(String kernelId)
    {
		
		startTime=System.currentTimeMillis();
		currentFile=null;
		fileName=null;
		fileDirectory=null;
        this.kernelId = kernelId;
        
        // A duplicate id is only logged; the put below then replaces the older kernel under that
        // id.
        if (kernels.get(kernelId)!=null) {
            log.error("kernelID "+kernelId+" is in use!", 
                new IllegalAccessException(this.kernelId));
        }
        
        // The element manager must exist before kernels.put and before the subsystems below, since
        // several of them take this kernel in their constructors.
        elementManager=new ElementManager();
        elementManager.addRepaintListener(new RepaintListener(this));
        elementManager.setKernel(this);
        
        kernels.put(kernelId, this);
        
        undoManager=new UndoManager(this);
        portManager=new PortManager();
        
        // The Exercise used as the selection is created here and replaced by reset.
        selection = new Exercise(this);
        
        colorScheme=new ColorScheme();
        colorScheme.addObserver(new ColorSchemeObserver(this));
        
        compilers=null;
        compilersByName=null;
        
        defaultAttributes=new DefaultAttributes(this);
        
        interactionHandler=new Selection(this);
        
        modeFactory=new ModeFactory(this);
        
        statusLine=new ObservableValue("message"); 
        		
        // The status listener is added before the modes are set below.
        addChangeListener(new StatusChangeListener(this));
        
        // All three mode slots start with the same Move instance, so they point at one object
        // until setValue changes the secondary or tertiary slot.
        InteractionMode defaultMode = 
		    modeFactory.createMode("modes.Move()", null);
        primaryMode.setValue(defaultMode);
        secondaryMode.setValue(defaultMode);
        tertiaryMode.setValue(defaultMode);
        
        // animationManager has to exist before initAnimations, which registers the animations with
        // it.
        animationManager=new Mode(this);
        initAnimations();
        
        subsystems=new Configurable[] {
            animation, 
            animationManager,
            frameAnimation, 
            defaultAttributes,
            colorScheme
        };


		settingsList=new Vector();

		// The tertiary and secondary choices below share the altNames array, so both list the same
		// localized modes in the same order.
		altModes=
			modeFactory.createModes(Settings.get("dispatcher.altmodes"), false);
		String[] altNames=new String[altModes.length];
		for(int i=0;i<altModes.length;i++) {
			altNames[i]=StatusText.localize(altModes[i].getIdent());
		}
		// These static fields are reassigned by every constructor, so after several kernels exist
		// they hold the choices built by the most recent one.
		tertiaryModeChoice=new ChoiceLineStyle(11, 2, 0, 
			54, altNames
		);
		secondaryModeChoice=new ChoiceLineStyle(11, 2, 0, 
			55, altNames
		);	
		
		// A locale choice is built only when the languages setting exists and is not exactly "en";
		// for example "en,de" yields "locale.en" and "locale.de".
		String languages=Settings.get("cinderella.languages");
		if(languages!=null && !languages.equals("en")) {
			
			Vector prefixed=new Vector();
			StringTokenizer st=new StringTokenizer(
				languages, ",");

			while(st.hasMoreTokens()) {
				prefixed.add(
					"locale."+st.nextToken()
				);
			}
			String[] langNames=
				(String[])prefixed.toArray(
					new String[prefixed.size()]);

    		languageChoice=new ChoiceLineStyle(11, 1, 0, 
    			162, langNames);

			settingsList.add(languageChoice);
		}

		Vector menunamesVec=MenuNames.list();
		String[] menunamesStr=
			(String[])menunamesVec.toArray(
				new String[menunamesVec.size()]);

		// The field is reassigned here to the menu-name choice; the locale choice stays in
		// settingsList through the earlier add, while the field and the add below now refer to the
		// menu names, which setValue handles under id 163.
		languageChoice=new ChoiceLineStyle(11, 2, 0, 
			163, menunamesStr);

		
		// An empty name goes in at index 0 so the list can show "no algorithm", which matches
		// getValue returning "" for id 228 when no graph algorithm is set.
		Vector algs=CreateGraphAlgorithm.listAlgorithmNames();
		algs.add(0, "");
		String[] algsStr=(String[])
			algs.toArray(new String[algs.size()]);
		
		graphAlgorithmChoice=new ChoiceLineStyle(16, 1, 5, 
			228, algsStr);

		
		settingsList.add(languageChoice);
		settingsList.add(tertiaryModeChoice);
		settingsList.add(secondaryModeChoice);
		settingsList.add(graphAlgorithmChoice);
		settingsList.add(multiSelectSetting);
		// The alternate license style is listed here, not licenseSetting, although both use id
		// 299.
		settingsList.add(licenseSettingAlt);
		settingsList.add(drmSetting1);
		settingsList.add(drmSetting2);
		settingsList.add(drmSetting3);
		settingsList.add(drmSetting0);
		
		// The six licensed options are listed only when isLicensed holds at construction time.
		if(isLicensed()) {
			addLicensedOptions();
		}
    }
     
     
     /**
      * Vector.add does not check for duplicates, so a second call would list each option twice;
      * the constructor is the only caller.
      */
     private void addLicensedOptions() {
		settingsList.add(licenseOptionSetting);
		settingsList.add(showValuesSetting);
		settingsList.add(showAnglesSetting);		
		
		settingsList.add(showNamesSetting);
		settingsList.add(drmChoiceSetting);
		settingsList.add(showLabelsSetting);
     }
     
     /**
      * Vector.remove deletes the first match and ignores options that are absent, so calling this
      * twice is harmless.
      */
     private void removeLicensedOptions() {
		settingsList.remove(licenseOptionSetting);
		settingsList.remove(showValuesSetting);
		settingsList.remove(showAnglesSetting);		
		
		settingsList.remove(showNamesSetting);
		settingsList.remove(drmChoiceSetting);
		settingsList.remove(showLabelsSetting);
     }
     
     
     /**
      * The first call creates both containers; each call then shuts down the compilers already in
      * the list, adds FormulaCompiler, and adds the desktop and standalone compilers only outside
      * an applet. Each compiler in the list is then initialized with this kernel and indexed by
      * its getName(), and a later compiler with the same name replaces an earlier one in the map.
      */
     private void initCompilers() {
    	 if (compilersByName==null) {
             compilersByName = new HashMap(5);
             compilers = new ArrayList(5);        
         }
         
         for(Iterator i = compilers.iterator(); i.hasNext();)
         {
        	((ScriptCompiler) i.next()).shutdown();
         }
         
         
         compilers.add(new FormulaCompiler());
         
         if(!Settings.isApplet()) {
             compilers.add(new DesktopCompiler());
             compilers.add(new StandaloneCompiler());
         }
         
         for(Iterator i = compilers.iterator(); i.hasNext();)
         {
        	 ScriptCompiler compiler=(ScriptCompiler) i.next();
        	 compiler.init(this);
        	 
        	 compilersByName.put(
        		compiler.getName(),
        		compiler
        	 );
         }
         
      }

    
    
    public Configurable[] getSubsystems()
    {
        return subsystems;
    }
    
    
    /**
     * attributeUpdating brackets the call so that setValue can treat id 299 as a programmatic
     * change and skip the port notifications and the removal of licensed options.
     */
    public void setAttribute(ScriptArgument i, ScriptArgument u) 
    {
        attributeUpdating=true;        
        AttributeSetter.applyAttribute(this, i, u);
        attributeUpdating=false;
        
    }
    
    
	
    /**
     * Unlike setAttribute, this does not set attributeUpdating, so setValue handles the change as
     * a user edit.
     */
    public void setNamedAttribute(String name, String value) 
    {
        AttributeSetter.applyNamed(this, name, value);
    }
        

	/**
	 * Uses the ListenerList of GeometryObserver objects, which is separate from the
	 * geometryListeners list of GeometryListener objects.
	 */
	public void removeListener(GeometryObserver observer)
	{
		observers.remove(observer);
	}

	public void addListener(GeometryObserver observer)
	{
		observers.add(observer);
	}

    
	public static ChoiceLineStyle secondaryModeChoice, tertiaryModeChoice,
		languageChoice, graphAlgorithmChoice;
	
    /**
     * The last constructor argument of each style is the id that getValue and setValue switch on,
     * for example 298 for multi-select.
     */
    public static LineStyle multiSelectSetting=
    	new BooleanLineStyle(13, 1, 50, 298);
    
    /**
     * licenseSetting and licenseSettingAlt share id 299, so both read and write licenseName.
     */
    public static DefaultLineStyle licenseSetting=
        new DefaultLineStyle(15, 1, 10, 299);
    private static LineStyle licenseSettingAlt=
    	new LicenseLineStyle(15, 1, 10, 299);

    private static DefaultLineStyle licenseOptionSetting=
        new DefaultLineStyle(15, 1, 20, 300);

	/**
	 * setValue stores the index of the matching string, and getValue returns the string at that
	 * index.
	 */
	private static final String[] drmChangeKeys=new String[] {
		"drm.change.unlimited",
		"drm.change.0",
		"drm.change.1"
    };

    public static ChoiceLineStyle drmChoiceSetting=new ChoiceLineStyle(
    	15, 1, 30, 301, drmChangeKeys);

    /**
     * The ids map as follows: 302 reads flagC, 303 reads drmEnabled, 304 reads flagA and 305 reads
     * flagB.
     */
    public static BooleanLineStyle showNamesSetting=
        new BooleanLineStyle(15, 1, 40, 302);

    public static BooleanLineStyle showLabelsSetting=
        new BooleanLineStyle(15, 1, 50, 303);

    public static BooleanLineStyle showValuesSetting=
        new BooleanLineStyle(15, 1, 60, 304);

    public static BooleanLineStyle showAnglesSetting=
        new BooleanLineStyle(15, 1, 70, 305);

    /**
     * Ids 306 to 309 map to drmKey0 through drmKey3; these are listed in settingsList in the order
     * 1, 2, 3, 0.
     */
    public static DefaultLineStyle drmSetting0=
    	new DefaultLineStyle(16, 1, 0, 306);
    public static DefaultLineStyle drmSetting1=
    	new DefaultLineStyle(16, 1, 0, 307);
    public static DefaultLineStyle drmSetting2=
    	new DefaultLineStyle(16, 1, 0, 308);
    public static DefaultLineStyle drmSetting3=
    	new DefaultLineStyle(16, 1, 0, 309);

    
	/**
	 * Set only by markFinished.
	 */
	private boolean finished=false;
 
	/**
	 * Taken from License when the kernel is built; isLicensed later compares licenseName with
	 * License.getName() at the moment it is called.
	 */
	private String licenseName=License.getName();
    private String licenseKey=License.getKey();
    private int drmChoiceIndex=0;
    public boolean drmEnabled=License.isDrmEnabled();

    private boolean flagA=false;
    private boolean flagB=false;
    private boolean flagC=false;
    
    /**
     * KernelChangeListener objects, notified by fireChange in index order.
     */
    private Vector stateListeners=new Vector();
    private String macroName;
    private String macroTooltip;
	public int counter;
    
    /**
     * Each case maps one setting id to a field or a derived string; booleans are returned boxed as
     * Boolean.TRUE or Boolean.FALSE.
     */
    public Object getValue(LineStyle i, LabelContext q)
    	throws ParameterException
    {
    	switch(i.getId()) {
    		case 300: return licenseKey;
    		case 299: return licenseName; 
    		case 301: return drmChangeKeys[drmChoiceIndex]; 
    		case 298: return multiSelectEnabled ? Boolean.TRUE : Boolean.FALSE; 
			case 228: return graphAlgorithm==null ? "" :
				graphAlgorithm.getName();
			// Builds the same "locale." prefix that the constructor uses for its language entries,
			// so the current locale matches one of the choices.
			case 162: return "locale."+StatusText.getLocale().toString();
			// The mode is shown by its localized ident, which is the same string setValue later
			// searches for among altModes.
			case 54: return StatusText.localize(
				((MenuAction)tertiaryMode.getValue()).getIdent());
			case 55: return StatusText.localize(
				((MenuAction)secondaryMode.getValue()).getIdent());
			case 303: return drmEnabled ? Boolean.TRUE : Boolean.FALSE; 
			case 304: return flagA ? Boolean.TRUE : Boolean.FALSE; 
			case 305: return flagB ? Boolean.TRUE : Boolean.FALSE; 
			case 302: return flagC ? Boolean.TRUE : Boolean.FALSE; 
			case 306: return drmKey0.toString();
			case 307: return drmKey1.toString();
			case 308: return drmKey2.toString();
			case 309: return drmKey3.toString();
			case 163: return StatusText.localize(
				Settings.get("cinderella.menuname"));
    	}
    	// An id with no case falls through to this exception, which carries a null value.
    	throw new ParameterException(this, i, null);
    }


	public Vector getSettingsList()
	{
	    return settingsList;
	}


    public void setValue(LineStyle i, SettingValue u)
    	throws ParameterException, InvalidValueException
    {	
    	// The label lets the locale case leave the whole switch from inside its while loop.
    	setvalue:
    	switch(i.getId()) {
    		case 300: licenseKey=u.getString(); return;
    		// Outside attributeUpdating, the application is notified with null before the name
    		// changes and with this kernel afterwards.
    		case 299: if(!attributeUpdating) {
    			Application.getInstance().onActivePortChanged((ConstructionKernel) null);
	    	}
    			licenseName=u.getString();
    			
    			
    			// The licensed options are only removed here; none of the shown paths add them
    			// back once the license matches again.
    			if(!attributeUpdating &&
    				!isLicensed()
    			) {
    				removeLicensedOptions();
    				
    			}
    			if(!attributeUpdating) {
    				Application.getInstance().onActivePortChanged(this);
    			}        
    			return;
    		case 301:
    			// Linear search of drmChangeKeys; for example "drm.change.1" stores index 2, and a
    			// string that matches nothing throws InvalidValueException.
    			String s=u.getString();
    			for(int k=0;k<drmChangeKeys.length;k++) {
    				if(drmChangeKeys[k].equals(s)) {
    					drmChoiceIndex=k;
    					return;
    				}
    			}    			

    			throw new InvalidValueException(
    				"Unkown value "+s+" for "+i);
	    		
	    	case 302:
	    		flagC=u.getBoolean();
	    		return;
	    	case 303:
	    		drmEnabled=u.getBoolean();
	    		return;
	    	case 304:
	    		flagA=u.getBoolean();
	    		return;
	    	case 305:
	    		flagB=u.getBoolean();
	    		return;
			// Unlike the cases above, these use break to leave the switch; a string that is not a
			// decimal integer makes the BigInteger constructor throw NumberFormatException.
			case 306: 
				drmKey0=new BigInteger(u.getString());
				break;
			case 307: 
				drmKey1=new BigInteger(u.getString());
				break;
			case 308: 
				drmKey2=new BigInteger(u.getString());
				break;
			case 309: 
				drmKey3=new BigInteger(u.getString());
				break;
	    	// Id 228 is accepted and ignored.
	    	case 228: break;
			
			case 298: multiSelectEnabled=u.getBoolean(); break;
			case 162: 
				// The chosen value must equal "locale." plus one code from the languages setting;
				// on a match the locale is applied, saved in Settings, and the toolbars and UI are
				// refreshed, and when nothing matches nothing changes.
				String langs=Settings.get("cinderella.languages");
				StringTokenizer st=new StringTokenizer(
					langs, ",");
				
				while(st.hasMoreTokens()) {
					String code=st.nextToken();
					
					String trial="locale."+code;
					if(trial.equals(u.getString())) {
						
						Locale l=StatusText.parseLocale(code);
						
						StatusText.setLocale(l);
						
						Settings.set("cinderella.locale", 
							l.toString());

						Settings.set("ensureLocale", 
							StatusText.getText("aboutMessage"));

						Application.getInstance().refreshToolbars();
						UiRefresher.refresh();
				
						break setvalue;
					}
				}
				
				break;
				
			case 163:
				// On a match the last five characters are dropped before saving; for example a
				// 12-character entry stores its first 7 characters. The loop keeps running after a
				// match.
				Vector enone=MenuNames.list();
				for(int i2=0;i2<enone.size();i2++) {
					String ename=(String)enone.elementAt(i2);
					if(ename.equals(u.getString())) {
						String nameval=
							ename.substring(0, 
							ename.length()-5);
						
						Settings.set("cinderella.menuname", 
							nameval);
						UiRefresher.refresh();
					}
				}
				
				break;

    		case 54: 
			
    			// The first action whose localized ident equals the value becomes the tertiary
    			// mode and the defaults are saved; the inner break only leaves the for loop, and a
    			// value with no match changes nothing.
    			String name=u.getString();
    			for(int j=0;j<altModes.length;j++) {
					MenuAction action=altModes[j];
					if(StatusText.localize(
						action.getIdent()).equals(name)
					) {
						tertiaryMode.setValue(action);
   						Application.getInstance().saveDefaultModes(
   							this
   						);
						break;
					}
				}
				

				break;

    		case 55:
				// Same matching as id 54, applied to the secondary mode.
				String name2=u.getString();
				for(int j=0;j<altModes.length;j++) {
					MenuAction action=altModes[j];
					if(StatusText.localize(
						action.getIdent()).equals(name2)
					) {
						secondaryMode.setValue(action);
   						Application.getInstance().saveDefaultModes(
   							this
   						);
						break;
					}
				}
				
				break;
			default:
				throw new ParameterException(this, i, u);
    	}
    }


    /**
     * True only when the stored name equals the current License name and that name is not
     * "Evaluation License".
     */
    private boolean isLicensed() {
        return
        	License.getName().equals(licenseName) 
        	&&
        	!License.getName().equals("Evaluation License");
    }
    
    
	public void addAnimation(ScriptArgument name)
	{

		// Elements that are not Animatable are ignored; accepted ones are bound to this kernel
		// before they are registered.
		if (name.element instanceof Animatable) {
			name.element.setKernel(this);
			animationManager.addAnimatable((Animatable)name.element);		
		}
	}


    /**
     * Creates only the animations that are missing, then binds both to this kernel and registers
     * them with animationManager again on every call.
     */
    private void initAnimations() {
        if (animation==null) {
            animation=new Animation(this);
        }
		if (frameAnimation==null) {
            frameAnimation=new FrameAnimation(this);
		}
		frameAnimation.setKernel(this);
		animation.setKernel(this);
		animationManager.addFrameAnimation(frameAnimation);
		animationManager.addAnimatable((Animatable)animation);	
		animationManager.addAnimation(animation);
    }
    
    
    private void resetAnimations() {
        animation.reset();
        frameAnimation.reset();
        animationManager.reset();
    }

	/**
	 *  Reset removes the old construction, resets the undoManager,
	 *  the ports and the animations.
	 */
	public void reset()
	{

        // The hardware panel exists only after initHardware, so reset stops it only in that case.
        if (hardware!=null) {
		    hardware.stop();
            hardware.repaint();            
        }
		
        frameAnimation.controller.setState(2);

		if(Application.getInstance() != null)
		{
		}

        // The elements are cleared first; the selection and undo history are then rebuilt empty,
        // followed by ports, cache and animations.
        elementManager.clear();
        selection=new Exercise(this);
        undoManager.clear();

		portManager.reset();

		KernelCache.get(this).clear();
        this.resetAnimations();
		
        // resetAnimations has cleared the manager, so initAnimations registers the same animation
        // objects with it again.
        this.initAnimations();
		
		portManager.setKernel(this);

		// Listeners are told about the empty construction before the views are updated.
		fireChange();
		updater.update(this);
	}


    public ConstructionKernel()
    {
        this(newKernelId());
    }    


    
    /**
     * Uses the current time in milliseconds as a decimal string and loops until that string is not
     * already a key; a second kernel created in the same millisecond waits for the clock to
     * advance.
     */
    private static String newKernelId() {
        String key;
        do {
            key = "" + System.currentTimeMillis();
        } while (kernels.get(key)!=null);
        
        return key;
    }

    public void setCindyApplet(CindyApplet cindyApplet) 
    {
        appletBridge=cindyApplet;
    }    
    
    
    /**
     * Needs setCindyApplet to have been called; otherwise appletBridge is null.
     */
    public synchronized void stop()
    {
        appletBridge.shutdown();
    }


	private void registerElement(PGElement element)
	{
		// Hidden elements are not sent to the ports and keep inPorts false, so attachElementToPort
		// later treats them like new elements.
		if(!element.hidden)
		{
			portManager.updateElement(element, this);
			element.inPorts=true;
		}
	}


	/**
	 *  Add new element
	 */
	public void addElement(PGElement element)
	{
		// Defaults are applied first, and then the selection and flags are cleared, so defaults
		// cannot leave an element selected.
		element.applyDefaults(defaultAttributes);
		element.state.selected=false;
        element.state.flags=0;

		elementManager.add(element);
        portManager.selectElement(element);
	}

	/**
	 *  Remove element from construction.
	 */
	public void removeElement(PGElement element)
	{
	    // Unlike deleteElement, this notifies no listeners, records no undo entry and does not
	    // touch dependents.
	    elementManager.remove(element);
	    portManager.deselectElement(element);
	}
	
	
	public void endUpdate()
	{
		// Finishes a running animation before the ports are refreshed.
		endAnimation();
		portManager.refreshAll();
	}


	public void addPort(ViewPort port)
	{
		portManager.addPort(port);
	}


	
	/**
	 * For each listener, elementRemoved is called with the old name and then geometryChanged, so a
	 * renamed or deleted element can be looked up by its previous name.
	 */
	private void fireElementChanged(PGElement element, String oldname)
	{
		for(Iterator i = geometryListeners.iterator(); i.hasNext();)
		{
			GeometryListener gl = (GeometryListener) i.next();
			gl.elementRemoved(elementManager, element, oldname);
			gl.geometryChanged(elementManager);
		}
	}


	
	private void fireElementAdded(PGElement element)
    {
		for(Iterator i = geometryListeners.iterator(); i.hasNext();)
		{
			GeometryListener gl = (GeometryListener) i.next();
			gl.elementAdded(elementManager, element);
            gl.geometryChanged(elementManager);
		}
	}

	public void fireUpdate()
	{
		for(Iterator i = geometryListeners.iterator(); i.hasNext();)
		{
			GeometryListener gl = (GeometryListener) i.next();
			gl.geometryChanged(elementManager);
		}
	}
	
	public final void addGeometryListener(GeometryListener gl)
	{
		geometryListeners.add(gl);
	}


	public void removeGeometryListener(GeometryListener gl)
	{
		geometryListeners.remove(gl);
	}
	


	/**
	 * elementManager.insert may return an equal element that already exists rather than the
	 * argument; callers must use the returned element.
	 */
	public PGElement insertElement(PGElement element)
	{
		log.debug("adding");
		log.debug(element);
		
		PGElement neu=elementManager.insert(element, this);

		if(element.getAnimation() != null)
	    {
        }

                // When an existing element was returned, it is told that it replaced the new one.
                if (neu!=element) {
                    neu.onReplaced();
                }
		
		// The loop body runs at most once because it ends with break; it acts as a block that runs
		// only when the inserted element is not inside a macro.
		while(!element.isInMacro())
	    {
		    // A returned element that came from a macro takes the new element's state and is
		    // uncollapsed, and both its attributes and its state are recorded for undo.
		    if(neu.isInMacro())
		    {
                log.debug("was in inMacro");
                
				neu.setState(element.state);
                neu.setCollapsed(false);
                
                undoManager.recordAttributes(neu, null, neu.state);
				undoManager.recordState(neu, true, false);

		    }
			
		    // An element whose state has size 0 gets the default attributes; a copy of the old
		    // state is recorded so the undo manager can restore it.
		    if(neu.state.getSize() == 0)
		    {
		      // elements of size 0 get the default attributes
                ElementState oldAtt=new ElementState(
                				neu.state);
                neu.state.apply(defaultAttributes.getDefaults());
                                
				undoManager.recordAttributes(neu, oldAtt, neu.state);
               
		    }
            
			if(!neu.inPorts) // not in portManager yet...
		    {
                log.debug(neu+" was not in ports");

			// When a selection is active and an existing element was returned, its attributes are
			// kept and the selection is told that the element appeared instead.
			boolean dontSetAttribs=(getSelection().isActive() &&  (neu!=element));
                if (!dontSetAttribs) {
                    neu.setState(element.state);
                }
                registerElement(neu);
		    
		        undoManager.elements.addElement(neu);

				if(dontSetAttribs) {
			        getSelection().onElementAppeared(neu);
				}
		    }
		    
		    // A placeholder state is replaced by the default attributes.
		    if(neu.state == ElementState.PLACEHOLDER)
            {
		        
		        neu.applyDefaults(defaultAttributes);
                
		    }

		    break;
		}
		
		neu.algorithm.setGeometryHelper(
			elementManager.getContext());
		
                // Geometry listeners hear about the element only when it is new, not when an
                // existing element was reused.
                if (neu==element) {
                    fireElementAdded(neu);
                }
               
                      
                if (animation!=null) {
                    animation.update();
                }
                

        return neu;    
	}
	
    
    public void markDirty(PGElement e) {
        e.state.setChanged(true);
    }


	/**
	 * The clone is added to the undo list only when the element manager returned the original
	 * object itself.
	 */
	public PGElement cloneElement(PGElement element)
	{
		PGElement clone=elementManager.cloneElement(element, this);
	  
		
        clone.setKernel(this);        
        if(element == clone) 
		{
    		undoManager.elements.addElement(clone);
        }
      
		return clone;
	}
		


	public PGElement transformElement(PGElement element)
	{
		PGElement prod=elementManager.transformElement(element, this);

		prod.setKernel(this);

		if(element == prod)
		{
			undoManager.elements.addElement(prod);
		}
		
		return prod;		
	}
	
	
	
	public boolean deleteElement(PGElement element)
	{
		// Deletion is refused only when the selection forbids this element and is not active at
		// the same time.
		if(!getSelection().isAllowed(element) &&
			!getSelection().isActive()
		) {
			return false;
		}
		
		// save the name
		String oldName=element.name;
	
		// The name is read before detaching, and the steps then run in order: detach, drop the
		// animation, deactivate, remove from the undo list, release unless shared, remove from
		// ports, notify listeners with the old name.
		elementManager.detach(element, false);
	   
	 
		if (element.getAnimation()!=null) {
			this.animation.removeAnimation(element.getAnimation());	
		}
		
	
		element.setActive(false);
		
		// delete from undoManager
		undoManager.elements.removeElement(element);
	   
	   
		if(!element.isShared())
		{
			elementManager.release(element, this);
		}
	   
		portManager.removeElement(element);
	   
		
		fireElementChanged(element, oldName);
		
		return true;
	}


	public void rebuildElements()
	{
        // Elements are rebuilt before ports, since the ports show the elements.
        elementManager.rebuild();
        
		portManager.rebuild();
	}



	public void resetElements()
	{
		elementManager.resetElements();
	}



	public void closeAllPorts()
	{
		// Calls updatePort for every port, which attaches all elements again, and then updates the
		// kernel views.
		for(int i=0; i<portManager.portCount(); i++)
		{
			updatePort(portManager.getPort(i));
		}		
		updater.update(this);
	}


	public void updatePort(ViewPort port)
	{
		Iterator j = elementManager.elements.iterator();
		
		// Every element is offered to the port; a TextPort is refreshed afterwards so it shows the
		// full list.
		while(j.hasNext())
	    { 
			PGElement element = (PGElement) j.next();
			attachElementToPort(element,port);
	    }
		
	    if (port instanceof TextPort) {
	    	((TextPort)port).refresh();
	    }                    

	}

	
	public void attachElementToPort(PGElement element, ViewPort port)
	{
		// Elements outside a macro are always attached, while macro elements are attached only
		// once they are already marked inPorts.
		boolean force = !element.isInMacro();

		if (element.inPorts || force) {
			port.prepareElement(element);
			port.addElement(element, this);
			element.inPorts=true;
		}
	}



	public void closePort(ViewPort port)
	{
		log.debug("Closing port "+ port);
	   
		// The dummies are cleared and the undo entries for the port removed before the port
		// manager drops it.
		port.clearDummies();
	   
		undoManager.removePort(port);
	   
		portManager.removePort(port);
	}



	public boolean isBusy()
	{
		// Busy while the element manager has pending changes or while the hardware panel exists
		// and is running.
		return elementManager.changed ||
	    	(hardware != null && hardware.isRunning());
	}


	// script interface
	public void writeAssignments(PrintWriter out)
	{
		if (this.scriptAssignments!=null) {
			scriptAssignments.write(out);
		}
	}


	public void setColor(Complex cid, Complex red,
		Complex green, Complex blue)
	{
		// Only real parts are used and are truncated toward zero, for example 200.7 gives 200;
		// java.awt.Color throws IllegalArgumentException for components outside 0 to 255.
		colorScheme.setColor((int)cid.re, new Color(
			(int)red.re, (int)green.re, (int)blue.re));
	}

	public void setBackgroundColor(Complex red,
		Complex green, Complex blue)
	{
		colorScheme.setBackground(new Color(
			(int)red.re, (int)green.re, 
			(int)blue.re));
	}

	public void setBlackColor(Complex red,
		Complex green, Complex blue)
	{
		colorScheme.setBlack(new Color(
			(int)red.re, (int)green.re, 
			(int)blue.re));
	}

	public void setHighlightColor(Complex red,
		Complex green, Complex blue)
	{
		colorScheme.setHighlight(new Color(
			(int)red.re, (int)green.re, 
			(int)blue.re));
	}
	
	public void writeConstruction(PrintWriter out)
	{
		// Writes the kernel object, the background, black and highlight colors, any changed
		// indexed colors, the graph algorithm if set, the top toolbar if that option is on, and
		// then each port in port order.
		ExportContext context = new ExportContext(out);
		
		context.writeObject("kernel", this);
		
		context.writeColor(
			"kernel.setBackgroundColor",
			colorScheme.getBackground()
		);
		
		context.writeColor(
			"kernel.setBlackColor",
			colorScheme.getBlack()
		);
		
		context.writeColor(
			"kernel.setHighlightColor",
			colorScheme.getHighlight()
		);


		// Only the 22 indexed colors that differ from ColorScheme.DEFAULT_COLORS are written, so a
		// file holds only the changes.
		for(int i=0;i<22;i++)
		{
		    if(!colorScheme.colors[i].equals(
		    	ColorScheme.DEFAULT_COLORS[i]))
		    {
				context.writeIndexedColor(
				    "kernel.setColor",
				    i, colorScheme.colors[i]
				);
			}
		}
		
		if(getGraphAlgorithm() != null)
		{
		    context.begin("object", getGraphAlgorithm().getClass().getName());
		    getGraphAlgorithm().export(context);
		    context.end();
		}

		// If reading the option throws, the value stays FALSE and no toolbar is written.
		Object saveToolbars=Boolean.FALSE;
		try {
			saveToolbars=	
				Application.getInstance().getOption(
					Application.SAVE_TOOLBARS, null);
		} catch (ParameterException pe) {
		}

		if(((Boolean)saveToolbars).booleanValue() == true)
		{
			// toolbars are written by ident, so they are not specific to the locale
			ToolbarIO.write(out, "top", getToolbarIdent("top"), this);   
		}
        
		for(int i = 0; i < portManager.portCount(); i++)
		{
			ViewPort dc = portManager.getPort(i);
			context.begin("port", dc.getTypeName());
			dc.export(context);
			context.end();
		}
	}
    


	public void loadToolbar(
		Complex pos, ScriptArgument ident, ScriptArgument name)
	{
		// The position is the real part of pos, truncated to an int.
		ToolbarIO.load(this, (int)pos.getReal(), ident.text, name.text);
	}

	public void loadMetaToolbar(ScriptArgument pos, ScriptArgument name)
	{
		// Passes dirty as true, so a toolbar loaded from a file is also saved in Settings.
		setToolbarIdent(pos.text, name.text, true);
	}
	
   
	public static Object instantiate(String name, String packageId)
	{
	    log.debug(name);
        
    	Object o = null;
    	try
    	{
    	    // The package prefix is joined directly to the name, so it must end in a dot, for
    	    // example "pkg." plus "Foo". Every failure returns null; a missing class is logged,
    	    // and the other failures only print a stack trace.
    	    Class cls = Class.forName(packageId.concat(name));
    	    try
    	    {
				o = cls.newInstance();
    	    }
    	    catch (InstantiationException e)
    	    {
    	        e.printStackTrace();
    	    }
    	    catch (IllegalAccessException e)
    	    {
    	        e.printStackTrace();
    	    }
    	}
    	catch (ClassNotFoundException e)
    	{
            log.warn("Did not find instance for "+name, e);
    	}

        return o;
	}



	public void showStatusMessage(String message)
	{
		// On the desktop the message goes to statusLine; in an applet it goes to the applet
		// context only when both the bridge and the context are set, and otherwise it is dropped.
		if(statusLine != null && !Settings.isApplet())
	    {
			statusLine.setValue(message);
	    } 
		else if(appletBridge != null && appletContext != null) 
	    {
			appletContext.showStatus(message);
	    }
	}
   


    public void setHandler(Free f) {
        elementManager.setFreeHandler(f);
    }
    
    
    public CommandHandler getCommandHandler() {
        
        return commandHandler;
    }
    


	public void warnDeleteImportant()
	{
		// Deletes the selected elements and shows the warning only when at least one of them could
		// not be deleted.
		if(deleteElements(elementManager.elements.getSelected()))
		{
			Dialogs.showMessage(StatusText.getText("deleteImportantTitle"),
		    	StatusText.getText("deleteImportantMsg"), null, 2);
		}
	}



	/**
	 *  Deletes the given elements and the elements depending on them.
	 *  Returns true if some element could not be deleted.
	 */
	public boolean deleteElements(List elements)
	{
		// Marks are cleared first so that marks left from earlier calls cannot cause extra
		// deletions.
		boolean couldnt=false;
		elementManager.elements.unmarkAll();
		// mark all elements for deletion
		for(int i=elements.size()-1;i>-1;i--) {
			((PGElement)elements.get(i)).markForDeletion(true);
		}

		// Spreads the marks to dependent elements, so the marked set includes everything built on
		// the chosen elements.
		elementManager.propagateMarks();
		
		
		Vector collectedDels = elementManager.elements.getMarked();
		Vector oldNames=new Vector();
		
		// Walks the marked set from the end, removing elements that could not be deleted; removing
		// at index i does not shift the lower indices still to be visited.
		for(int i=collectedDels.size()-1; i>-1; i--)
		{
	    	PGElement element = (PGElement)collectedDels.elementAt(i);
			 
			String oldName=element.name;
			if(!deleteElement(element)) 
			{
				couldnt=true;
				
				collectedDels.removeElement(element);
			}
			else {
				// Inserting at the front keeps oldNames in the same order as collectedDels; for
				// example, with a, b and c deleted in the order c, b, a, the list ends as a, b, c.
				oldNames.insertElementAt(oldName, 0);
			}
		}

		if(collectedDels.isEmpty() == false)
		{
			// One undo edit covers the whole batch, and it is recorded only if something was
			// deleted.
			undoManager.addEdit(
				new DeleteEdit(this, collectedDels, oldNames)
			);
		}
		
		portManager.closeAll();
	   
    	updater.update(this);

		return couldnt;
	}




	public PGElement runAlgorithm(Algorithm algo, 
		PGElement[] args, boolean paint)
	{
		return runAlgorithmAt(algo, args, 0, paint);
	}


	public PGElement runAlgorithmAt(Algorithm algo, 
		PGElement[] args, int nth, boolean paint)
	{
		// The same sequence runs in each runAlgorithm variant: set the geometry helper, the
		// arguments and the view, recompute, call getArgCount with its result discarded,
		// invalidate, and then take the nth element of getInput() as the result.
		algo.setGeometryHelper(
			  elementManager.getContext());
		
		algo.setElements(args);
	    
		algo.setView(this);
		algo.recompute();

		algo.getArgCount();
		algo.invalidate();
		
		return createResult(algo, nth, paint, null);		
	}




	public PGElement[] runAlgorithmMulti(Algorithm algo, 
		PGElement[] elems, boolean paint)
	{
		algo.setGeometryHelper(
			elementManager.getContext());

		algo.setElements(elems);
		
		algo.setView(this);
		algo.recompute();

		algo.getArgCount();
		algo.invalidate();	
		
		// One result per element in getInput(), each inserted through createResult, so each may be
		// replaced by an existing equal element.
		PGElement[] result=
			new PGElement[algo.getInput().length];
		
		for(int i=0;i<algo.getInput().length;i++) {
			result[i]=
	  	  		createResult(algo, i, paint, null);
		}
		
		return result;
	}
		

	public PGElement runAlgorithmHidden(Algorithm algo, 
		PGElement[] args, boolean paint)
	{
		return runAlgorithmHiddenAt(algo, args, 0, paint);
	}

	public PGElement runAlgorithmHiddenAt(Algorithm algo, 
		PGElement[] args, int nth, boolean paint)
	{
		algo.setGeometryHelper(
			  elementManager.getContext());
		
		algo.setElements(args);
	    
		algo.setView(this);
		algo.recompute();

		algo.getArgCount();
		algo.invalidate();
		
		PGElement result=createResult(algo, nth, paint,
			null);
		
		// After inserting, every element in the algorithm's input array is marked hidden,
		// including the one that was just inserted.
		for(int j=0;j<algo.getInput().length;j++) {
			algo.getInput()[j].hidden=true;
		}

		return result;
		
	}
	


	public PGElement runFromElement(PGElement elem, 
		int which, boolean multi) {
					
		// The multi flag is passed on as createResult's paint flag.
		return createResult(elem.algorithm, which, multi, null);
	}
    
    
    private PGElement createResult(Algorithm algo,
		int nth, boolean paint, PaintSession ps)
    {
	
		// An nth outside the input array throws ArrayIndexOutOfBoundsException.
		PGElement elem=algo.getInput()[nth];

		// An element that is not painted is collapsed before insertion, and after insertion its
		// appearance mode is set to 0.
		if(!paint) {
			elem.setCollapsed(true);
		}
		
  	  	// Paint session properties are applied before insertion so that insertElement sees them.
  	  	if(ps != null)
	    {
			elem.applyProperties(ps.getProperties(), null);
	    }

  	  	PGElement manifold = insertElement(elem);

		if(!paint)
	    {
			if(elem.getAppearance() != null)
		    {
				elem.getAppearance().setMode(0);
		    }
	    }
		
		return manifold;
    }




	public void initHardware()
	{
	    
	    // Created once; later calls keep the existing panel and its color scheme.
	    if (hardware==null) {
    		hardware=new HardwarePanel(this);
        	hardware.colorScheme=colorScheme;
	    }
		
	}

	public void postLoadNotify(Object obj)
	{
	    log.debug("POST LOAD NOTIFICATION "+obj);
	    // Loaded ports are opened in the application when one exists.
	    if (obj instanceof ViewPort) {
            Application app=Application.getInstance();
	        if (app!=null) {
	            app.openPort((ViewPort)obj, this);
	        }
	    }
	    // preLoadNotify must have been called for the same object, since this branch uses the
	    // graphAlgorithm field rather than obj.
	    if (obj instanceof GraphAlgorithm) {
	        graphAlgorithm.setKernel(this);
            graphAlgorithm.prepare();
            if (graphAlgorithm.needsElements()) {
  	    		this.elementManager.addGraphAlgorithm(graphAlgorithm);
            }
             
            if (graphAlgorithm.needsConnection()) {
                elementManager.connectGraphAlgorithm(graphAlgorithm, this);
            } 
            graphAlgorithm.initialize();
         
            log.debug("graphAlgorithm = "+graphAlgorithm.algorithmName);
            graphAlgorithm.refresh();
            // The top toolbar is switched to the graph algorithm toolbar without saving it to
            // Settings.
            setToolbarIdent("top", "graphalgorithm", false);
            notifyGraphAlgorithmListeners();
	    	Application app=
	    		Application.getInstance();
            if (app!=null) {
	            app.refreshToolbars();
	        }
	    }
	}
	 
	
	public void preLoadNotify(Object obj)
	{
	    
	    // Objects are bound to this kernel before loading, so they can refer to it while they
	    // load.
	    if (obj instanceof ViewPort) {
	        ((ViewPort)obj).setKernel(this);
	    } 
	    if (obj instanceof GraphAlgorithm) {
	        setGraphAlgorithm((GraphAlgorithm)obj);
	    }
	}


	public static boolean noKernelsLoaded() {
		
		return kernels.size()==0;
	}
	
    public void dispose() {
        // Teardown order: release the session, stop the animations, dispose the ports and the
        // script window, stop the script runtime and integration server, clear the formula cache,
        // unregister the id, and clear the elements and cache.
        SessionCleanup.release();
        
        this.resetAnimations();
        animation.dispose();
        
		portManager.disposeAll();
		
		if(scriptAssignments != null)
	    {
			ScriptWindow cocs = scriptAssignments.getWindow();
			if(cocs != null)
		    {
				cocs.setVisible(false);
				cocs.dispose();
		    }
	    }
        
		// getCompilerByName may create the compilers here if they do not exist yet.
		ScriptRuntime script= 
			(ScriptRuntime)ScriptRuntime.byCompiler.get(
				getCompilerByName(
					"de.telnetec.geometry.formula.CindyScriptCompiler"
				)
			);
		
		if(script != null) {
			script.stop();
		}
		
		if(integrationServer != null) {
			integrationServer.stop();
			integrationServer = null;
		}
		
		FormulaCache.clear();
		
		log.debug("unregister "+kernelId);
		kernels.remove(kernelId);
        
        elementManager.clear();
		KernelCache.remove(this);        
    }
    

	public void setAcc(Complex num)
	{
		// These three frame-animation setters take the real part; acceleration and frames are
		// truncated to int, while speed keeps the double.
		frameAnimation.setAcceleration((int)num.re);
	}

	public void setFrames(Complex num)
	{
		frameAnimation.setFrames((int)num.re);
	}

	public void setSpeed(Complex num)
	{
		frameAnimation.setSpeed(num.re);
	}	
	
	public ScriptAssignments getAssignments() {
		
		// Created on first use, and its change listener is added only then, so it is registered
		// once.
		if(scriptAssignments==null) {
	        log.debug("CREATE ASSIGNMENTS");
	        scriptAssignments = new ScriptAssignments(this);
		    scriptAssignments.init();
		    addChangeListener(new ScriptChangeListener(this));
		}
        return scriptAssignments;
	}
	
	
	public void setScript(ScriptArgument text)
	{
		// The section sign stands for line breaks, so a whole script can be stored on one line and
		// is split back into lines here.
		String script=text.text.replace('\u00a7','\n');
	
		log.info("LOADING SCRIPT VIA setScript");
		getAssignments().setScript(script, 
			null, "Draw", 
			"de.telnetec.geometry.formula.CindyScriptCompiler");
		scriptAssignments.fireEvent(1);
	}	
	
	
	public void newScript(ScriptArgument name, ScriptArgument arg)
	{
		scriptBuffer=new StringBuffer();
		
		scriptCompiler=
			"de.telnetec.geometry.formula.CindyScriptCompiler";
		scriptName=name.text;
		// An empty argument is stored as null, and the caller's ScriptArgument is changed as well.
		if("".equals(arg.text)) {
			arg.text=null;
		}
		scriptArgument=arg.text;
		
	}
	
	public void newScript() {
		newScript(
			new ScriptArgument("Draw"),
			new ScriptArgument("")
		);
	}
	
	public void setCompiler(ScriptArgument name)
	{
		scriptCompiler=name.text;
	}
	
	
	public void appendScript(ScriptArgument script)
	{
		scriptBuffer.append(script.text);
		scriptBuffer.append("\n");
	}
	
	 
	public void endScript()
	{
		// Hands the buffered text to the assignments and then drops the buffer, so each script
		// needs its own newScript call.
		String scriptText=scriptBuffer.toString();
		getAssignments().setScript(scriptText, 
			scriptArgument, scriptName, scriptCompiler);
		
			if (scriptName.equals("customActionScripts")) {
				customActionsChanged=true;
			}
		
		scriptBuffer=null;
	}




	public static ConstructionKernel getInstance(String s)
	{
        // Lookup and creation happen under the table's lock; the constructor registers the new
        // kernel itself.
        synchronized(kernels) {
    		ConstructionKernel dispatcher=(ConstructionKernel)kernels.get(s);
        
    		if (dispatcher==null) {
                dispatcher = new ConstructionKernel(s);
            }
		
    		return dispatcher;
        }
	}


	public String getPrefix()
	{
		return prefix;
	}
	
	public void setCurrentElement(PGElement e) {
		currentElement=e;
	}
	
    public void setReferencePoint(Vec v, ViewPort dc) {
		// referenceVector gets a normalized copy of v, while referencePoint keeps v as given.
		referenceVector.assign(v).normalize();
	
		referencePoint.assign(v);
		currentPort=dc;
    }
    
    public void setLabel(String label2)
    {
    	label=label2;
    }
    
    public void initTransform()
    {
 		// Layers are cleared and redrawn only once per transform cycle; endAnimation resets
 		// transformed so the next cycle starts clean.
 		if (!transformed) {
 			styleNeg.clear();
	    	stylePos.clear();
	    	initDrawing();
 		}
 		transformed=true;
	
    }
    
    private void initDrawing() {
    	// with DRM enabled the license key is drawn on top
    	if(drmEnabled) {
    		stylePos.begin();
    		stylePos.resetTransform();    	
    	
	    	stylePos.setTextSize(8);
    	
    		stylePos.drawText(0, 0, licenseKey);
    		stylePos.end();
    	}
    }
    
    public void startAnimation(int y)
    {
    	// Prepares the layers before firing the script event so that the scripts draw onto fresh
    	// layers.
    	initTransform();
		getAssignments().fireEvent(y);
		animating=true;
    }
    
    public void stepAnimation(int y)
    {
		getAssignments().fireEvent(y);
    }
    
    private void endAnimation()
    {
 		// Does nothing unless startAnimation ran; otherwise it fires event 2, reopens the
 		// transform cycle, and finishes the animation and scripts on the ports.
 		if (animating) {
	    	animating=false;
		
	    	initTransform();
			getAssignments().fireEvent(2);
	    	transformed=false;

	    	portManager.finishAnimation();
    	
			portManager.refreshScripts();
 		}
    }

    
    public void loadMenus(boolean macinstalled,
     	String menuname) {
     		
     	log.debug("menuname = "+menuname);
    	// Each menu key is looked up for the given menu name; when the AMS option is on, a
    	// calibration action is added to the help menu.
    	String key=Settings.getMenuKey("cinderella.menu.", menuname);
    	String filekey=Settings.getMenuKey("cinderella.file.menu.", menuname);
		String helpkey=Settings.getMenuKey(
			"cinderella.help.menu.", menuname);
	
		if(Settings.isAmsEnabled()) {
			helpkey=helpkey.concat(";actions.CalibrateAMS()");
		}
		
		String editkey=Settings.getMenuKey("cinderella.edit.menu.", menuname);
		
		if(key!=null) 
		{
			menu = modeFactory.createModes(key, macinstalled);
	   	} 
		if(filekey!=null) 
		{
			fileMenu = modeFactory.createModes(filekey, macinstalled);
		}
		if(helpkey!=null)
		{
			helpMenu =modeFactory.createModes(helpkey, macinstalled);
		}

		if(editkey!=null) {
			editMenu = modeFactory.createModes(editkey, macinstalled);
		}
			
    }
	
    
    
	public Vector cutElements(Vector cutAlg, Hashtable nameMap)
	{
		Vector cuttedIds=new Vector();
		for(Iterator a = cutAlg.iterator();
	    		a.hasNext();)
	    {
			// For each cut algorithm, every output element with a name is removed from nameMap and
			// from the ports and added to the result as a ScriptArgument; all outputs are
			// released, named or not.
			for (PGElement elem : ((Algorithm)a.next()).getInput()) {
				if(elem.name != null)
		    	{
					nameMap.remove(elem.name);
					
					cuttedIds.add(new ScriptArgument(elem.name, elem));
					portManager.removeElement(elem);
		    	}
				elementManager.release(elem, this);		
	    	}
	    }
	    return cuttedIds;
		}

// GRAPH ALGORITHM


    
    public void setGraphAlgorithm(GraphAlgorithm ga) {

        // The previous algorithm stops listening and is refreshed and disposed before it is
        // replaced.
        if (graphAlgorithm!=null) {
            log.debug("graphAlgorithm = "+graphAlgorithm);
            removeGeometryListener(
        		(GeometryListener)graphAlgorithm);
            graphAlgorithm.refresh();
			graphAlgorithm.dispose();
        }
        graphAlgorithm=ga;
        
        if (ga!=null) {
            // The new algorithm must implement GeometryListener or this cast throws
            // ClassCastException.
            addGeometryListener(
        		(GeometryListener)ga);
        }
        
        // Marks the element manager as changed, so isBusy returns true until the next update.
        elementManager.changed=true;

        
    }
    
    public GraphAlgorithm getGraphAlgorithm() {
        return graphAlgorithm;
    }
    
    private void notifyGraphAlgorithmListeners() {
        for (Iterator i=graphAlgorithmListeners.iterator(); i.hasNext(); )  {
            ((GraphAlgorithmListener)i.next())
            	.graphAlgorithmChanged(graphAlgorithm);
        }
        
    }


	public void resetSelection()
	{
		elementManager.select(PGElement.NONE);
	}


	public void clearAllSelections()
	{
		elementManager.clearSelections();
	}

	public void setCurrentPort(ViewPort port)
	{
		elementManager.setCurrentPort(port);
	}
	
	public ScriptCompiler getCompilerByName(
		String compiler) {
		
		if (compilersByName==null) {
			initCompilers();
			
		}
		
		// Compilers are created on first lookup; an unknown name returns null.
		return (ScriptCompiler)
			compilersByName.get(compiler);
		
	}
    
    
	public int getHorizontalIndex(Vec opoint)
	{
		ScreenPoint id1=
			new ScreenPoint();
		ScreenPoint id2=
			new ScreenPoint();
		
		// Returns the screen x of the reference point minus that of opoint, for example 100 minus
		// 40 gives 60.
		currentPort.toScreen(opoint, id1);
		currentPort.toScreen(referencePoint, id2);
		return (int) (id2.x-id1.x);
	}
	public int getVerticalIndex(Vec opoint)
	{
		ScreenPoint id1=
			new ScreenPoint();
		ScreenPoint id2=
			new ScreenPoint();
		
		// Returns the screen y of opoint minus that of the reference point, for example 150 minus
		// 100 gives 50.
		currentPort.toScreen(opoint, id1);
		currentPort.toScreen(referencePoint, id2);
		return (int) (-id2.y+id1.y);
	}
	
	public double getReferenceX()
	{
		// Dehomogenizing changes referencePoint in place before its coordinate is read.
		referencePoint.dehomogenize();
		return referencePoint.x;
	}
	public double getReferenceY()
	{
		referencePoint.dehomogenize();
		return referencePoint.y;
	}
	
	public ViewPort getCurrentPort()
	{
		return currentPort;
	}
    
    /**
	 * returns true if the construction has no pending changes and the
	 * element manager is stable
	 */
	public boolean isIdle()
    {
        // True only when there are no pending changes and the element manager reports itself
        // stable.
        return !(elementManager.changed || !elementManager.isStable());
    }
	
	
	
	public void registerApplet(Applet applet) {
		if (!applets.contains(applet)) {
			applets.add(applet);
		}
	}
	
	/**
	 * The kernel is disposed whenever the list is empty after removal, even if the given applet
	 * was never registered.
	 */
	public boolean unregisterApplet(Applet applet) {
		applets.remove(applet);
		if (applets.isEmpty()) {
			dispose();
			return true;
		}
		return false;
	}
    
    public String getToolbarIdent(String pos)
    {
        String ident = null;
        
        // Positions other than "top" and "bottom" return null.
        if (pos.equals("top"))
        {
            ident = topToolbarIdent;
        }
        else if (pos.equals("bottom"))
        {
            ident = bottomToolbarIdent;
        }
        
        return ident;
    }
    
    
    public void setToolbarIdent(
		String where, String newIdent,
			boolean dirty) {
			
		// Only "top" and "bottom" are accepted; dirty also saves the ident in Settings under the
		// key read at construction.
		if (where.equals("top")) {
			this.topToolbarIdent=newIdent;	
		} 
		else if (where.equals("bottom")) {
			this.bottomToolbarIdent=newIdent;
		} else {
			throw new IllegalArgumentException(
				"unknown toolbar");
		}
		
		if(dirty) {
			Settings.set(
				"cinderella.curtoolbarident."+where,
				newIdent);
			
		}
        
    }
	
    
	public String getMacroButtons()
	{
        StringBuffer buf=new StringBuffer();
        
        // Each custom action script becomes one MacroButton entry followed by ";", so two scripts
        // give two entries and no scripts give an empty string.
        Collection scripts=getAssignments()
        	.getScripts("customActionScripts");
        
		for(
			Iterator iter=scripts.iterator();
		iter.hasNext();
	) {
			
			ScriptEntry script=(ScriptEntry)iter.next();
			
			buf.append(
				makeMacroButton(script.getName())
			);
			buf.append(";");
		}
        
		return buf.toString();
	}   


    public static String makeMacroButton(String script) {
        return "actions.MacroButton("+
        StringUtil.quote(script)+")";
    }
    
    

	public void setDispatcherToolbar(ScriptArgument name)
	{
		// Only logs the request and changes no state.
		log.info("File instructs me to set Dispatcher Toolbar to "+
			name);
		
	}

    public String getDisplayName() {
        String name=fileName;
        // Without a file the localized "nofile" text is shown instead.
        if (name==null) {
            name=StatusText.getText("nofile");
        }
        return name;
    }    

    
    public void addChangeListener(KernelChangeListener observer) {
        stateListeners.add(observer);
        
    }
        
    public void fireChange() {
        
        // Iterates by index, so listeners added during notification are reached in the same pass.
        for(int i=0;i<stateListeners.size();i++) {
            ((KernelChangeListener)stateListeners.elementAt(i))
                .kernelChanged(this);
        }
    }



	public void setMacroName(ScriptArgument s) {
        log.debug("macroname = "+s);
		this.macroName=s.text;
	}
	
	public void setMacroTooltip(ScriptArgument s) {
		this.macroTooltip=s.text;
	}



    public void refreshSelection() {
        selection.start();
    }



    public void setExercise(ExerciseStep e)
    {
        selection.addStep(e);
    }

	
	public void setUnitScale(int style) {
		// Styles 0 and 1 share a factor, style 2 uses a tenth of it, style 3 uses 1.0, and any
		// other value leaves unitScale unchanged.
		switch(style) {
		case 0: 
		case 1: 
			portManager.unitScale=0.39370078740157477;
			break;
		case 2: 
			portManager.unitScale=0.03937007874015748;
			break;
		case 3: 
			portManager.unitScale=1.0;
			break;
		default:
			break;
		}
	}




    public void finishScript() {
		// After custom action scripts change, the whole UI is refreshed; otherwise only the kernel
		// views are updated.
		if(customActionsChanged) {
			
			UiRefresher.refresh();
		}
        else {
            updater.update(this);
        }
    }



    public File getFile() {
        return currentFile;
    }
    
	public DrawingLayer getStyle(int q) {
		// Values below -128 map to the bottom layer and values above 127 to the top layer; the
		// others map to slot q+128, created on first request, so -128 gives slot 0 and 0 gives
		// slot 128.
		if(q<-128) {
			return styleNeg;
		}
		if(q>127) {
			return stylePos;
		}
		
		if(styles[q+128]!=null) {
			return styles[q+128];
		} else {
			DrawingLayer newStyle=new DrawingLayer();
			styles[q+128]=newStyle;
			return newStyle;
		}
	}
	
	public void drawStyle(
		RenderTarget erg, Graphics2D g
	, int q) {
		
		// Indexes the array with q directly, without the +128 offset that getStyle uses, so the
		// layer from getStyle(0) is drawn by passing 128.
		if(styles[q] != null) {
			styles[q].paint(
				erg, g
    	    );
		}
	}
	
	
	public void resetStyles() {
		
		// Clears every layer and then redraws the top layer's content through initDrawing.
		styleNeg.clear();
		for(int i=0;i<styles.length;i++) {
			DrawingLayer sty=styles[i];
			if(sty != null) {
				sty.clear();
			}
		}
		stylePos.clear();
		initDrawing();
		
	}
        
    DrawingLayer styleNeg=
	  new DrawingLayer();
    private DrawingLayer[] styles=
	  new DrawingLayer[256];
    DrawingLayer stylePos=
	  new DrawingLayer();
	
	public void fixCompatibility(String version, String number) 
	{
		try {
			log.debug("Setting compatibility things for version "+version);
		    // The number must be a plain integer; below 987 multi-select is turned off, and below
		    // 997, when a graph algorithm exists, every node's label is set to a single space.
		    int versionInt=Integer.parseInt(number);
		    
		    if(versionInt < 987) {
	            log.debug("Fixing multiselect");
		        multiSelectEnabled=false;
		    }
		    
		    if(versionInt < 997 && graphAlgorithm != null) {
		        log.debug("Fixing GraphAlgorithm");
                
				Iterator iter=
					graphAlgorithm.getGraph().getNodes()
						.iterator();
					
		        while(iter.hasNext()) {
		            PGElement r=((GraphNode)iter.next())
                    	.getVertex().getElement();
		            log.debug("fixing "+r);
		            r.setLabelText(" ");
		            r.getAppearance().setChanged(true);
		        }		       
		    }
		   
			
		} catch(Exception ex) {
			log.error("Error with compatibility for version "+version, ex);
		}
	
				
	}
	
	
	public void writeTestFile(XmlWriter pw) {
		pw.comment("i2g test file written by Cinderella "+Version.TEXT);
		
		// Writes the elements, then each algorithm as a constraint, then each port under display.
		pw.open("construction");
		
		pw.open("elements");
		Iterator it=elementManager.elements.iterator();
		while(it.hasNext()) {
			PGElement r=(PGElement)it.next();
			r.writeXml(pw);
		}
		pw.close("elements");
		
		pw.open("constraints");
		it=elementManager.getAlgorithms().iterator();
		while(it.hasNext()) {
			Algorithm al=(Algorithm)it.next();
			al.applyOptions(pw);			
		}
		pw.close("constraints");
		
		pw.open("display");
		it=portManager.getPorts().iterator();
		while(it.hasNext()) {
			ViewPort po=(ViewPort)it.next();
			po.writeXml(pw);
		}		
		pw.close("display");
		
		pw.close("construction");

	}

	public void markFinished() {
		finished=true; 
	}

	public String getLicenseKey() { 
    	return licenseKey;
	}


	public void writeZip(ZipOutputStream zipOut) throws IOException {
		Iterator	iterZipEntries=zipEntries.iterator();
		while(iterZipEntries.hasNext())	{
			DataEntry currentDataEntry = (DataEntry)iterZipEntries.next();
			
			// Each entry is written deflated, under its own path, in list order.
			ZipEntry entry=new ZipEntry(currentDataEntry.getPath());
			entry.setMethod(ZipEntry.DEFLATED);
			zipOut.putNextEntry(entry);
			zipOut.write(currentDataEntry.getBytes());
			zipOut.flush();
			zipOut.closeEntry();
		}
			
		zipOut.flush();
	}


	public void addDataEntry(DataEntry dataEntry) {
		// Duplicates are detected with equals, so an equal entry is not added twice.
		if(!zipEntries.contains(dataEntry))	{
			zipEntries.add(dataEntry);
		}
	}


	public ImageData findImage(String name) {
		for(Iterator iter = zipEntries.iterator(); iter.hasNext();)	{
			DataEntry data = (DataEntry)iter.next();
			// Returns the first ImageData whose ident matches, or null if none does.
			if(data instanceof ImageData) {
				ImageData id = (ImageData)data;
				if(id.getIdent().equals(name)) {
					return id;
				}
			}
		}
		
		return null;
	}


	// ZIP-Files

	public void readZip(ZipInputStream zipIn) throws IOException {
		ZipEntry entry=zipIn.getNextEntry();
			while(entry!=null)
			{
				
				// Only entries under the two image folders are kept; all others are skipped. They
				// are added without a duplicate check, and the stream is closed at the end.
				if(entry.getName().startsWith("media/images/") ||
					entry.getName().startsWith("resources/images/")) 
				{
					ImageData imageData=new ImageData(entry, zipIn);
					zipEntries.add(imageData);
					log.debug("entry = "+entry);
					log.debug("imageData.getName() = "+imageData.getName());
					
					log.debug("imageData.getHeight() = "+
						imageData.getHeight());
						
				}
				
				entry=zipIn.getNextEntry();
			}
			zipIn.close();
	}
	
	
	public DataEntry findDataEntry(String name) {
 		for(Iterator iter = zipEntries.iterator(); iter.hasNext();)	{
			DataEntry data = (DataEntry)iter.next();
			// Matches on getName(), whereas findImage matches ImageData on getIdent().
			if(data.getName().equals(name)) {
				return data;
			}
		}
		return null;
	}
	
	
    public void activatePort(ViewPort p)
    {
        // Any running animation is finished before another port becomes active.
        endAnimation();
    	
    	p.activate();
    }
	public void setFile(File file)
	{
		currentFile=file;
		// A null file clears currentFile but keeps the old fileName and fileDirectory; listeners
		// are notified in both cases.
		if(currentFile!=null) {
			fileName=currentFile.getName();
			fileDirectory=currentFile.getParent();
		}
		
		fireChange();
	}
	
	/**
	 * updates all kernel views.
	 */
	public void refreshDisplay() {
         updater.update(this);
    }
    
    // i2g
    public PGElement createElement(String name, String id, ElementAttributes attrs){

        System.out.println("getElementForI2G "+name);

        // Only "point" and "line" produce elements; any other name returns null.
        if(name.equals("point")) {
            PGElement elem=new PointElement(this);
            elem.setAttributes(attrs);
            elem.setId(id);
            
            return elem;
        } else if(name.equals("line")) {
            PGElement elem=new Line(this);

            elem.setAttributes(attrs);
            elem.setId(id);
            
            return elem;
        }
        
        return null;
    }

    
    
    public Algorithm createAlgorithm(String name, ConstructionXmlHandler handler) {
        System.out.println("getAlgorithmForI2G"+name);
        
        // Only these three algorithm names are known; any other name returns null.
        if(name.equals("free_point")) {
            return new FreePoint();
        } else if(name.equals("line_through_two_points")) {
            return new Join();
        } else if(name.equals("point_intersection_of_two_lines")) {
            return new Meet();
        }
        
        return null;
        
    }

	/**
	 * Set by startAnimation and cleared by endAnimation.
	 */
	public boolean animating;
	boolean transformed;
	public PGElement currentElement;
	public Vec referenceVector=new Vec(0,0,0);
	public String label="";
	private String prefix="";
	private ListenerList observers=new ListenerList();
	private CindyApplet appletBridge;

	IntegrationServer integrationServer;
	
	public IntegrationServer getServer() {
		// Created and started on the first call, on the fixed port given to its constructor;
		// dispose stops it and clears the field.
		if(integrationServer == null)
	    {
			integrationServer = new IntegrationServer(3333);
			integrationServer.start();
	    }
		return integrationServer;
	}
}
