package app.ui;

import java.awt.ComponentOrientation;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of menus, tools and dialogs, looked up by key in the message bundle of the current
 * locale. Where no text is known for a key, the text lookups answer the key itself; the optional
 * entries (tooltip, shortcut, icon and image names) answer null.
 * <p>
 * Entries that belong to a name (a tool's class name, an option name) are looked up as
 * name + "." + kind first (e.g. "...Move.tooltip"), then as the name alone.
 */
public final class Messages
{
	/** base name of the message bundle on the class path */
	private static final String BUNDLE = "messages";

	private static Locale locale = Locale.getDefault();

	private static ResourceBundle bundle = load(locale);

	/** true for a locale that is written from right to left */
	public static boolean rightToLeft = !ComponentOrientation.getOrientation(locale).isLeftToRight();

	/** what to run again after the locale changed */
	private static final ArrayList listeners = new ArrayList();

	private Messages() {
	}

	private static ResourceBundle load(Locale l) {
		try {
			return ResourceBundle.getBundle(BUNDLE, l);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * @return the text of the key, or null if there is none
	 */
	private static String lookup(String key) {
		if (key == null || bundle == null) {
			return null;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	private static String lookup(String name, String kind) {
		String s = lookup(name + "." + kind);
		return s != null ? s : lookup(name);
	}

	private static String orKey(String text, String key) {
		return text != null ? text : key;
	}

	// ------------------------------------------------------------------ texts

	public static boolean hasMessage(String key) {
		return lookup(key) != null;
	}

	public static String get(String key) {
		return orKey(lookup(key), key);
	}

	public static String getString(String key) {
		return get(key);
	}

	/**
	 * @return the text of the key, or the given default text
	 */
	public static String getString(String key, String defaultText) {
		return orKey(lookup(key), defaultText);
	}

	public static String getText(String key) {
		return get(key);
	}

	public static String getMessage(String key) {
		return get(key);
	}

	public static String translate(String key) {
		return get(key);
	}

	public static String getLabel(String name) {
		return orKey(lookup(name, "label"), name);
	}

	public static String getMenuLabel(String name) {
		return orKey(lookup(name, "menu"), name);
	}

	public static String getMenuName(String name) {
		return orKey(lookup("menu." + name), name);
	}

	public static String getTitle(String name) {
		return orKey(lookup(name, "title"), name);
	}

	public static String getCaption(String name) {
		return orKey(lookup(name, "caption"), name);
	}

	public static String getStatusText(String name) {
		return orKey(lookup(name, "status"), name);
	}

	// ------------------------------------------------------------------ optional entries

	public static String getButtonText(String name) {
		return lookup(name + ".button");
	}

	public static String getTooltip(String name) {
		return lookup(name + ".tooltip");
	}

	public static String getToolTip(String name) {
		return getTooltip(name);
	}

	public static String getShortcut(String name) {
		return lookup(name + ".shortcut");
	}

	/**
	 * @return the file name of the image of a name, or null
	 */
	public static String getImageName(String name) {
		return lookup(name + ".image");
	}

	public static String getIconName(String name) {
		return lookup(name + ".icon");
	}

	public static String getIcon(String name) {
		return getIconName(name);
	}

	// ------------------------------------------------------------------ element names

	/**
	 * The names offered to new points: the bundle's "names.points" (separated by spaces), else
	 * A to Z.
	 */
	public static String[] pointNames() {
		return names("names.points", 'A');
	}

	/**
	 * The names offered to new lines: the bundle's "names.lines", else a to z.
	 */
	public static String[] lineNames() {
		return names("names.lines", 'a');
	}

	private static String[] names(String key, char first) {
		String s = lookup(key);
		if (s != null && s.trim().length() > 0) {
			return s.trim().split("\\s+");
		}
		String[] r = new String[26];
		for (int i = 0; i < 26; i++) {
			r[i] = String.valueOf((char) (first + i));
		}
		return r;
	}

	// ------------------------------------------------------------------ locale

	public static Locale getLocale() {
		return locale;
	}

	/**
	 * Parses "de", "de_CH" or "de_CH_variant".
	 */
	public static Locale parseLocale(String s) {
		String[] p = s.trim().split("_", 3);
		if (p.length == 1) {
			return new Locale(p[0]);
		}
		if (p.length == 2) {
			return new Locale(p[0], p[1]);
		}
		return new Locale(p[0], p[1], p[2]);
	}

	public static void setLocale(Locale l) {
		locale = l;
		bundle = load(l);
		rightToLeft = !ComponentOrientation.getOrientation(l).isLeftToRight();
		refreshAll();
	}

	/**
	 * Registers what rebuilds texts when the locale changes, and runs it now.
	 */
	public static void localize(Action a) {
		synchronized (listeners) {
			if (!listeners.contains(a)) {
				listeners.add(a);
			}
		}
		a.perform();
	}

	public static void removeListener(Action a) {
		synchronized (listeners) {
			listeners.remove(a);
		}
	}

	public static void refreshAll() {
		Action[] a;
		synchronized (listeners) {
			a = (Action[]) listeners.toArray(new Action[listeners.size()]);
		}
		for (int i = 0; i < a.length; i++) {
			a[i].perform();
		}
	}

	/**
	 * Resolves a help reference against the help page's URL; no reference gives the page itself.
	 */
	public static URL resolveUrl(URL base, String ref, String filename) throws MalformedURLException {
		if (ref == null || ref.length() == 0) {
			return new URL(base, filename);
		}
		return new URL(base, ref);
	}
}
