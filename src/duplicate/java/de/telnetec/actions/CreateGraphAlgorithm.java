/*
 * Action that picks a GraphAlgorithm and loads it into the kernel. If setValue gave a non-empty
 * name, perform first looks for a built-in instance with that getName; failing that, it loads the
 * name as a class. An empty name opens a modal dialog. The dialog's listener objects get this
 * action as owner and write the user's choices into its package fields. After the dialog closes,
 * perform stores those choices in Settings. It then either instantiates an external class through
 * a URLClassLoader or takes the selected built-in. A found algorithm is passed to the kernel's
 * pre- and post-load notifications, and the top toolbar switches to the graph algorithm set.
 */
package de.telnetec.actions;

import app.replay.Button;
import app.replay.CheckBox;
import app.replay.ChoiceList;
import app.replay.FrameUtils;
import app.replay.InputField;
import app.replay.Log;
import app.replay.MessageBox;
import app.replay.OptionDialog;
import app.replay.Panel;
import app.replay.Settings;
import app.replay.StatusText;
import app.replay.WidgetFactory;

import de.telnetec.Application;
import de.telnetec.api.examples.BFS;
import de.telnetec.api.examples.BellmanFord;
import de.telnetec.api.examples.DFS;
import de.telnetec.api.examples.Dijkstra;
import de.telnetec.api.examples.DrawGraph;
import de.telnetec.api.examples.EulerTour;
import de.telnetec.api.examples.ExploreAdjacencyMatrix;
import de.telnetec.api.examples.FordFulkerson;
import de.telnetec.api.examples.SpanningTree;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.ViewPort;
import de.telnetec.visage.BipartiteMatching;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Vector;

public class CreateGraphAlgorithm extends BaseAction {

  private String chosenClass;
  static Log log = Log.forName("de.telnetec.actions.CreateGraphAlgorithm");

  /**
   * Built-in instances shared by every CreateGraphAlgorithm; selectedAlgorithm uses the list's
   * selected position directly as an index into this array.
   */
  private static final GraphAlgorithm algorithms[] =
    { new DrawGraph(),
      new BellmanFord(),
      new BFS(),
      new Dijkstra(),
      new DFS(),
      new SpanningTree(),
      new EulerTour(),
      new ExploreAdjacencyMatrix(false),
      new ExploreAdjacencyMatrix(true),
      new FordFulkerson(),
      new BipartiteMatching(),
      new app.replay.DefaultGraphAlgorithm()
    };

  /**
   * Dialog state shared with the listener objects; perform reads it only after the modal dialog
   * returns.
   */
  boolean useOwnAlgorithm, useOwnDirectory;
  String userDirectory;
  String algorithmClassName;
  boolean confirmed;

  /**
   * Names in array order, hidden algorithms included.
   */
  public static Vector listAlgorithmNames() {
    Vector ret = new Vector();
    for (int i=0; i< algorithms.length; i++) {
      ret.add(algorithms[i].getName());
    }
    return ret;
  }

