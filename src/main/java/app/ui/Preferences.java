package app.ui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Centralized Property management.
 */
public final class Preferences {
  private static final SharedErrorLog log = SharedErrorLog.getInstance();

  private static Hashtable fontCache = new Hashtable();

  static {
    PlatformInfo.init();
  }

  /**
   * Get a property given by the key <code>name</code>.
   * 
   * If no property named <code>name</code> can be found, <tt>null</tt> is
   * returned.
   * 
   * @param name the property to fetch.
   * @return the property's value, or <tt>null</tt> if there is none.
   */
  public static String getString(String name) {
    return current.getProperty(name);
  }

  /**
   * Get a property given by the key <code>name</code>.
   * 
   * If no property named <code>name</code> can be found, <code>def</code> is
   * returned.
   * 
   * @param name the property to fetch.
   * @param def the default value.
   * @return the property's value, or <tt>def</tt> if there is none.
   */
  public static String getStringOrDefault(String name, String def) {
    final String rc = current.getProperty(name);
    if (rc == null)
      return def;
    return rc;
  }

  /**
   * Get an int (integer) value given by the key <code>name</code>.
   * 
   * If no property named <code>name</code> can be found, or the value can't
   * be parsed, 0 is returned.
   * 
   * @param name the property to fetch.
   * @return the property's value, or 0 if there is none.
   */
  public static int getInt(String name) {
    return getIntOrDefault(name, 0);
  }

  /**
   * Get an int (integer) value given by the key <code>name</code>.
   * 
   * If no property named <code>name</code> can be found, or the value cannot
   * be interpreted as an integer value, <code>def</code> is returned.
   * 
   * @param name the property to fetch.
   * @param def the default value.
   * @return the property's value, or <tt>def</tt> if there is none.
   */
  public static int getIntOrDefault(String name, int def) {
    String rs;
    int rc;
    try {
      rs = current.getProperty(name);
      rc = Integer.valueOf(rs);
    } catch (final Exception ex) {
      return (int) getDoubleOrDefault(name, def);
    }
    return rc;
  }

  /**
   * Get an double value given by the key <code>name</code>.
   * 
   * If no property named <code>name</code> can be found, or the value cannot
   * be interpreted as a double value, <code>def</code> is returned.
   * 
   * @param name the property to fetch.
   * @param def the default value.
   * @return the property's value, or <tt>def</tt> if there is none.
   */
  public static double getDoubleOrDefault(String name, double def) {

    String rs;
    try {
      rs = current.getProperty(name);
      if (rs == null)
        return def;
      return Double.valueOf(rs);
    } catch (final Exception ex) {

    }
    return def;
  }

  /**
   * Get an color value given by the key <code>name</code>. Colors are given
   * as a tripple of integer values, i.e. <tt>128,192,128</tt> or a triple
   * of float values in the range [0...1] as <tt>0.1,0.25,0</tt>. <BR>
   * 
   * If no property named <code>name</code> can be found, or the value cannot
   * be interpreted as a color, <code>def</code> is returned.
   * 
   * @param name the property to fetch.
   * @param def the default value.
   * @return the property's value, or <tt>def</tt> if there is none.
   */
  public static Color getColorOrDefault(String name, Color def) {
    String rs;
    try {
      rs = current.getProperty(name);
      if (rs == null || rs.indexOf(',') == -1)
        return def;
      final String r = rs.substring(0, rs.indexOf(','));
      final String g = rs.substring(rs.indexOf(',') + 1, rs.lastIndexOf(','));
      final String b = rs.substring(rs.lastIndexOf(',') + 1);
      try {
        final int rc = Integer.valueOf(r);
        final int rg = Integer.valueOf(g);
        final int rb = Integer.valueOf(b);
        return new Color(rc, rg, rb);
      } catch (final Exception e) {
        try {
          final double rc = Double.valueOf(r);
          final double rg = Double.valueOf(g);
          final double rb = Double.valueOf(b);
          return new Color((float) rc, (float) rg, (float) rb);
        } catch (final Exception e2) {
        }
      }
    } catch (final Exception ex) {

    }
    return def;
  }

  /**
   * Get a boolean value given by the key <code>name</code>.
   * 
   * If no property named <code>name</code> can be found, <tt>false</tt> is
   * returned.
   * 
   * @param name the property to fetch.
   * @return the property's value, or <tt>false</tt> if there is none.
   */
  public static boolean getBoolean(String name) {
    return getBooleanOrDefault(name, false);
  }

