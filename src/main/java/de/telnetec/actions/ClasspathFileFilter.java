package de.telnetec.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The only choice of the class path chooser: directories and jar files.
 */
class ClasspathFileFilter extends FileFilter {
  final ClasspathChooserListener chooser;

  ClasspathFileFilter(ClasspathChooserListener chooser) {
    this.chooser = chooser;
  }

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().endsWith(".jar");
  }

  public String getDescription() {
    return "Directories and jar files";
  }
}