  @Override
  public void perform(ViewPort from, boolean shift) {
    GraphAlgorithm alg = null;
    // chosenClass must have been set through setValue before perform runs; the empty string means
    // ask the user.
    if (!chosenClass.equals("")) {
      // A built-in whose getName matches exactly wins; only otherwise is the value treated as a
      // fully qualified class name.
      alg = findAlgorithm(chosenClass);
      if (alg==null) {
        alg = loadAlgorithm(chosenClass);
      }
    } else {

      // The dialog starts from the last persisted choices, falling back to the working directory,
      // no external algorithm and the given default class name.
      userDirectory = Settings.getString("cinderella.api.userdirectory", System.getProperty("user.dir"));
      useOwnAlgorithm = Settings.getBoolean("cinderella.api.useownalgorithm", false);
      useOwnDirectory = Settings.getBoolean("cinderella.api.useowndirectory");
      algorithmClassName = Settings.getString("cinderella.api.defaultalgorithm","de.telnetec.api.examples.BoruvkaMST");
      OptionDialog dlg = WidgetFactory.createDialog(FrameUtils.getMainFrame(), "Choose Algorithm for Visage");
      dlg.setTitle("Choose Algorithm for Visage");
      dlg.setLayout(new BorderLayout());
      // Modal, so show() below blocks until a listener hides the dialog, and the fields read
      // afterwards hold what the user set.
      dlg.setModal(true);

      final ChoiceList choiceList;
      choiceList = WidgetFactory.createChoiceList(algorithms.length, false);

      log.debug("possible = "+Arrays.toString(algorithms));
      for (int i=0; i< algorithms.length; i++) {
        // Hidden algorithms are offered only when Shift was held.
        if (shift || !algorithms[i].isHidden()) {
          choiceList.add(StatusText.translate("graphalg."+algorithms[i].getName()));
        }
      }
      dlg.add("Center", choiceList);
      Panel commandPanel = WidgetFactory.createPanel();
      // Six rows, one each for the own-algorithm box, the directory box, the path field, the class
      // label, the class field and the OK/Cancel panel.
      commandPanel.setLayout(new GridLayout(6, 1));

      dlg.add("South", commandPanel);
      Panel ownChoicePanel = WidgetFactory.createPanel();
      ownChoicePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      final CheckBox ownAlgorithmBox = WidgetFactory.createCheckBox();
      ownAlgorithmBox.setChecked(useOwnAlgorithm);
      // The built-in list is disabled while an external algorithm is chosen, so only one source is
      // active in the dialog.
      choiceList.setEnabled(!useOwnAlgorithm);
      ownChoicePanel.add(ownAlgorithmBox);
      ownChoicePanel.add(WidgetFactory.createLabel("use external Algorithm:"));
      commandPanel.add(ownChoicePanel);

      Panel directoryPanel = WidgetFactory.createPanel();
      directoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      final CheckBox ownDirectoryBox = WidgetFactory.createCheckBox();
      ownDirectoryBox.setChecked(useOwnDirectory);
      ownDirectoryBox.setEnabled(useOwnAlgorithm);
      directoryPanel.add(ownDirectoryBox);
      directoryPanel.add(WidgetFactory.createLabel("from directory or jar"));
      commandPanel.add(directoryPanel);

      Panel pathPanel = WidgetFactory.createPanel();
      pathPanel.setLayout(new BorderLayout());
      final InputField directoryField = WidgetFactory.createTextField(userDirectory, 30);
      // Path field and its button are usable only when both the external-algorithm and
      // own-directory flags are on.
      directoryField.setEditable(useOwnDirectory&&useOwnAlgorithm);
      directoryField.setEnabled(useOwnDirectory && useOwnAlgorithm);
      pathPanel.add("Center",directoryField);
      final Button choosePathButton = WidgetFactory.createButton("...");
      choosePathButton.setEnabled(useOwnDirectory && useOwnAlgorithm);
      choosePathButton.
        addActionListener(new ClasspathChooserListener(this,directoryField,dlg));
      pathPanel.add("East",choosePathButton);
      commandPanel.add(pathPanel);

      commandPanel.add(WidgetFactory.createLabel("Algorithm class:"));
      Panel algPanel = WidgetFactory.createPanel();
      algPanel.setLayout(new BorderLayout());
      final InputField algorithmClassField = WidgetFactory.createTextField(algorithmClassName,30);
      algorithmClassField.setEditable(useOwnAlgorithm);
      algorithmClassField.setEnabled(useOwnAlgorithm);
      algPanel.add("Center", algorithmClassField);
      final Button chooseAlgorithmButton = WidgetFactory.createButton("...");
      chooseAlgorithmButton.setEnabled(useOwnAlgorithm);
      chooseAlgorithmButton.addActionListener(
          new LoadDirectoryListener(this, directoryField, dlg, algorithmClassField));
      algPanel.add("East", chooseAlgorithmButton);
      commandPanel.add(algPanel);

      // These listeners keep the enabled states in step when the check boxes change.
      ownAlgorithmBox.addItemListener(new ToggleStateListener(this, ownAlgorithmBox,
          algorithmClassField, chooseAlgorithmButton, choiceList,
          ownDirectoryBox, directoryField, choosePathButton));
      ownDirectoryBox.addItemListener(new AlgorithmSelectionListener(this, ownDirectoryBox,
          directoryField, choosePathButton));

      Panel confirmationPanel = WidgetFactory.createPanel();
      confirmationPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      Button cancelButton = WidgetFactory.createButton("Cancel");
      confirmationPanel.add(cancelButton);
      Button okButton = WidgetFactory.createButton("OK");
      confirmationPanel.add(okButton);
      commandPanel.add(confirmationPanel);
      // Reset before showing, so a dialog that closes without OK leaves it false.
      confirmed = false;
      okButton.addActionListener(new OkListener(this, algorithmClassField,
          directoryField, dlg));
      cancelButton.addActionListener(new HideDialogListener(this, dlg));
      // Preselecting the first entry means selectedAlgorithm finds a selection unless the user
      // clears it.
      choiceList.select(0);
      dlg.pack();
      dlg.show();
      // Without confirmation nothing is saved and no algorithm is loaded.
      if (!confirmed) return;
      Settings.setBoolean("cinderella.api.useownalgorithm", useOwnAlgorithm);
      if (useOwnAlgorithm) {
        Settings.setBoolean("cinderella.api.useowndirectory", useOwnDirectory);
        if (useOwnDirectory) {
          // The directory is persisted only when it is actually used.
          Settings.setString("cinderella.api.userdirectory", userDirectory);
        }
        // The flags are already saved at this point, but no class is loaded without a name.
        if (algorithmClassName == null) return;
        Settings.setString("cinderella.api.defaultalgorithm", algorithmClassName);
        try {
          log.debug("algorithm = "+algorithmClassName);
          String aPath;
          // useOwnAlgorithm is true on this path, so the choice depends on useOwnDirectory alone;
          // otherwise the path is the install directory plus separator plus plugin, e.g.
          // /opt/app/plugin.
          if (useOwnAlgorithm && useOwnDirectory) {
            aPath = userDirectory;
          } else {
            aPath = Application.getInstallDirectory()+System.getProperty("file.separator")+"plugin";
          }
          File directory = new File(aPath);
          URL[] url = new URL[1];
          try {
            // For an existing directory File.toURL ends the URL with a slash, which URLClassLoader
            // treats as a class directory; any other URL is read as a jar.
            url[0] = directory.toURL();
          } catch (Exception ex) {
            ex.printStackTrace();
            return;
          }
          // A fresh loader each time, delegating to the system class loader first, so a same-named
          // class on the application classpath takes precedence.
          URLClassLoader loader = new URLClassLoader(url);
          Class aClass = loader.loadClass(algorithmClassName);
          // newInstance requires an accessible no-argument constructor; its failures land in the
          // general catch below.
          Object a = aClass.newInstance();
          if (a instanceof GraphAlgorithm) {
            alg = (GraphAlgorithm)a;
          } else {
            // Thrown so a wrong type is reported through the same message box as other
            // instantiation failures.
            throw new Exception("not a GraphAlgorithm");
          }
        } catch (ClassNotFoundException cnfe) {
          app.replay.MessageBox.showMessage(StatusText.translate("Could not create Algorithm"),
              StatusText.translate("The chosen algorithm class does not exist:\n"+
                cnfe.getMessage()+"\nin classpath\n"+userDirectory),null, 0);
          log.reportError("Could not create Algorithm", cnfe);
          cnfe.printStackTrace();
          return;
        } catch (Exception ex) {
          app.replay.MessageBox.showMessage(StatusText.translate("Could not create Algorithm"),
              StatusText.translate("Caught "+ex.toString()+" during instantiation."),null, 0);
          log.reportError("Could not create Algorithm", ex);
          ex.printStackTrace();
          return;
        }
      } else {
        // Built-in path: the list selection decides, possibly null.
        alg = selectedAlgorithm(choiceList);
      }
    }
    log.debug("alg = "+alg);
    // Null means nothing was selected or loading failed; the kernel is left untouched.
    if (alg == null)  return;
    // preLoadNotify is called before postLoadNotify, both with the same instance.
    kernel.preLoadNotify(alg);
    kernel.postLoadNotify(alg);
    kernel.setToolbarIdent("top","graphalgorithm", false);
    Application.getInstance().refreshToolbars();
    kernel.refreshDisplay();
  }