  /**
   * Get a boolean value given by the key <code>name</code>.
   * 
   * If there is no property named <code>name</code>, a second key is looked
   * up: <code>name</code> up to its last dot, then <code>no</code>, then the
   * rest of <code>name</code> from the second character after that dot. If
   * that key holds a non-empty value, its negation is returned; otherwise
   * <code>def</code> is returned.
   * 
   * @param name the property to fetch.
   * @param def the default value.
   * @return the property's value, or <tt>def</tt> if there is none.
   */
  public static boolean getBooleanOrDefault(String name, boolean def) {
    String rs;

    rs = current.getProperty(name);
    if (rs == null) {
      int lastDot = name.lastIndexOf(".");
      if (lastDot == -1)
        lastDot = 0;
      final String newName = name.substring(0, lastDot + 1) + "no"
          + name.substring(lastDot + 2);
      rs = current.getProperty(newName);
      if (rs == null || rs.equals(""))
        return def;
      return !parseBoolean(rs);
    }
    return parseBoolean(rs);
  }

  private static boolean parseBoolean(String rs) {
    boolean result = true;
    rs = rs.toLowerCase();
    if (rs.startsWith("f") || rs.startsWith("n"))
      result = false;
    if (rs.startsWith("y") || rs.startsWith("t")
        || (rs.startsWith("o") && !rs.startsWith("of"))
        || rs.startsWith("j"))
      result = true;
    else
      try {
        if (Double.valueOf(rs).doubleValue() != 0)
          return true;
        return false;
      } catch (final NumberFormatException ex) {
        return false;
      }
    return result;
  }

  public static Font getFont(String fontName) {
    Font result;
    result = (Font) fontCache.get(fontName);
    if (result != null)
      return result;

    result = new Font(
        getStringOrDefault(fontName + ".name", "sansserif"),
        (getBooleanOrDefault(fontName + ".bold", false) ? 1 : 0)
            | (getBooleanOrDefault(fontName + ".italic", false) ? 2 : 0),
        getIntOrDefault(fontName + ".size",
            fontName.contains("tiny") ? 8 : 12));

    fontCache.put(fontName, result);
    return result;
  }

  private static synchronized void loadProfile(String profile)
  {
    File installDir;
    if (loadedName!=null)
      if (loadedName.equals(profile))
	return;
    String name = profile;
    resetState();
    if (!isSandboxed()) {
      // normal application - read all kind of stuff from different configs
      current = System.getProperties();
      InputStream s = de.telnetec.Application.class.getClassLoader()
	.getResourceAsStream("cinderella2.properties");
      if (s != null) {
	userProps = new Properties(current);
	try {
	  userProps.load(s);
	  current = userProps;
	} catch (final IOException ex) {
	  log.error("unable to load properties from jar", ex);
	} finally {
	  try {
	    s.close();
	  } catch (final IOException ex) {
	  }
	}
      }
      
      installDir = de.telnetec.Application.getInstallDir();
      
      name += ".properties";
      userProps = new Properties(current);
      loadFile(userProps, installDir, name);
      prefs = userProps;
      current = userProps;

      installDir = de.telnetec.Application.getInstallDir();
      name = profile;
      name += "-global.properties";
      globalProps = new Properties(userProps);
      loadFile(globalProps, installDir, name);

      current = globalProps;
      // probes for java.beans; the result is not used here
      isBeansMissing();
      
    } else {
      userProps = prefs = new Properties();
      globalProps = current = userProps;
    }

    de.telnetec.ports.FontSet.reload();
    
    loadedName = profile;
  }

  private static Properties current;

  private static Properties userProps;

  private static Properties globalProps;

  private static Properties prefs = new Properties();

  private static boolean sandboxed = true;

  private static boolean sandboxChecked = false;

  private static String loadedName;
  
  public static void loadDefault() {
    loadProfile("cinderella2");
  }

  private static boolean initialized = true;

  public static void resetState() {
    if (initialized)
      initialized = false;
    SharedErrorLog.getSharedInstance();
  }

  private static boolean isBeansMissing() {
    try {
      Class.forName("java.beans.Introspector");
      return false;
    } catch (final ClassNotFoundException e) {
      return true;
    }
  }

  private static void loadFile(Properties targetHash, File installDir,
    String fileName) {
    File f = new File(installDir, fileName);
    if (f.canRead())
      try {
        loadStream(targetHash, f);
      } catch (final Exception ex) {
        // unreadable file, keep the defaults
      }
    else if (installDir != null) {
      String dirName = "Library";
      if (PlatformInfo.macOs)
	dirName = "";
      File libDir = new File(installDir, dirName);
      f = new File(libDir, fileName);
      if (f.canRead())
	try {
	  loadStream(targetHash, f);
	} catch (final Exception ex2) {
	  // unreadable file, keep the defaults
	}
    }
  }

