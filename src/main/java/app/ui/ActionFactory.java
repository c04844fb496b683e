package app.ui;

import de.telnetec.actions.CommandAction;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** The Factory for MenuActions that knows how to handle script definitions
 * and direct labels.
 */
public final class ActionFactory {

	private static final SharedErrorLog log = SharedErrorLog.getInstance();
	
	private Dispatcher port;
	/** holds private instances of previously generated MenuActions */
	private Hashtable cache	= new Hashtable();

        public ActionFactory(Dispatcher p) {
		port = p;
	}	

	/** create new actions from a Vector of action definitions. */
	public final MenuAction[] createActions(Vector args) {
		// Each definition resolves unhidden; an empty or "null" definition yields a null entry.
		Vector result = new Vector();
		for (int i = 0; i<args.size(); i++)  {
                    resolveInto((String)args.elementAt(i), result, false);
		}
		return toArray(result);
	}		
	
	/** parse a script string into an array of actions */
	public final MenuAction[] parseActions(String definition, boolean hidden) {
		// "Point\a\b\";Point\a\b\;"";Point
		
		Vector args;
		// Splits on ';' outside double quotes. Quotes stay in the entry, and a backslash stays
		// together with the token after it. Example: a;"x;y";b gives a, "x;y" and b. A null
		// definition gives an empty array.
		if (definition != null) {
			// The trailing ';' flushes the last entry.
			if (!definition.endsWith(";")) { //$NON-NLS-1$
			    definition = definition + ";"; //$NON-NLS-1$
			}
			// states parsing mode
			final int STANDARD 		= 0;    // not within string
			final int BACKSLASH 	= 1; 	// right after backslash
			final int STRING        = 2;
			final int STRING_BACKSLASH = 3;
			
			args = new Vector();
			
			int mode = STANDARD;
			String current = ""; //$NON-NLS-1$
		
			// Delimiters come back as tokens, so the state machine sees every backslash, quote and
			// semicolon.
			StringTokenizer tok = new StringTokenizer(definition, "\\\";", true);	 //$NON-NLS-1$
			while (tok.hasMoreTokens()) {
				String next = tok.nextToken();
				switch (mode) {
					case STANDARD:
						if (next.equals("\\")) { //$NON-NLS-1$
							mode = BACKSLASH;
						} else if (next.equals("\"")) { //$NON-NLS-1$
							mode = STRING;
							// special: need to keep for script
                            current = current+"\"";
						} else if (next.equals(";")) { //$NON-NLS-1$
							// Consecutive semicolons produce no empty entries.
							if (!current.equals("")) { //$NON-NLS-1$
								args.add(current);
							}
							current = ""; //$NON-NLS-1$
						} else {
							current += next;
						}
						break;
					case BACKSLASH:
						// within backslash, add anything, wherever it is
						mode = STANDARD;
						// special behaviour: 
						// keep everything for Parsing as Script
                        current = (current+"\\")+next;
						break;
					case STRING:
						// parsing string definition
						if (next.equals("\\")) { //$NON-NLS-1$
							mode = STRING_BACKSLASH;
						} else if (next.equals("\"")) { //$NON-NLS-1$
							// end string, but keep string type
							mode = STANDARD;
							// special: keep the quote for script
							current += "\"";  //$NON-NLS-1$
						} else {
							current += next;
						}
						break;
					case STRING_BACKSLASH:
						mode = STRING;
						// special behaviour: 
						// keep everything for Parsing as Script
                        current = (current+"\\")+next;
						break;
				
				}
			}
		} else {
			args = new Vector(0);
		}
		
		Vector result = new Vector();
		for (int i = 0; i<args.size(); i++)  {
                    resolveInto((String)args.elementAt(i), result, hidden);
		}
		return toArray(result);
	}
	
	
	/** Specific instance methods */
	
	/** Find a Mode by its script definition. Returns the fallback if it fails. */
	public final BaseMode getMode(String script, BaseMode fallback) {
		
		// The fallback is returned when nothing resolves or the first result is not a BaseMode.
		MenuAction[] a = parseActions(script,false);
		if (a.length==0) {
			new StringBuilder("mode ").append(script).append(" not available.").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			return fallback;
		}
		if (!(a[0] instanceof BaseMode)) {
			SharedErrorLog.logError(script+"is not a Mode");
			return fallback;
		}
		return (BaseMode)a[0];
	}
	
	/** Same as getMode. */
	public final BaseMode createMode(String script, BaseMode fallback) {
		return getMode(script, fallback);
	}

	/** Same as getMode, with no fallback. */
	public final BaseMode findMode(String script) {
		return getMode(script, null);
	}

	/** The actions of a definition; null for an empty one. */
	public final MenuAction[] getItems(String definition, boolean hidden) {
		if (definition == null || definition.length() == 0)
			return null;
		return parseActions(definition, hidden);
	}

