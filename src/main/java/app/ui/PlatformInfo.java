/*
 * Static holder of platform facts. Loading the class calls Preferences.resetState. init fills the
 * Mac flag, headless flag, screen size and Java version strings from system properties and AWT.
 * Until init runs, the fields keep their declared defaults.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.Toolkit;

/**
 * Reads platform information from system properties.
 * Represents the raw information required to detect the platform.
 * 
 */
public final class PlatformInfo {

	static {
		Preferences.resetState();
		
	}
	
	private static final SharedErrorLog LOG = SharedErrorLog.getInstance();
	
	public static boolean macOs = false;
	
	public static boolean legacyMode = false;
	
	private static String macVersion = "unknown";
	
	private static String javaVendor = "unknown";
	
	private static String javaVersion = "unknown";
	
	public static int gridLarge = 16;
	
	public static int gridMedium = 8;
	
	public static int gridSmall = 4;
	
	public static Dimension screenSize;
	
	public static Color background = SystemColor.window;
	
    public static boolean headless;
    
	public static final Color grayBorder = new Color(163, 163, 163);
	
	public static void init() {
		detectMacOs();
		 GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		    // screenSize stays null in a headless environment, since the toolkit is only asked for
		    // it otherwise.
		    headless = environment.isHeadlessInstance();
		    if (!headless) {
		    	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    }
		
		javaVersion = getSystemProperty("java.version");
		javaVendor = getSystemProperty("java.vendor");
		
		getJavaVersionInfo();
		
	}
	
	
	
	public static String getJavaVersionInfo(){
		return "Java Version: " + javaVersion + " by " + javaVendor;
	}
	
	public static synchronized void detectMacOs() {
		macVersion = getSystemProperty("mrj.version");
		String forceMacOs = getSystemProperty("cinderella.force.macos");
		// Either mrj.version being set or cinderella.force.macos equal to "true" turns the flag
		// on; nothing here ever sets it back to false.
		if (macVersion != null || (forceMacOs != null && forceMacOs.equals("true"))) {
			macOs = true;
		}
		getMacOsInfo();
	}

	public static String getMacOsInfo(){
		return "Mac OS X: " + ((macOs)?"yes":"no");
	}
	
	private static String getSystemProperty(String key){
		String value = null;
		// System.getProperty can throw, e.g. a SecurityException under a security manager; such a
		// failure is treated like a missing property and yields null.
		try {
			value = System.getProperty(key);
		} catch (Exception e) {
			// property not readable, null is returned
		}
		return value;
	}
}
