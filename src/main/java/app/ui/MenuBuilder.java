/*
 * Builds a window's menu bar. The file, edit, help and script menus come from the dispatcher's
 * action lists, with null entries turned into separators. Mode actions are grouped into submenus
 * by the slash path in their labels. Format, geometry, window and toolbar entries depend on
 * Preferences switches. A recent-files submenu goes after the load item, the PDF item moves into
 * an export submenu, and menus left empty are kept off the bar.
 */
package app.ui;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FileHistory;
import de.telnetec.ports.ViewPort;

import java.awt.ComponentOrientation;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Assembles the menu bar from a dispatcher's action lists and the Preferences switches.
 */
public final class MenuBuilder {

	/**
	 * The dispatcher of windowRef supplies the action lists and the ActionFactory, and c is the
	 * view handed to each item; menus reach the bar in the order file, edit, modes, windows,
	 * script, configuration, help.
	 */
	public static JMenuBar createMenuBar(final ViewPort c, ApplicationWindowRef windowRef) {
		final Dispatcher dop = windowRef.getDispatcher(); 
		
		final JMenuBar mb = new JMenuBar();
		// Lays the bar out right to left when the message locale calls for it.
		mb.applyComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));
		
		// create core menus
		JMenu file = new JMenu(Messages.getString ("file")); //$NON-NLS-1$
		addActions(file,dop.fileMenu,dop.primaryMode,c);
		
		JMenu rf = new JMenu(Messages.getString ("recentFiles")); //$NON-NLS-1$
		// indexOfItem answers 0 when no item matches, so without a load item the recent-files menu
		// lands at position 1.
		file.insert(rf,indexOfItemFor(file, Messages.getLabel("de.telnetec.actions.Load"))+1);
		MenuBuilder.addRecentFiles(rf,windowRef.getDispatcher());

		addExportItems(file, windowRef);

		JMenu edit = new JMenu(Messages.getString ("edit")); //$NON-NLS-1$
		addActions(edit,dop.editMenu,dop.primaryMode,c);
		
		JMenu help = new JMenu(Messages.getString ("help")); //$NON-NLS-1$
		addActions(help,dop.helpMenu,dop.primaryMode,c);
		
		// Only under this license name does help get an extra OpenURL item, resolved through the
		// same factory.
		if (License.getName().equals("Evaluation License")) { //$NON-NLS-1$
			addActions(help,new MenuAction[] { dop.menuBuilder.getSingle("de.telnetec.actions.OpenURL(de.telnetec.License)")}, dop.primaryMode, c); //$NON-NLS-1$
		}
		
		JMenu modes = new JMenu(Messages.getString ("modes")); //$NON-NLS-1$
		fillMenu(dop.mainMenu,c,modes);
		
		
		JMenu formatMenu = new JMenu(Messages.getString ("textFormat")); //$NON-NLS-1$
		JMenu angleMenu = new JMenu(Messages.getString ("angleFormat")); //$NON-NLS-1$
		// Each item is bound to one value of the same shared observable field, so the items act as
		// a group.
		angleMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.angleFormat,0));
		angleMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.angleFormat,1));
		angleMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.angleFormat,2));
		formatMenu.add(angleMenu);
		
		JMenu lengthMenu = new JMenu(Messages.getString ("distanceFormat")); //$NON-NLS-1$
		lengthMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.distanceFormat,0));
		lengthMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.distanceFormat,1));
		lengthMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.distanceFormat,2));
		lengthMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.distanceFormat,3));
		formatMenu.add(lengthMenu);
		
		JMenu lineMenu = new JMenu(Messages.getString ("lineFormat")); //$NON-NLS-1$
		// Lines list their values as 1, 2, 0, so the menu order differs from the numeric order.
		lineMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.lineFormat,1));
		lineMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.lineFormat,2));
		lineMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.lineFormat,0));
		formatMenu.add(lineMenu);
		
		JMenu pointMenu = new JMenu(Messages.getString ("pointFormat")); //$NON-NLS-1$
		pointMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.pointFormat,0));
		pointMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.pointFormat,1));
		formatMenu.add(pointMenu);
		
		JMenu circleMenu = new JMenu(Messages.getString ("circleFormat")); //$NON-NLS-1$
		circleMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.circleFormat,0));
		circleMenu.add(new ObservableCheckBoxMenuItem(dop.eventHandler.circleFormat,1));
		formatMenu.add(circleMenu);
		
		JMenu windows = new JMenu(Messages.getString ("windows")); //$NON-NLS-1$
		// Views count as available when this key is absent; each view item below is added only
		// when its own key reads true.
		if (Preferences.getBooleanOrDefault("cinderella.views.available", true))  { //$NON-NLS-1$
			
			ActionFactory ac = windowRef.getDispatcher().menuBuilder;
			ViewPort p = windowRef.getViewPort();
			// The factory prefixes the package name and caches each instance, so a later call with
			// the same definition returns the same action.
			if (Preferences.getBoolean("cinderella.views.euclidean.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenPort(EuclideanPort)").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.hyperbolic.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenPort(HyperbolicPort)").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.spherical.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenPort(SphericalPort)").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.euclidean.polar.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenPolarPort(EuclideanPort)").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.spherical.polar.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenPolarPort(SphericalPort)").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.text.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenPort(TextPort)").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.console.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenConsole()").getMenuItem(p)); //$NON-NLS-1$
			if (Preferences.getBoolean("cinderella.views.hardware.available")) //$NON-NLS-1$
				windows.add(ac.getAction("actions.OpenHardware()").getMenuItem(p)); //$NON-NLS-1$
			Preferences.getBoolean("cinderella.views.physics.available"); //$NON-NLS-1$
				
		}
		
		
		JMenu configurationMenu = new JMenu(Messages.getString ("configuration")); //$NON-NLS-1$
		// When this switch is off the menu gets no items, and addIfNotEmpty drops it along with
		// the format menus.
		if (Preferences.getBooleanOrDefault("cinderella.configuration.available", true))  { //$NON-NLS-1$
			configurationMenu.add(formatMenu);		
			
			if (Preferences.getBoolean("cinderella.geometry.available"))  { //$NON-NLS-1$
				JMenu geometry = new JMenu(Messages.getString("geometry")); //$NON-NLS-1$
				geometry.add(new ObservableCheckBoxMenuItem(dop.construction.geometry, ConstructionContext.euclidean));
				geometry.add(new ObservableCheckBoxMenuItem(dop.construction.geometry, ConstructionContext.hyperbolic));
				geometry.add(new ObservableCheckBoxMenuItem(dop.construction.geometry, ConstructionContext.elliptic));
				configurationMenu.add(geometry);
			}
			configurationMenu.add(dop.menuBuilder.getAction("actions.CustomizeToolbar(top)").getMenuItem(c)); //$NON-NLS-1$
			configurationMenu.add(dop.menuBuilder.getAction("actions.CustomizeToolbar(bottom)").getMenuItem(c)); //$NON-NLS-1$
			
		}
		addIfNotEmpty(mb,file);
		addIfNotEmpty(mb,edit);
		addIfNotEmpty(mb,modes);
		addIfNotEmpty(mb,windows);
		
		JMenu scriptMenu = new JMenu(Messages.getString("script")); //$NON-NLS-1$
		addActions(scriptMenu,dop.scriptMenu,dop.primaryMode,c);
		addIfNotEmpty(mb,scriptMenu);
		addIfNotEmpty(mb,configurationMenu);
		addIfNotEmpty(mb,help);

		return mb;
	}

	/**
	 * Only menus holding at least one item are added to the bar.
	 */
	private static void addIfNotEmpty(final JMenuBar mb, JMenu m) {
		// don't include empty menu
		if (m.getItemCount()>0) {		
			mb.add(m);	
		} 

	}



	


	/**
	 * Each action puts its item into the submenu named by its label up to the last slash and
	 * returns that name; the key none maps to the top menu. Submenus are appended after the direct
	 * items. Example: labels A/x, y and A/z leave y in the top menu, followed by one A submenu
	 * holding x and z.
	 */
	private static void fillMenu(MenuAction[] alist, ViewPort port, JMenu menu) {
		Hashtable mtab = new Hashtable();
		mtab.put("none",menu); //$NON-NLS-1$
		
		Vector nl = new Vector();
		
		for (int i = 0; i<alist.length; i++) {
			String tag = alist[i].addToMenu(mtab,port);
			if (!tag.equals("none")) nl.add(tag); //$NON-NLS-1$
		}
		mtab.remove("none"); //$NON-NLS-1$
		
		for (int i=0; i<nl.size();i++) {
			menu.add((JMenuItem)mtab.get((String)nl.elementAt(i)));
		}
	}

	/** list categories that have at least one entry */
	public static Vector listMenuNames() {
		// Two passes over the property names. The first keeps the prefix of each key ending in
		// .menu.default by cutting its last 8 characters, so a.menu.default gives a.menu. The
		// second takes every key starting with such a prefix, keeps the part after it and the dot,
		// and maps it through Messages.getMenuName without duplicates. Example: a.menu.default and
		// a.menu.tools give the names for default and tools.
		Vector result = new Vector();
		Enumeration pr = Preferences.getProperties().propertyNames();
		Hashtable ses = new Hashtable(10);
		while (pr.hasMoreElements()) {
			String start = (String)pr.nextElement();
			if (start.endsWith(".menu.default")) { //$NON-NLS-1$
				ses.put(start.substring(0,start.length()-8),""); //$NON-NLS-1$
			}
		}
		pr = Preferences.getProperties().propertyNames();
		while (pr.hasMoreElements()) {
			String start = (String)pr.nextElement();
			if (start.indexOf(".menu.")>=0) { //$NON-NLS-1$
				Enumeration kt = ses.keys();
				while (kt.hasMoreElements()) {
					String name = (String)kt.nextElement();
					if (start.startsWith(name)) {
						String cat = start.substring(name.length()+1);
						if (!result.contains(Messages.getMenuName(cat))) {
							result.addElement(Messages.getMenuName(cat));
						}							
					}
				}
			}
		}
		return result;		
	}
	
	private static void addExportItems(JMenu file, ApplicationWindowRef windowRef) {
		
		JMenu exp = new JMenu(Messages.getString("export")); //$NON-NLS-1$
		// indexOfItem also answers 0 when nothing matches, so an index of 0 leaves the file menu
		// unchanged.
		int t = ActionFactory.indexOfItem(file, Messages.getLabel("de.telnetec.actions.CreatePDF")); //$NON-NLS-1$
		if (t != 0) {
			// The PDF item is replaced by the export submenu at the same position and becomes its
			// first entry, followed by one ExportPort item per extension.
			JMenuItem saveAs = file.getItem(t);
			file.remove(t);
			file.insert(exp, t);
			
			exp.add(saveAs);
			
			for (String ext : exportExtensions) {
				ActionFactory f = windowRef.getDispatcher().menuBuilder;
				exp.add(f.getAction("actions.ExportPort("+ext+")").getMenuItem(windowRef.getViewPort())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
    }

	private static final String[] exportExtensions = { ".jpg", ".png" }; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Marks items whose level exceeds the license state, which are also disabled;
	 * MenuAction.addToMenu uses it too.
	 */
	static public Icon proIcon = new ImageIcon(ImageCache.loadImage("pro.png"),"(PRO)"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Walks the history from its last entry to its first, so the last stored file appears at the
     * top.
     */
    public static void addRecentFiles(JMenu recent, final Dispatcher d) {
        Vector files = FileHistory.getRecentFiles();
        for (int k=files.size()-1;k>=0; --k) {
        	final File recentFile = (File) files.elementAt(k);
        	JMenuItem it = new JMenuItem(recentFile.getName());
        	recent.add(it);
        	
        	it.addActionListener(new RecentFileListener(recentFile, d));
        }
    }




	/**
	 * A null entry, or on macOS a class name ending in Quit, only marks a separator as due, and it
	 * is added just before the next real item. Repeated gaps therefore give one separator and
	 * trailing gaps none. Example: A, null, null, B, null yields A, a separator, B.
	 */
	private static void addActions(JMenu menu, MenuAction[] actions, ModeObservable mode, ViewPort frame) {
		boolean needGap = false;
		for (int i = 0; i<actions.length; i++) {
			MenuAction current = actions[i]; 
			if (current == null || (PlatformInfo.macOs && current.getClassName().endsWith("Quit"))) { //$NON-NLS-1$
				needGap = true;
			} else {
				if (needGap) menu.addSeparator();
				needGap=false;

				String label = Messages.getLabel(current.getClassName());
				JMenuItem mi = current.createMenuItem(label,mode,frame);
				// Level -1 keeps the item out of the menu even though it was already built; a
				// level above the license state shows it disabled, with proIcon.
				if (current.getLevel() != -1) {
					menu.add(mi);
					if (current.getLevel() > License.getLicenseState()) {
						mi.setIcon(proIcon);
						mi.getModel().setEnabled(false);
					}
				}
			}
		}
	}


	private static int indexOfItemFor(JMenu file, final String key) {
		return ActionFactory.indexOfItem(file, key);
    }
}