  /**
   * Class.forName resolves through this class's own loader, not a plugin directory; any failure,
   * including a wrong type, shows a message box and returns null.
   */
  private GraphAlgorithm loadAlgorithm(String name) {
      GraphAlgorithm alg = null;
      try {
          Class aClass = Class.forName(name);
          if (GraphAlgorithm.class.isAssignableFrom(aClass))
            alg = (GraphAlgorithm)aClass.newInstance();
          else
            throw new Exception("not a GraphAlgorithm: "+chosenClass);
      } catch (Exception ex) {
          MessageBox.showMessage(StatusText.translate("Could not create Algorithm"),
            StatusText.translate("Caught "+ex.toString()+" during instantiation."),null, 0);
          ex.printStackTrace();
      }
      return alg;
  }

/**
 * Takes the first selected index as an index into algorithms; returns null when nothing is
 * selected.
 */
private GraphAlgorithm selectedAlgorithm(ChoiceList choiceList) {
  GraphAlgorithm alg = null;
  int[] selected = choiceList.getSelectedIndices();
  if (selected.length > 0) {
    int algIndex = selected[0];
    alg = algorithms[algIndex];
  }
  return alg;
}

  @Override
  public Class getValueType() {
    return String.class;
  }

  @Override
  public void setValue(Object o) {
    chosenClass = (String)o;
  }

  /**
   * Linear search by exact getName; the first match is returned, null when none matches.
   */
  public static GraphAlgorithm findAlgorithm(String name) {
    for (int i=0; i< algorithms.length; i++) {
      if (algorithms[i].getName().equals(name)) {
        return algorithms[i];
      }
    }
    return null;
  }

}
