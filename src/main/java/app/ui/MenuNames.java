package app.ui;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The menu configurations that can be chosen: every preference whose key ends in ".menu", by
 * key. A configuration is stored by its name without that suffix ("cinderella.menuname").
 */
public final class MenuNames
{
	private MenuNames() {
	}

	public static Vector<String> list() {
		Vector<String> names = new Vector<String>();
		for (Enumeration e = Preferences.getProperties().propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.endsWith(".menu") && !names.contains(key)) {
				names.add(key);
			}
		}
		Collections.sort(names);
		return names;
	}
}
