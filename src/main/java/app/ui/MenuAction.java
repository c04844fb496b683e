package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Base for menu actions. Instances are meant to come from ActionFactory; any other construction
 * logs an error with a stack trace but still proceeds.
 */
public abstract class MenuAction {

	private static final SharedErrorLog log = SharedErrorLog.getInstance();
	
	public Dispatcher port;

	/**
	 * License level needed for this feature; a level of -1 keeps it out of menus.
	 * Default is 0
	 * @return
	 */
	public int getLevel() { return 0; }
	
	/**
	 * ActionFactory sets the static instantiating flag only around newInstance, so any direct
	 * "new" of a subclass lands in the log.
	 */
	public MenuAction() {
                if (!ActionFactory.instantiating) {
                    log.logErrorWithTrace("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.", 
                                            new Exception("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors."));
                }
	}
	
	public void setPort(Dispatcher p) { port = p; }

        /** Mostly overridden method. Allows explicit Argument types. If you need
         * a reference to a command class as an argument type, please return Class.class.
         * If you need to refer to a Cinderella Object, return the class you need
         * @return null if not overwritten, otherwise expect the argument.
         */
        public Class getArgumentType() { return null;}

        /**
         * A subclass that returns a non-null argument type must override this, because
         * ActionFactory calls it with the converted value.
         */
        protected void setArgument(Object argument) {
            throw new RuntimeException("Please implement setArgument in "+getClass());
        }

        /** used to separate multiple instances of the same command */
	public String getSignature() {
		return getClass().getName()+"()"; //$NON-NLS-1$
	}

        public String getClassName() {
            return getClass().getName();
        }
	
	/** convenience method to put current accelerator on a MenuItem
	 * based on the shortcut entry for the class name.
	* menu.shortcut=X: menu shortcut key+X
	* menu.shortcut=1000+X: menu shortcut key+SHIFT+X
	* menu.shortcut=2000+X: X without modifier
        *
	*/
        protected final void applyShortcut(JMenuItem mi) {
            try {
                String shortCode = Messages.getShortcut(getClassName());

                // Missing or non-numeric entries throw and leave the item without an accelerator.
                // For example, 83 gives menu key+S, 1083 gives menu key+Shift+S (64 is the Shift
                // mask), and 2083 gives plain S.
                int code = Integer.parseInt(shortCode);

                mi.setAccelerator(KeyStroke.getKeyStroke(
                        code%1000,
                        (code < 2000 ? Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() : 0) +
                        (code > 1000 && code <2000 ? 64 : 0)));

            } catch (Exception e) {
                // not existing or empty shortcut is ok.
            }
        }
	
	public final JComponent getComponent() {
		return createComponent(true);
	}
	
	public abstract JComponent createComponent(boolean forceVertical);

	/**
	 * A label "Lines/Parallel" gives the item "Parallel" in group "Lines"; a label without '/'
	 * goes to group "none". The group menu is created in mtab on first use, even when a negative
	 * level keeps the item itself out. A level above the license state adds the item disabled with
	 * the pro icon.
	 */
	public final String addToMenu(Hashtable mtab, ViewPort port) {
            String name = Messages.getLabel(getClassName());
            name = name.substring(name.lastIndexOf('/')+1);
            String group = "none";
            String longname = Messages.getLabel(getClassName());
            int k = longname.lastIndexOf('/');
            if (k != -1) group = longname.substring(0, k);
            String group2 = group;
            // this.port is the Dispatcher and must be set before this call; the parameter port is
            // the ViewPort.
            JMenuItem mi = createMenuItem(name,this.port.primaryMode,port);
            applyShortcut(mi);
            JMenu m = (JMenu)mtab.get(group2);
            if (m == null) {
                m = new JMenu(group2);
                mtab.put(group2, m);
            }
            if (getLevel() > License.getLicenseState()) {
                mi.getModel().setEnabled(false);
                mi.setIcon(MenuBuilder.proIcon);
            }
            if (getLevel() >=0) m.add(mi);
		return group2;
	}

        public abstract JMenuItem createMenuItem(String label, ModeObservable parent, ViewPort port);

	public boolean isHidden() {
		return false;
	}
	public final String getName2() {
		return getSignature();
	}

	/** the name the dispatcher shows a mode by: its signature */
	public String getName() {
		return getSignature();
	}

	/** the same as getSignature */
	public String getKey() {
		return getSignature();
	}

	/** the same as getComponent */
	public final JComponent getView() {
		return getComponent();
	}
}
