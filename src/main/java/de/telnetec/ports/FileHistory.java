package de.telnetec.ports;

import app.ui.Preferences;

import java.io.File;
import java.util.Vector;

/**
 * The files opened last, newest first, kept in the preferences.
 */
public final class FileHistory {
    /** the most files remembered */
    public static final int MAX = 8;
    private static final String KEY = "cinderella.recentfile.";

    private static Vector files;

    private FileHistory() {
    }

    private static Vector files() {
        if (files == null) {
            files = new Vector();
            for (int i = 0; i < MAX; i++) {
                String s = Preferences.getStringOrDefault(KEY + i, null);
                if (s != null && s.length() > 0) {
                    files.addElement(new File(s));
                }
            }
        }
        return files;
    }

    /** puts f at the front of the list */
    public static synchronized void add(File f) {
        Vector v = files();
        File abs = f.getAbsoluteFile();
        v.removeElement(abs);
        v.insertElementAt(abs, 0);
        while (v.size() > MAX) {
            v.removeElementAt(v.size() - 1);
        }
    }

    /** writes the list to the preferences */
    public static synchronized void save() {
        Vector v = files();
        for (int i = 0; i < MAX; i++) {
            Preferences.setProperty(KEY + i, i < v.size() ? ((File) v.elementAt(i)).getPath() : "");
        }
    }

    /** the remembered files, newest first */
    public static synchronized Vector getRecentFiles() {
        return new Vector(files());
    }
}
