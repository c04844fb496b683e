/*
 * Lets the user pick a graph algorithm and loads it into the action's port. When the argument set
 * through setArgument is empty, execute shows a modal dialog, and the dialog's listeners write the
 * user's choice into the package-visible fields. After the dialog closes, the choice is saved in
 * Preferences. It then becomes either an entry of the static built-in array or a class loaded from
 * a directory or jar. A non-empty argument is matched against the built-in names first and is
 * otherwise loaded as a class name. The resulting algorithm is posted to the port, the toolbar
 * switches to the graph algorithm set, and a refresh follows.
 */
package de.telnetec.actions;

import app.ui.Messages;
import app.ui.Dialogs;
import app.ui.Preferences;
import app.ui.ValueControl;
import app.ui.ImageCache;
import app.ui.ComponentFactory;
import app.ui.QuikCheckBox;
import app.ui.ListPanel;
import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 
 * This action lets the user choose a graph algorithm and activates it.
 
 */


public final class AlgorithmAction
    extends CommandAction {
    
    /**
     * Set by setArgument. The empty string opens the dialog; any other value names a built-in
     * algorithm or a fully qualified class.
     */
    private String algorithmName;

    static SharedErrorLog logger = SharedErrorLog.getInstance();
    
    /**
     * One shared instance per algorithm, used by every AlgorithmAction. Their order is the order
     * of the dialog list and of getAlgorithmNames, and the list-to-array index mapping in execute
     * relies on it.
     */
    private final static GraphAlgorithm [] algorithms 
	= { (GraphAlgorithm)new de.telnetec.api.examples.DrawGraph(),
            (GraphAlgorithm)new de.telnetec.api.examples.BellmanFord(),
            (GraphAlgorithm)new de.telnetec.api.examples.BFS(),
            (GraphAlgorithm)new de.telnetec.api.examples.Dijkstra(),
            (GraphAlgorithm)new de.telnetec.api.examples.DFS(),
            (GraphAlgorithm)new de.telnetec.api.examples.SpanningTree(),
            (GraphAlgorithm)new de.telnetec.api.examples.EulerTour(),
            (GraphAlgorithm)new de.telnetec.api.examples.ExploreAdjacencyMatrix(false),
            (GraphAlgorithm)new de.telnetec.api.examples.ExploreAdjacencyMatrix(true),
	    (GraphAlgorithm)new de.telnetec.api.examples.FordFulkerson(),
	    (GraphAlgorithm)new de.telnetec.visage.BipartiteMatching(),
	    (GraphAlgorithm)new app.ui.TurtleAlgorithm()
        };

    // dialog state, also updated by the dialog listeners
    boolean useOwnAlgorithm;
    boolean useOwnDirectory;
    String userDirectory;
    String defaultAlgorithm;
    boolean accepted;

    /**
     * Returns the names of all built-in algorithms in array order, hidden ones included.
     */
    public static Vector getAlgorithmNames() {
	Vector options = new Vector();
	for (int i = 0; i < algorithms.length; i++) {
	    options.add(algorithms[i].getName());
	}
	return options;
    }
    
    public AlgorithmAction() {
    }
    
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        GraphAlgorithm alg = null;
	
	// An empty argument means the user chooses interactively, and the values saved after the last
	// accepted dialog seed the controls.
	if (algorithmName.equals("")) {
	    // get the previous values
	    userDirectory =
		Preferences.getStringOrDefault("cinderella.api.userdirectory",
					  System.getProperty("user.dir"));
	    useOwnAlgorithm = 
		Preferences.getBooleanOrDefault("cinderella.api.useownalgorithm", false);
	    useOwnDirectory =
		Preferences.getBoolean("cinderella.api.useowndirectory");
	    // Without a stored class name, the external class field is prefilled with the BoruvkaMST
	    // example class.
	    defaultAlgorithm = 
		Preferences.getStringOrDefault("cinderella.api.defaultalgorithm",
					  "de.telnetec.api.examples.BoruvkaMST");

	    final JDialog dia = new JDialog(ImageCache.getMainFrame(),
					    "Choose Algorithm for Visage");
	    dia.setTitle("Choose Algorithm for Visage");
	    dia.setLayout(new BorderLayout());
	    dia.setModal(true);

	    final ValueControl lb = ComponentFactory.createList(
		algorithms.length, 
		false);
	                
	    //- logging...
	    new StringBuilder().append("possible = ").append(java.util.Arrays.toString(algorithms)).toString();
	    
	    // Hidden algorithms are listed only when shift was held (additive), so a list position can
	    // be smaller than the array position of the same algorithm.
	    for (int i = 0; i < algorithms.length; i++) {
		if (additive || !algorithms[i].isHidden()) {
		    lb.setLabel(Messages.getString(new StringBuilder().append("graphalg.").append(
			algorithms[i].getName()).toString()));
		}
	    }
	    dia.add("Center", (ListPanel)lb);

	    JPanel buttons = new JPanel();
	    buttons.setLayout(new GridLayout(6,1));
	    dia.add("South", buttons);

	    JPanel but = new JPanel();
	    but.setLayout(new FlowLayout(FlowLayout.LEFT));
	    final QuikCheckBox useOwnAlgCb = 
		ComponentFactory.createDefaultOption();	
	    useOwnAlgCb.setChecked(useOwnAlgorithm);
	    // The built-in list and the external controls exclude each other: external mode disables
	    // the list and enables the class field, and the directory field and its button also need
	    // the directory option.
	    lb.setEnabled(!useOwnAlgorithm);
	    but.add(useOwnAlgCb);
	    but.add(new JLabel("use external Algorithm:"));
	    buttons.add(but);

	    but = new JPanel();
	    but.setLayout(new FlowLayout(FlowLayout.LEFT));
	    final QuikCheckBox useOwnDirCb = 
		ComponentFactory.createDefaultOption();	
	    useOwnDirCb.setChecked(useOwnDirectory);
	    useOwnDirCb.setEnabled(useOwnAlgorithm);
	    but.add(useOwnDirCb);
	    but.add(new JLabel("from directory or jar"));
	    buttons.add(but);

	    but = new JPanel();
	    but.setLayout(new BorderLayout());
	    final JTextField userDirTF =
		new JTextField(userDirectory, 30);
	    userDirTF.setEditable(useOwnDirectory && useOwnAlgorithm);
	    userDirTF.setEnabled(useOwnDirectory && useOwnAlgorithm);
	    but.add("Center", userDirTF);
	    JButton select = new JButton("...");
	    select.setEnabled(useOwnDirectory && useOwnAlgorithm);
	    select.addActionListener(new ClasspathChooserListener(this, userDirTF, dia));
	    but.add("East", select);
	    buttons.add(but);

	    but = new JPanel();
	    but.setLayout(new BorderLayout());
	    buttons.add(new JLabel("Algorithm class:"));
	    final JTextField chooseJar = 
		new JTextField(defaultAlgorithm, 30);
			
	    chooseJar.setEditable(useOwnAlgorithm);
	    chooseJar.setEnabled(useOwnAlgorithm);

	    but.add("Center", chooseJar);
	    JButton chooseJarBtn = new JButton("...");
	    chooseJarBtn.putClientProperty("Quaqua.Button.style", "square");
	    chooseJarBtn.setEnabled(useOwnAlgorithm);
	    chooseJarBtn.addActionListener(new LoadDirectoryListener(this, userDirTF, dia, chooseJar));
	    but.add("East", chooseJarBtn);

	    buttons.add(but);

	    useOwnAlgCb.addItemListener(new ToggleStateListener(this,
		useOwnAlgCb, chooseJar, 
		chooseJarBtn, lb,
		useOwnDirCb, userDirTF, 
		select));

	    useOwnDirCb.addItemListener(new AlgorithmSelectionListener(this,
		useOwnDirCb, userDirTF, select));
	    
	    but = new JPanel();
	    but.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    JButton nope = new JButton("Cancel");
	    but.add(nope);
	    JButton ok = new JButton("OK");
	    but.add(ok);
			
	    buttons.add(but);

	    // Reset before the dialog opens; it stays false unless a listener sets it while the dialog
	    // is shown, and then execute returns without storing or loading anything.
	    accepted = false;

	    ok.addActionListener(new OkListener(this, chooseJar, userDirTF, dia));
	    nope.addActionListener(new HideDialogListener(this, dia));
	    
	    // Preselects the first list entry, so accepting without clicking the list picks the first
	    // listed algorithm.
	    lb.setValue(0);

	    dia.pack();
	    // The dialog is modal, so show() blocks here until it is hidden; the fields read below
	    // then hold what the listeners wrote.
	    dia.show();

	    if (!accepted)
		return;

	    // store the users values...
	    Preferences.setBoolean("cinderella.api.useownalgorithm", 
		useOwnAlgorithm);
	    // The external-algorithm flag is saved whenever the dialog was accepted. The directory and
	    // class name are saved only in external mode, and a null class name ends the action
	    // without loading anything.
	    if (useOwnAlgorithm) {
		Preferences.setBoolean("cinderella.api.useowndirectory", useOwnDirectory);
		if (useOwnDirectory) {
		    Preferences.setString("cinderella.api.userdirectory", userDirectory);
		}
		if (defaultAlgorithm != null) {
		    Preferences.setString("cinderella.api.defaultalgorithm", defaultAlgorithm);
		}
		else 
		    return;

		try {
		    //- logging...
		    new StringBuilder().append("algorithm = ").append(defaultAlgorithm).toString();
		    
		    // Classes come from the user's directory or jar when that option is on. Otherwise they
		    // come from the plugin folder under the install directory, e.g. <install>/plugin.
		    String local;
		    if (useOwnAlgorithm && useOwnDirectory) 
			local = userDirectory;
		    else
			local = Application.getInstallDir()+
			    System.getProperty("file.separator") +
			    "plugin";
		    File jarfile = new File(local);

		    URL[] u = new URL[1];
		    try {
			u[0] = jarfile.toURL();
		    }
		    catch (Exception me) {
			me.printStackTrace();
			return;
		    }
                        
		    // A new loader is made on each run, so each accepted dialog loads the class from its
		    // location again; newInstance needs an accessible no-argument constructor.
		    ClassLoader cl = new URLClassLoader(u);
		    Object obj = cl.loadClass(defaultAlgorithm).newInstance();
		    if (obj instanceof GraphAlgorithm) {
			alg = (GraphAlgorithm)obj;
		    } else {
			throw new Exception ("not a GraphAlgorithm");
		    }  
		} 
		catch (ClassNotFoundException e) {
		    // A missing class is reported together with the location that was searched.
		    Dialogs.showMessage(Messages.getString("Could not create Algorithm"),
			Messages.getString(new StringBuilder().append("The chosen algorithm class "
			    + "does not exist:\n").append(e.getMessage()).append("\n"
				+ "in classpath\n").append(
					 useOwnDirectory ? userDirectory
					 : Application.getInstallDir() +
					 System.getProperty("file.separator") +
					 "plugin" ).toString()),
					 null, 0);
		    e.printStackTrace();
		    
		    return;
		}
		catch (Exception e) {
		    Dialogs.showMessage(Messages.getString("Could not create Algorithm"),
		    Messages.getString(new StringBuilder().append("Caught "+e.toString()+" during instantiation.").toString()),
			null, 0);
		    e.printStackTrace();
		    
		    return;
		}
	    } else {  // use the built-in algorithms
		int[] id = lb.getValues();
		if (id.length > 0) {
		    // Example: array entry 1 is hidden and shift is not held, and the user picks list
		    // index 2. At i=1 the index is bumped to 3, so algorithms[3], the third listed entry,
		    // is chosen.
		    int theAlg = id[0];
		    // Map the list index to the array index, skipping entries that were not listed.
		    for (int i = 0; i < algorithms.length && i <= theAlg; i++) {
			if (!additive && algorithms[i].isHidden()) theAlg++;
		    }
		    alg = algorithms[theAlg];
		}
	    }
	}
	else {
	    // A named argument is first matched against the built-ins by getName; only a name that
	    // matches none of them is tried as a class.
	    alg = findAlgorithm(algorithmName);
		
	    if (alg == null) alg = loadAlgorithmClass(algorithmName);
	}
        
	//- logging...
	new StringBuilder().append("alg = ").append(alg).toString();
	
	// A null result, such as no list selection or a failed class load, leaves the port unchanged.
	if (alg == null) return;

	port.unloadObject(alg);
	port.postLoad(alg);

	// change workflow to algorithm
	port.setToolbarIdent("top", "graphalgorithm", false);

	Application.getInstance().scheduleRefresh();

	Dispatcher.displayUpdater.refresh(port);
    }

    /**
     * Loads givenName through Class.forName and instantiates it with its no-argument constructor
     * if it implements GraphAlgorithm. Any failure is shown in a message dialog and null is
     * returned.
     */
    private GraphAlgorithm loadAlgorithmClass(String givenName) {
	GraphAlgorithm createdAlg = null; 
	try {
	    Class clazz = Class.forName(givenName);
	    if (GraphAlgorithm.class.isAssignableFrom(clazz)) {
		createdAlg = (GraphAlgorithm)clazz.newInstance();
	    }
	    else
		throw new Exception("not a GraphAlgorithm: " + algorithmName); 
	} 
	catch (Exception e1) {
	    Dialogs.showMessage(
		Messages.getString("Could not create Algorithm"),
		Messages.getString(new StringBuilder().append("Caught ").append(
		    e1.toString()).append(" during instantiation.").toString()),
		null, 0);
	    e1.printStackTrace();
	}
	return createdAlg;
    }
    
    @Override
    public final Class getArgumentType() {
	return String.class;
    }

    @Override
    public final void setArgument(final Object arg) {
	algorithmName = (String)arg;
    }

    /** 
     * find the algorithm for an algorithm name 
     * (or null if none can be found)
     */

    private static GraphAlgorithm findAlgorithm(final String aname) {
	// Linear search; the first algorithm whose getName equals aname is returned.
	for (int i = 0; i < algorithms.length; i++) {
	    GraphAlgorithm alg = algorithms[i];

	    if (alg.getName().equals(aname)) {
		return alg;
	    }
	}
	return null;
    }
        
}