	/** Find one action */	
	public final CommandAction getAction(String command) {
		MenuAction[] a = parseActions(command,false);
		
		if (a.length==0) {
			SharedErrorLog.logError("Please include "+command+"in dop. Trying anyway."); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		// This returns null when nothing resolves. A first result that is not a CommandAction
		// fails the cast.
		return (CommandAction)a[0];
	}

	/** Find one action */	
	public final MenuAction getSingle(String command) {
		// Throws ArrayIndexOutOfBoundsException when the definition resolves to nothing.
		return parseActions(command,false)[0];
	}

        /** utility method for parseActions. Resolves one definition into the result
         * and keeps created instances in the cache */
	private void resolveInto(String arg, Vector result, boolean hidden) {
		// The null entry serves as a separator marker in MenuBuilder.addActions.
		if ((arg == null) || arg.equals("") || arg.equals("null")) { //$NON-NLS-1$ //$NON-NLS-2$
			result.addElement(null);
		} else if (arg.indexOf('(')>=0) {
		
		// The value lies between the first '(' and the last ')'. For
		// actions.OpenPort(EuclideanPort), the class is actions.OpenPort and the value is
		// EuclideanPort.
		String innerCall = arg.substring(0,arg.indexOf('('));
		String value = arg.substring(arg.indexOf('(')+1,arg.lastIndexOf(')'));
		
		if (value.startsWith("\"")) {
                    value = ConstructionFiles.unescape(value);
		}

		// The key is prefixed too, so the short and full spellings share one cache entry.
		if (!innerCall.startsWith("de.telnetec.")) { //$NON-NLS-1$
			innerCall = "de.telnetec."+innerCall; //$NON-NLS-1$
			arg = "de.telnetec."+arg; //$NON-NLS-1$
		}
		
		Object ca = cache.get(arg);
		if (ca != null) {
			addUnlessHidden(hidden, ca, result);
			return;
		}

		// This also finds an instance cached under the fully prefixed argument, e.g.
		// X(de.telnetec.Foo) for X(Foo).
		if (!value.equals("") && !value.startsWith("de.telnetec.")){  //$NON-NLS-1$ //$NON-NLS-2$
			String prefixed = innerCall+"(de.telnetec."+value+")"; //$NON-NLS-1$ //$NON-NLS-2$
			ca = cache.get(prefixed);
			if (ca != null) {
				addUnlessHidden(hidden, ca, result);
				return;
			}
		}
		
		
		try {
			Class action = Class.forName(innerCall);
                        instantiating = true;
                        MenuAction instance = (MenuAction)action.newInstance();
                        instantiating = false;
						new StringBuilder("new instance: ").append(instance).toString();  //$NON-NLS-1$
			instance.setPort(port);
                        Class argType = instance.getArgumentType();
                        // Conversion goes by declared type. String is unquoted and Integer is
                        // parsed. Class is loaded after prefixing. Any other type instantiates the
                        // value class, which must be assignable, else nothing is added or cached.
                        if (argType != null) {
                            if (argType.equals(String.class)) instance.setArgument(ConstructionFiles.unquote(value));
                            else if (argType.equals(Integer.class)) {
                                instance.setArgument(new Integer(value));
                            }
                            else if (argType.equals(Class.class)) {
                                if (!value.startsWith("de.telnetec.")) { //$NON-NLS-1$
                                        value = "de.telnetec."+value; //$NON-NLS-1$
                                }
                                instance.setArgument(Class.forName(value));
                            }
                            else {
				if (!value.startsWith("de.telnetec.")) { //$NON-NLS-1$
                                    value = "de.telnetec."+value; //$NON-NLS-1$
                                }
				Class argInst = Class.forName(value);
				if (argType.isAssignableFrom(argInst) ) {
                                    instance.setArgument(argInst.newInstance());
				} else {
						new StringBuilder("Type clash, ").append(innerCall).append(" needs ").append(argType).append(" but ")
                                        .append(value).append(" is not.").toString(); //$NON-NLS-1$
                                return;
                                }
                                }
                        }
			// The instance is cached even when the hidden filter kept it out of this result.
			addUnlessHidden(hidden, instance, result);
			cache.put(arg, instance);
			return;
		}
		catch (Throwable e) {
			log.logErrorWithTrace("Cannot get instance for "+arg, e); //$NON-NLS-1$
			return;
		}
		
	} else {

            // A definition without '(' names a public field of the Dispatcher. Only ObservableBoolean values
            // add a control; a non-ObservableBoolean value or a failed lookup adds nothing.
            Field obj;
            try {
                obj = port.getClass().getField(arg);
                Observable val = (Observable) obj.get(port);
                if (val instanceof ObservableBoolean) result.addElement(ComponentFactory.createToggleControl((ObservableBoolean)val));
            } catch (Exception e) {
                new StringBuilder("Cannot get field ").append(arg).append(" in ").append(port.getClass()).toString();
                return;
            }
		}

	}

    /**
     * Drops an entry only when hiding is requested and the action reports itself hidden. Every
     * entry must be a MenuAction.
     */
    private static void addUnlessHidden(boolean hidden, Object ca, Vector result) {
        if (!hidden || !((MenuAction)ca).isHidden()) {
            result.addElement(ca);
        }
    }

    private static MenuAction[] toArray(Vector result) {
        MenuAction[] res = new MenuAction[result.size()];
        for (int i=0;i<result.size();i++) { res[i] = (MenuAction)result.elementAt(i);};
        return res;
    }
	
	/**
	 * Scanning downward while overwriting means the lowest-index match wins; null if none matches.
	 * Separators yield null items and are skipped.
	 */
	public static JMenuItem findItem(JMenu m,String command) {
		JMenuItem result = null;
		for (int k = m.getItemCount()-1; k>=0; --k) {
			JMenuItem i = m.getItem(k);
			if (i != null) {
				String ac = i.getActionCommand();
				if (ac != null && ac.equals(command)) {
					result = i;
				}
			}
		}
		return result;
	}
	/**
	 * Returns the highest matching index, and 0 when nothing matches, so a match at index 0 looks
	 * like no match.
	 */
	public static int indexOfItem(JMenu m,String command) {
		for (int k = m.getItemCount()-1; k>=0; --k) {
			JMenuItem i = m.getItem(k);
			if (i != null) {
				String ac = i.getActionCommand();
				if (ac != null && ac.equals(command)) return k;
			}
		}
		return 0;
	}


    /**
     * Static, so it is shared by all factories.
     */
    public static boolean instantiating = false;

	/** the same as parseActions */
	public final MenuAction[] findActions(String definition, boolean hidden) {
		return parseActions(definition, hidden);
	}
}
