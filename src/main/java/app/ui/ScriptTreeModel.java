/*
 * Holds scripts grouped by occasion name and shows them to Swing as a tree model. It also compiles
 * them, runs them when numbered occasions fire, writes them to a construction file and sends their
 * output to ScriptOutput listeners. init must run before any script is added or looked up, because
 * it creates the occasion lists, the custom-actions list and every tree node. The tree has a fixed
 * root with three children: the events label holding one ScriptKey per occasion except Simple
 * Script, the custom-actions node, and an empty leaf. Each ScriptKey has its scripts as leaves,
 * and insertions and removals reach tree listeners on the AWT thread through notifier runnables.
 */
package app.ui;

import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.TickTask;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public final class ScriptTreeModel implements TreeModel {
	/**
	 * Shared log where unexpected tree queries and ignored edits are recorded.
	 */
	private final static SharedErrorLog
		log = SharedErrorLog.getInstance();
	private Dispatcher document;
        // List of occasion (String) recognized;
        // needed for constructing the right order for storage
        // and display
        private ArrayList
		occasionNames = new ArrayList(12);
        /**
         * One ScriptKey per occasion except Simple Script, in registration order; pathTo finds a
         * key through occasionNames.indexOf, so the two lists line up only while Simple Script is
         * registered last.
         */
        private ArrayList
                occasionNodes = new ArrayList(12);
	/**
	 * Maps each occasion name to its list of Script objects, created empty by addOccasion.
	 */
	private Hashtable
		scriptsByOccasion =  new Hashtable(12);
	/**
	 * Script lists that are not occasions, keyed by name; init registers only customActionScripts,
	 * and lookupScripts checks this map before the occasion map.
	 */
	private Hashtable
		listsByName = new Hashtable(10);
    	/**
    	 * Tree nodes for the lists in listsByName; a hit here makes pathTo build a path directly
    	 * under the root instead of through the events label.
    	 */
    	private Hashtable nodesByName =  new Hashtable(10);
        /**
         * Package visible so the notifier runnables can iterate it when they fire events.
         */
        Vector treeListeners = new Vector(1);
	/**
	 * Warnings seen since the last recompile; warn prints while the count is 0 to 10, so eleven
	 * warnings and then one suppression notice.
	 */
	private int warningCount = 0;
    	private ScriptKey customActionsNode;
    	private SimpleScriptsNode simpleScripts;
    	/**
    	 * Counts messages sent to listeners; it starts at 1 and is raised before the check, so the
    	 * first pause comes on the 99th message and then every hundredth.
    	 */
    	private int updateCount = 1;
    	/**
    	 * True when the next output must begin on a new line.
    	 */
    	private boolean pendingPrefix = false;
    	private ArrayList messageListeners = new ArrayList(1);
        /**
         * While set, runScripts runs nothing and reports the skipped occasion instead; ResetTask
         * clears it.
         */
        public boolean userAbort;
   	ArrayList pending = new ArrayList(2);
   	/**
   	 * updateTickListener attaches this task to the document before registering it with the
   	 * updater.
   	 */
   	private TickTask tickAction = new TickTask(document);
    	private Vector loggedWarnings = new Vector(2);

        /**
         * Plain sentinel objects that the TreeModel methods compare by identity.
         */
        private Object root = new Object();
        private Object eventsLabelNode = new EventsLabel(this);
        private Object emptyNode = new ShellLabel();

	public ScriptTreeModel(Dispatcher document) {
		this.document = document;
	}
    
    /** Script output */
	
 	 final public void setOutput(String text) {
		// Any non-empty text makes the next output begin on a new line, while empty text cancels a
		// pending break.
		pendingPrefix = text.length() > 0;
		fireText(text);
	}
	

	/**
	 * Writes the text and leaves a pending break, so the next output starts on a new line; println
	 * behaves the same.
	 */
	final public void printMessage(String text) {
		output(text, true);
	}

	final public void println(String text) {
		output(text, true);
	}

	final public void warn(String text) {
		// Example: the warning arriving with the count at 10 is printed and followed by the
		// suppression notice, and later warnings only raise the count.
		if (warningCount <= 10) {
			outputError("WARNING: "+text, false);
		}
		if (warningCount == 10)
			outputError("Further warning output will be suppressed!", false);
		warningCount++;
	}

       	/**
       	 * Leaves no pending break, so the next output continues on the same line.
       	 */
       	public final void print(String message) {
		output(message, false);
	}
    
  	/**
  	 * Prepends the line separator only if an earlier call left a break pending, then records
  	 * whether this call wants one.
  	 */
  	private void output(String text, boolean nextPendingPrefix) {
		if (pendingPrefix) {
			fireOutput(ComponentFactory.lineSeparator+text);
		} else {
			fireOutput(text);
		}
		pendingPrefix = nextPendingPrefix;
	 }

	/**
	 * Like output but sends to the error channel and always clears the pending break, so the next
	 * text follows directly.
	 */
	private void outputError(String text, boolean b) {
        if (pendingPrefix) {
			fireError(ComponentFactory.lineSeparator+text);
		} else {
				fireError(text);
		}
		pendingPrefix = false;
	}

     	
    
	/**
	 * A listener already registered is not added again, so it gets each message once.
	 */
	public final void addOutputListener(ScriptOutput listener) {
		if (!messageListeners.contains(listener))
			messageListeners.add(listener);
	}


	/**
	 * On every hundredth message this flushes pending drawing with Toolkit.sync and pauses 100 ms
	 * before delivering; after an interrupt the stack trace is printed and delivery still goes
	 * ahead.
	 */
	private void fireOutput(String message) {
		updateCount++;
		if (updateCount % 100 == 0){
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		for (Iterator it = messageListeners.iterator(); it.hasNext();) {
			ScriptOutput l = (ScriptOutput) it.next();
			l.output(message);
		}
	}

  	 
  	 /**
  	  * Same throttling as fireOutput and the same counter, but the message goes to each listener's
  	  * error channel.
  	  */
  	 private void fireError(String message) {
		updateCount++;
		if (updateCount % 100 == 0){
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		for (Iterator it = messageListeners.iterator(); it.hasNext();) {
			ScriptOutput l = (ScriptOutput) it.next();
			l.error(message);
        }
	}

	/**
	 * Replaces the whole text of each listener, without counting or throttling.
	 */
	final void fireText(String text) {
		for (Iterator it = messageListeners.iterator(); it.hasNext();) {
			ScriptOutput l = (ScriptOutput) it.next();
			l.setText(text);
		}
	}

	/**
	 * Maps an occasion code to one or two occasion names run in sequence; for example 1 runs Init
	 * and then Move, and 2 runs Simple Script and then Draw. Codes outside 0 to 14 throw a
	 * RuntimeException.
	 */
	final public void fireOccasion(int occasion, ViewPort viewPort) {
		switch (occasion) {
		case 0:
			runScripts("Tick", viewPort);
			break;
		case 1:
			runScripts("Init", viewPort);
			runScripts("Move", viewPort);
			break;
		case 2:
			runScripts("Simple Script", viewPort);
			runScripts("Draw", viewPort);
			break;

		case 3:
			runScripts("Move", viewPort);
			break;
		case 4:
			runScripts("Simulation start", viewPort);
			break;
		case 5:
			runScripts("Simulation stop", viewPort);
			break;
		case 6:
			runScripts("Mouse down", viewPort);
			break;
		case 7:
			runScripts("Mouse drag", viewPort);
			break;
		case 8:
			runScripts("Mouse click", viewPort);
			break;
		case 9:
			runScripts("Mouse up", viewPort);
                	 // After the mouse-up scripts, the geometry is initialized only when it
                	 // reports that it needs it.
                	 if (document.construction.getGeometry().needsInit()) {
                                document.construction.getGeometry().init();
                         }
                        break;
		case 10:
			runScripts("Key typed", viewPort);
			break;
		case 11:
			runScripts("Simulation step", viewPort);
			break;
		case 12:
			runScripts("Mouse move", viewPort);
			break;
		case 13:
			runScripts("Key type", viewPort);
			break;
		case 14:
			runScripts("Key up", viewPort);
			break;
		default:
			throw new RuntimeException("Unknown occasion:" + occasion);
		}
	}

	/**
	 * Evaluates each script of the occasion in list order, first pointing its compiler at the view
	 * port when one is given; a script with no result is skipped, and a name with no list does
	 * nothing.
	 */
	private void runScripts(final String occasion, final ViewPort viewPort) { 
		ArrayList scripts =
			(ArrayList) scriptsByOccasion.get(occasion);
		if (scripts != null) {
			if (!userAbort){
				for (Iterator sit = scripts.iterator(); sit.hasNext();) {
	  				Script script = (Script) sit.next();
					ScriptResult result = script.getResult();
                			ScriptCompiler compiler = script.getCompiler();
 		                       	if (viewPort != null) {
        	                		compiler.setViewPort(viewPort);
                		        }
  					if (result != null) {
                        		        result.evaluate();
                      			}
				}
	
			} else { // abort requested
				// With an abort pending, an error line is reported only if the occasion actually
				// has scripts.
				if (scripts.size() > 0) {
					fireError("Not running scripts for " + occasion
						+ " due to user abort");
				}
			}
		}
	}

	/**
	 * Stops the script compiler if the document provides one and clears the ports, then schedules
	 * ResetTask; recompiling therefore happens later on the display updater, not in this call.
	 */
	public final void reset() {
		 CdyCompiler runtime = (CdyCompiler) (
 			document.getFormulaFunction("de.telnetec.geometry.formula.CindyScriptCompiler"));
                if (runtime != null) {
                        runtime.stop();
                }

		document.clearPorts();
		document.displayUpdater.schedule(new ResetTask(this));
	}


	
	
	/**
	 * Unlike reset, this clears the construction and recompiles at once in the caller, then
	 * refreshes the ports and the window.
	 */
	public final void rebuild() {
	    document.ports.clearConstruction();
        document.resetLayers();
        recompile();
	    document.ports.refresh();
	    document.refreshWindow();
	}

	final void recompile() {
        // Resets the warning limit so each recompile can print its own first warnings.
        warningCount = 0;
		document.formulaEngine.reset();
		// first dispose all previous compilers
		for (Iterator sit = occasionNames.iterator(); sit.hasNext();) {
			String occasion = (String) sit.next();
			ArrayList scripts =
				(ArrayList) scriptsByOccasion.get(occasion);
			if (scripts != null) {
				for (Iterator it = scripts.iterator(); it.hasNext();) {
					Script script = (Script) it.next();
					// dispose old compiled script
					script.getCompiler().dispose();
				}
			}
		}
		for (Iterator sit = occasionNames.iterator(); sit.hasNext();) {
			String occasion = (String) sit.next();
			ArrayList scripts =
				(ArrayList) scriptsByOccasion.get(occasion);
			if (scripts != null) {
				for (Iterator it = scripts.iterator(); it.hasNext();) {
					Script script = (Script) it.next();
					script.compile();
					ScriptResult result = script.getResult();
					if (result != null) {
						if (result.isError()) {// error detected
							// The cast requires every error result to be a SegmentFormula, which
							// supplies the message and line printed below; any other type throws
							// ClassCastException.
							SegmentFormula sf = (SegmentFormula) result;
							// walks the logged warnings without acting on them
							final Iterator i = loggedWarnings.iterator();
							while (
							   i.hasNext()) {
								i.next();
							}

							output(sf.getMessage() + " in " + script.getDisplayName() + ", line " + sf.getLine(), true);	

						}
					}
					// Called for each script so that Tick registration follows the freshly
					// compiled texts.
					updateTickListener(occasion, script.getText());
				}
			}
		}
     		
                // Each algorithm of the construction is recalculated only after all scripts are
                // compiled.
                Iterator it = document.construction.getAlgorithms().iterator();
                while (it.hasNext()) {
                        ((Algorithm) it.next()).recalc();
                }
			
                document.resetLayers();
                        CdyCompiler a = (CdyCompiler) document.getFormulaFunction(
				"de.telnetec.geometry.formula.CindyScriptCompiler");
                if (a != null) {
                        a.setLevel(Integer.MIN_VALUE);
                }


		document.renderMode(1);
		document.displayUpdater.runOnJobThread(document);
	}

	
    	/**
    	 * Looks up the compiler by name on the document, builds a SimpleScript for the Simple
    	 * Script occasion or a plain Script otherwise, and inserts it.
    	 */
    	public final void addScript(String script, String what, String occasion, String compiler) {
    	
		Script createdScript;
		if (occasion.equals("Simple Script")) {
			// The position passed is the list size before insertion, e.g. 2 when two simple
			// scripts exist, which is the index the new script takes.
			createdScript = new SimpleScript(script, document.getFormulaFunction(compiler), simpleScripts, lookupScripts(occasion).size());
	       	} else {
			createdScript = new Script(script, document.getFormulaFunction(compiler));
		}
		insertScript(what, occasion, createdScript);
		updateTickListener(occasion, script);
    	}

	/**
	 * Only Tick matters: non-empty text attaches, registers and enables the tick task, while null
	 * or empty text unregisters it, and each call looks only at the text it is given.
	 */
	private void updateTickListener(String occasion, String script) {
		if (occasion.equals("Tick")) {
			if (script != null && !script.equals("")) {
				tickAction.attach(document);
				document.updater.addListener(tickAction);
                		tickAction.enabled.set(true);
	       	   	} else {
				document.updater.removeListener(tickAction);
			}
	   	}	
	}

	/**
	 * Occasions are written in registration order from occasionNames rather than hashtable order,
	 * then the custom-action scripts, so the file order is fixed.
	 */
	public final void write(PrintWriter file) {
       		// store a list of all script segments
		// in the ordering of the occasion list
		for (Iterator it = occasionNames.iterator(); it.hasNext();) {
			String occasion = (String) it.next();
			writeScripts(occasion, file);
		}
		writeScripts("customActionScripts", file);
	}

	
	/**
	 * Each non-empty script becomes newScript with occasion and type, the appendScript lines,
	 * setCompiler with the compiler name, and endScript; null or empty text writes nothing.
	 */
	private void writeScripts(String occasion, PrintWriter file) {
		ArrayList scripts =
			 lookupScripts(occasion);	
        	// lookupScripts gives null for a name in neither map, and then nothing is written.
        	if (scripts != null) {
			for (Iterator it = scripts.iterator(); it.hasNext();) {
		        	Script script = (Script) it.next();
				String scriptText = script.getText();
                        	String compilerName = script.
					getCompiler().getName();
                        	String type = script.getType();
                        	if (scriptText != null
                                 	&& !scriptText.equals("")) {
                               		file.println("kernel.newScript(" + ConstructionFiles.quote(occasion)
                                      		+ "," + ConstructionFiles.quote(type) + ");");
					// one appendScript call per line of the script
					int start = 0;
					int end;
					// Example: with separator S, text aSb gives appendScript of a from this loop
					// and of b after it; text ending in S ends with an appendScript of the empty
					// string.
					while ((end = scriptText.indexOf(ComponentFactory.lineSeparator, start)) != -1) {
						file.print("kernel.appendScript(");
						file.print(ConstructionFiles.quote(scriptText.substring(start, end)));
						start = end + ComponentFactory.lineSeparator.length();
						file.println(");");
					}
					file.print("kernel.appendScript(");
					file.print(ConstructionFiles.quote(scriptText.substring(start)));
					file.println(");");
					file.println("kernel.setCompiler(" + ConstructionFiles.quote(compilerName) + ");");
                                      	file.println(
                                      		"kernel.endScript();");
				 	}
				}
			}
        }

	
	/**
	 * Must run before any script is added or looked up. Occasions are registered in tree and save
	 * order, with Simple Script last so occasionNodes stays aligned with occasionNames; then the
	 * simple-scripts node and the custom-actions list and its tree node are built.
	 */
	public final void init() {
      		// register the known occasions
		addOccasion("Draw");        
		addOccasion("Move");        
		addOccasion("Init");        
		addOccasion("Tick");        
		addOccasion("Simulation step");
		addOccasion("Simulation start");
		addOccasion("Simulation stop");
		addOccasion("Mouse down");        
		addOccasion("Mouse up");        
		addOccasion("Mouse click");        
		addOccasion("Mouse drag");        
		addOccasion("Mouse move");        
		addOccasion("Key typed");
		addOccasion("Key up");
		addOccasion("Key type");
		addOccasion("Simple Script");
       		simpleScripts = new SimpleScriptsNode(document, this);
		listsByName.put("customActionScripts", new ArrayList(2));
        	customActionsNode = new ScriptKey(this, "customActionScripts");
        	nodesByName.put("customActionScripts", customActionsNode);
	}

	/**
	 * Simple Script gets a list but no tree node, so it never appears under the events label.
	 */
	private void addOccasion(String occasion) {
		occasionNames.add(occasion);
		scriptsByOccasion.put(occasion, new ArrayList(1));
		if (!occasion.equals("Simple Script")) {
			occasionNodes.add(new ScriptKey(this, occasion));
		}
	}

	/**
	 * Add script
	 * @param what - name of script
	 * @param where - when to launch script
	 * @param script - the script to add
	 * @return path of the new tree node, or null for simple scripts
	 */
	public final TreePath insertScript(String what, String where, Script script) {
		// The script is added to its list before the notifier is queued, because the notifier
		// reads the index when it runs; an unknown name gives a null list and a
		// NullPointerException.
		script.setName(what);
		ArrayList scripts = lookupScripts(where);
		scripts.add(script);
   		TreePath path =null;
		if (!where.equals("Simple Script")) {
		        path = pathTo(where, script);
        	   	LayoutHelper.invokeOnAwt(new NodeInsertedNotifier(this, path));
		}
		// Every insertion marks the construction as modified, including simple scripts, which get
		// no tree event.
		document.construction.modified = true;
		return path;
	}
	/**
	 * A named list wins over an occasion of the same name; the result is null if neither map has
	 * the name.
	 */
	private ArrayList lookupScripts(String where) {
		ArrayList scripts = (ArrayList) listsByName.get(where);
		if (scripts == null) {
       		scripts = (ArrayList) scriptsByOccasion.get(where);
		}
		return scripts;
	}

	/**
	 * Named lists sit directly under the root (root, key, script), while occasions sit under the
	 * events label (root, label, key, script). The key is found by position in occasionNames, so
	 * Simple Script, which has no key, cannot be resolved here.
	 */
	private TreePath pathTo(final String occasion, Script script) {
		final TreePath path;
		if (nodesByName.get(occasion) != null) {
			path = new TreePath(new Object[] {
					getRoot(),
					(ScriptKey) nodesByName.get(occasion),
					script
				});
		 } else {
			path = new TreePath(new Object[] {
					getRoot(), 
					eventsLabelNode,
					(ScriptKey) occasionNodes.get(occasionNames.indexOf(occasion)),
					script
				});
		 }
		return path;
	}

	/**
	 * A bad index throws IndexOutOfBoundsException.
	 */
	public final Script getScript(String occasion, int i) {
		ArrayList scripts = lookupScripts(occasion);
		return (Script) (scripts.get(i));
	}
	/**
 	*  TreeModel methods
	*/
	@Override
	public final Object getRoot() {
		return root;
	}

	/**
	 * Root children are fixed at positions 0 to 2, and any other index gives null; under the
	 * events label the index picks an occasion key, and any other parent is taken to be a
	 * ScriptKey whose list holds the children.
	 */
	@Override
	public final Object getChild(Object parent, int index) {
		if (parent == root) {
			switch (index) {
				case 0:
					return eventsLabelNode;
				case 1:
					return customActionsNode;
				case 2:
					return emptyNode;
		    }
		    return null;
		} else if (parent == eventsLabelNode) {
			return occasionNodes.get(index);
		}
		ArrayList childNodes =
			 lookupScripts(((ScriptKey) parent).getName());
		return childNodes.get(index);
	}

	/**
	 * The root always reports three children, matching getChild; parents of an unexpected type are
	 * logged and treated as empty.
	 */
	@Override
	public final int getChildCount(Object parent) {
		if (parent == root) {
			return 3;        
		} else if (parent  == eventsLabelNode) {
			return occasionNodes.size(); 
		} else if (parent instanceof ScriptKey) {
			return (lookupScripts(((ScriptKey) parent).getName())).size();
	        } else if (parent instanceof Script) {
			return 0;
		} else if (parent == emptyNode) {
			return 0;
		} else {
		  	ScriptTreeModel.log.logError("um? Assignments.getChildCount");
		  	ScriptTreeModel.log.logError("parent = " + parent);
			return 0;
		}
	}

	/**
	 * Scripts and the empty placeholder are leaves; the root, the label and the keys are not, even
	 * when a key's list is empty.
	 */
	@Override
	public final boolean isLeaf(Object node) {
		if (node == emptyNode) {
			return true;
		} else {
			return (node instanceof Script);
		}
	}

	/**
	 * Editing through the tree has no effect on the model; the call is only logged.
	 */
	@Override
	public final void valueForPathChanged(TreePath path, Object newValue) {
		ScriptTreeModel.log.logError("ignore valueForPathChanged");
	}

	/**
	 * Mirrors getChild: fixed positions under the root, where an unknown child throws
	 * IllegalArgumentException, and list positions elsewhere, where a missing child gives -1.
	 */
	@Override
	public final int getIndexOfChild(Object parent, Object child) {
		if (parent == root) {
			if (child == eventsLabelNode) {
				return 0;
			} else if (child == customActionsNode) {
				return 1;
			} else if (child == emptyNode) {
				return 2;
			} else {
				throw new IllegalArgumentException();
			}
		} else if (parent == eventsLabelNode) {
			return occasionNodes.indexOf(child);
		}
		ArrayList childNodes = lookupScripts(((ScriptKey) parent).getName());
		return childNodes.indexOf(child);
	}

	@Override
	public final void addTreeModelListener(TreeModelListener l) {
    		treeListeners.add(l);
	}

	@Override
	public final void removeTreeModelListener(TreeModelListener l) {
	    treeListeners.remove(l);
	}


	/**
	 * Must be called on the job thread. The index is taken before removal because the notifier
	 * needs the old position. Custom-action removals schedule one refresh before the notification,
	 * and every removal schedules one after it.
	 */
	public final void removeScript(Script script, final String occasion) {
		LayoutHelper.assertJobThread();
		document.construction.modified = true;

		ArrayList scripts =
			 lookupScripts(occasion);
			 int index = scripts.indexOf(script);
			 scripts.remove(script);
		if (occasion.equals("customActionScripts")) {
			Application.getInstance().scheduleRefresh();
		}
		final TreePath path =
        		pathTo(occasion, script);
        	LayoutHelper.invokeOnAwt(new NodeRemovedNotifier(this, path, index));
		Application.getInstance().scheduleRefresh();
	}

        /**
         * Returns the model's own list, so changes made by the caller alter the model without any
         * tree event.
         */
        public final ArrayList getScripts(String occasion) {
		return lookupScripts(occasion);
        }
    
        public final JFrame getDialog() {
       		return null;
	}

        /**
         * Rewrites calls in every script of both maps; the old name is turned into its call form
         * by CdyCompiler.callPrefix, and the new name gets an opening parenthesis, so renaming to
         * foo passes foo( as the replacement.
         */
        public final void renameFunction(String name, String newName) {
                name =
                    CdyCompiler.callPrefix(name);
                newName = newName.concat("(");

                for (Iterator lists =
                    listsByName.values().iterator(); lists.hasNext();) {
                    ArrayList list = (ArrayList) lists.next();
                    for (Iterator it = list.iterator(); it.hasNext();) {
                                Script script = (Script) it.next();
                                script.replaceFunction(name, newName);
                        }
                }
                for (Iterator lists =
                    scriptsByOccasion.values().iterator(); lists.hasNext();) {
                    ArrayList list = (ArrayList) lists.next();
                    for (Iterator it = list.iterator(); it.hasNext();) {
                                        Script script = (Script) it.next();
                                        script.replaceFunction(name, newName);
                        }
                }
        }

	/**
	 * Starts the scripts of a construction just loaded: they are compiled (on the job thread,
	 * ResetTask), then the Init and Move scripts run (recompile ends with renderMode(1)).
	 */
	public final void start() {
		reset();
	}

	/** Runs the scripts of an occasion code (see fireOccasion). */
	public final void runOccasion(int occasion, ViewPort viewPort) {
		fireOccasion(occasion, viewPort);
	}

	/** Renames the function name to newName in every script (old files' names). */
	public final void addAlias(String name, String newName) {
		renameFunction(name, newName);
	}

	/**
	 * Forwards to getDialog and returns the same value.
	 */
	public final JFrame getFrame() {
		return getDialog();
	}

	/**
	 * Forwards to addOutputListener, so a listener already registered is ignored here too.
	 */
	public final void addOutput(ScriptOutput listener) {
		addOutputListener(listener);
	}

	/** Restarts the scripts (the same as reset): stops them, clears what they added, recompiles. */
	public final void resetScripting() {
		reset();
	}
}
