package de.telnetec.actions;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets ClassBrowser descend into directories and see the class files in them.
 */
class ClassFileFilter implements FileFilter {
    final ClassBrowser browser;

    ClassFileFilter(ClassBrowser browser) {
        this.browser = browser;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(".class");
    }
}