  private static void loadStream(Properties targetHash, File f)
      throws IOException {
    InputStream in = new BufferedInputStream(new FileInputStream(f));
    try {
      targetHash.load(in);
    } finally {
      in.close();
    }
  }

  public static void loadAppletParams(Applet a) {
    sandboxed = true;
    sandboxChecked = true;
    loadProfile("cinderella2");

    // now load parameter list with keys pref0...
    for (int i = 0;;) {
      String q = a.getParameter("pref" + i);
      if (q == null || q.indexOf('=') == -1)
        return;
      String key = q.substring(0, q.indexOf('='));
      String value = q.substring(q.indexOf('=') + 1);
      prefs.put(key, value);
      if (q.indexOf("font") != -1)
        fontCache.clear();
      i++;
    }
  }

  public static Properties getProperties() {
    return current;
  }

  public static void saveUserPrefs() throws FileNotFoundException {
    File installDir = de.telnetec.Application.getInstallDir();
    File save = new File(installDir, loadedName + ".properties");
    setString("cinderella.version", de.telnetec.Version.shortVersion);
    FileOutputStream fos = new FileOutputStream(save);
    BufferedOutputStream bos = new BufferedOutputStream(fos);
    try {
      prefs.store(bos, "Saved User Preferences - do not edit");
    } catch (final IOException f) {
      log.error("while trying to save User Preferences", f);
    } finally {
      try {
        bos.close();
      } catch (final IOException f) {
        log.error("while trying to save User Preferences", f);
      }
    }
  }

  public static void setProperty(String key, String value) {
    putProperty(userProps, key, value);
  }

  public static Rectangle getRectangle(String r) {
    final int x = getIntOrDefault(r + ".x", 0);
    final int y = getIntOrDefault(r + ".y", 0);
    final int w = getIntOrDefault(r + ".w", 0);
    final int h = getIntOrDefault(r + ".h", 0);
    if (w > 0 && h > 0) {
      return new Rectangle(x, y, w, h);
    } else
      return null;
  }

  public static void setRectangle(String r, Rectangle newR) {
    final int x = newR.x;
    final int y = newR.y;
    final int w = newR.width;
    final int h = newR.height;
    putProperty(prefs, r + ".x", String.valueOf(x));
    putProperty(prefs, r + ".y", String.valueOf(y));
    putProperty(prefs, r + ".w", String.valueOf(w));
    putProperty(prefs, r + ".h", String.valueOf(h));
  }

  public static void setBoolean(String key, boolean b) {
    putProperty(prefs, key, b ? "true" : "false");
  }

  public static void setInt(String key, int i) {
    putProperty(prefs, key, String.valueOf(i));
  }

  public static void setString(String key, String s) {
    putProperty(prefs, key, s);
  }

  private static void putProperty(Properties props, String key, String val) {
    props.remove(key);
    props.put(key, val);
  }

  public static void setRecentFile(int i, File s) {
    String key = "recentfile." + Integer.toString(i);
    setString(key, s.getAbsolutePath());
  }

  public static boolean isSandboxed() {
    if (sandboxChecked)
      return sandboxed;
    try {
      System.getProperties();
      sandboxed = false;
    } catch (final Exception ex) {
      sandboxed = true;
    }
    sandboxChecked = true;
    return sandboxed;
  }

  public static void clearFontCache() {
    fontCache.clear();
  }

  public static String getToolbarProperty(String name) {
    return getStringOrDefault("cinderella.toolbar." + name, "");
  }

  public static String getToolbarValue(String name) {
    return getStringOrDefault("toolbar." + name, "");
  }

  public static String getMenuDefinition(String menuName, String dispScriptsKey) {
    String s = getStringOrDefault(menuName + dispScriptsKey, null);
    if (s != null)
      return s;
    String default_ = menuName + "default";
    s = current.getProperty(default_);
    if (s == null)
      SharedErrorLog.warn("no default menu for " + menuName);
    return s;
  }

  public static void setDouble(String key, double i) {
    putProperty(prefs, key, String.valueOf(i));
  }

  public static boolean canAnimate()
  {
    // only on macOS outside the sandbox
    try {
	    if (!PlatformInfo.macOs || isSandboxed())
	    	return false;
	    if (de.telnetec.animations.AnimationSupport.isAvailable())
	    	return true;
	    return false;
    } catch (Exception e) {
	    e.printStackTrace(System.err);
	    return false;
    }
  }
}
