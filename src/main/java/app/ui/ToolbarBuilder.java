/*
 * Builds Swing toolbars from semicolon-separated lists of toolset ids stored in Preferences, and
 * writes them out as script calls. createToolbar reads the list for a meta toolbar type through
 * the dispatcher's ident. It hands each id to the port view, to a per-kernel loaded toolset, or to
 * addToolset, which handles separators, the graph-algorithm and macro-script sections, and named
 * toolsets. addSection turns a category into MenuAction components from the dispatcher's menu
 * builder and attaches extra actions to each control. writeToolbarScript renumbers user and loaded
 * toolsets as loaded.N, and saveLoadedToolbar stores such a toolset back into Preferences under
 * the dispatcher's kernel id.
 */
package app.ui;

import de.telnetec.actions.CommandAction;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;

import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ToolbarBuilder {

  private static final SharedErrorLog log = SharedErrorLog.getInstance();

  private static String defaultToolbar;

  static {
    String[] metalabels = new String[] {
	"magic.hsep",
	"magic.vsep",
	"magic.port",
	"magic.disp",
	"magic.graphalgorithm"
    };

    defaultToolbar = Preferences
	.getStringOrDefault(
	    "cinderella.default.toolbar",
	    "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp");
    // A configured value that is blank or only whitespace falls back to the built-in list, just as
    // a missing key would.
    if (defaultToolbar.trim().equals(""))
      defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
  }

  /**
   * Looks up the toolbar ident for the meta toolbar type, reads its setup
   * and fills a new toolbar with the configured tool sets.
   * 
   * @param metaTbType the meta toolbar type
   * @param context the context providing the dispatcher and the port
   * @return the new toolbar
   */
  public static CollapsiblePanel createToolbar(String metaTbType,
      ApplicationWindowRef context) {
    Dispatcher port = context.getDispatcher();
    String iface = port.getToolbarIdent(metaTbType);
    String toolbarValue = Preferences
    .getToolbarProperty(iface);
    // A missing setting yields an empty string, so no sections are added and the toolbar holds
    // only what createActionButtons put in it.
    StringTokenizer st = new StringTokenizer(toolbarValue, ";");

    CommandAction cam;
    // The customize action is bound to this meta type, and the same one-element array is handed to
    // every control in the toolbar.
    cam = port.menuBuilder.getAction(
	"actions.CustomizeToolbar(" + metaTbType + ")");

    CommandAction[] actions = new CommandAction[] { cam };

    CollapsiblePanel tb = ComponentFactory.createActionButtons(metaTbType,
	actions);

    while (st.hasMoreTokens()) {
      final String toolsetId = st.nextToken();
      if (toolsetId.equals("magic.port")) {
        context.getPortView().fillToolbar(tb, actions, port);
      } else if (toolsetId.startsWith("loaded")) {
        String val = Preferences.getToolbarProperty(toolsetId + "." + port.kernelId);
        addToolbarSection(tb, val, actions, port);
      } else {
        addToolset(tb, toolsetId, actions, port);
      }
    }
    return tb;
  }

  /** Adds a separator, a magic section or a stored toolset, as named by toolsetId. */
  private static void addToolset(CollapsiblePanel tb, String toolsetId,
      CommandAction[] actions, Dispatcher port) {
      // These exact separator ids must be checked before the general "magic" prefix. Any other
      // magic id, such as "magic.port" reaching here through the spec overload, adds nothing.
      if (toolsetId.equals("magic.hsep")) {
        tb.addSpring();
      } else if (toolsetId.equals("magic.vsep")) {
        tb.addSpacer();
      } else if (toolsetId.startsWith("magic")) {
        if (toolsetId.equals("magic.graphalgorithm")) {
          // Without a graph algorithm, a single fallback category naming the algorithm action is
          // used instead.
          GraphAlgorithm graphAlg = port.getGraphAlgorithm();
          if (graphAlg != null)
            addToolbarSection(tb, graphAlg.getToolset(), actions, port);
          else
            addToolbarSection(tb, "actions.AlgorithmAction()", actions,
                port);
        }
        else if (toolsetId.equals("magic.disp"))
          addSection(tb, port.getMacroScripts(), actions,
              new String[] { "actions.DeleteToolFromToolbar",
              "actions.CopyTool" }, port);
      } else {
         // Any other id is resolved through the key "toolbar." plus the id; a missing key gives an
         // empty category.
         String toolset = Preferences.getToolbarValue(toolsetId);
        addToolbarSection(tb, toolset, actions, port);
      }
  }

  /*
   * Select &lt;actions&gt; from the &lt;menuDatabase&gt; and the
   * &lt;dialog&gt; and add them to the toolbar &lt;tb&gt;
   */
  public static void addToolbarSection(CollapsiblePanel tb, String category,
      CommandAction[] actions, Dispatcher port) {
    addSection(tb, category, actions, null, port);
  }

  private static void addSection(CollapsiblePanel tb, String category,
      CommandAction[] actions, String[] suffixes, Dispatcher port) {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    MenuAction[] items = port.menuBuilder.getItems(category, false);
    // When the category has no items, the method returns before the panel is added. Null items and
    // items without a component are skipped.
    if (items == null)
      return;
    for (MenuAction nextItem : items) {
      if (nextItem == null)
        continue;
      JComponent comp = nextItem.getComponent();
      if (comp == null)
        continue;
      CommandAction[] mylist = actions;
      if (suffixes != null)
        mylist = appendActions(actions, suffixes, nextItem, port);
      // Actions are attached only to ActionControl components, and only when the list is
      // non-empty.
      if (mylist != null && mylist.length > 0 && comp instanceof ActionControl) {
        ActionControl control = (ActionControl) comp;
        control.setActions(mylist);
      }
      p.add(comp);
    }
    tb.add(p);
  }

  private static CommandAction[] appendActions(CommandAction[] actions,
      String[] suffixes, MenuAction nextItem, Dispatcher port) {
    // Example: one shared action and two suffixes give a length of 3 — the customize action, then
    // "actions.DeleteToolFromToolbar(name)" and "actions.CopyTool(name)", where name is the item's
    // getName2().
    CommandAction[] rc = new CommandAction[actions.length + suffixes.length];
    System.arraycopy(actions, 0, rc, 0, actions.length);
    for (int i = 0; i < suffixes.length; i++) {
      final String action = suffixes[i] + "(" + nextItem.getName2() + ")";
      rc[i + actions.length] = port.menuBuilder.getAction(action);
    }
    return rc;
  }

  private static String toolsetLabel(String token, Dispatcher port) {
    // Labels for builtin, magic and separator tokens come from Messages. Loaded toolsets read a
    // name stored per kernel, and all others read "toolset.<token>.name".
    if (token.startsWith("builtin.") || token.startsWith("magic.")
	|| token.equals("hsep") || token.equals("vsep"))
      return Messages.getText("toolset." + token);
    if (token.startsWith("loaded.")) {
      return Preferences.getString("toolset." + token + "." + port.kernelId + ".name");
    }
    return Preferences.getString("toolset." + token + ".name");
  }

  public static void writeToolbarScript(PrintWriter dumpTo,
	String metaTbType, String toolbarValue, Dispatcher port) {
    StringBuffer value = new StringBuffer();
    StringTokenizer st = new StringTokenizer(toolbarValue, ";");

    // The auto flag keeps a ";" from being written before the first token.
    boolean auto = true;
    int tindex = 0;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (auto)
        auto = false;
      else
        value.append(";");
      // The user and loaded branches share tindex. For example, "user.a;builtin.edit;loaded.3"
      // emits loadToolbar calls 0 and 1 and the value "loaded.0;builtin.edit;loaded.1".
      if (token.startsWith("user.")) {
        String label = toolsetLabel(token, port);
        dumpTo.println("kernel.loadToolbar(" + tindex + ","
            + ConstructionFiles.quote(label) + ","
            + ConstructionFiles.quote(Preferences.getString("toolset." + token))
            + ");");
        value.append("loaded.");
        value.append(tindex);
        tindex++;
      } else if (token.startsWith("loaded.")) {
        String label = toolsetLabel(token, port);
        dumpTo.println("kernel.loadToolbar(" + tindex + ","
            + ConstructionFiles.quote(label)
            + ","
            + ConstructionFiles.quote(Preferences.getString("toolset." + token
                + "." + port.kernelId)) + ");");
        value.append("loaded.");
        value.append(tindex);
        tindex++;
      } else if (token.equals("magic.disp")) {
        // The dispatcher's macro scripts are written out separately, while the token itself stays
        // in the list unchanged.
        dumpTo.println("kernel.setDispatcherToolbar("
            + ConstructionFiles.quote(port.getMacroScripts()) + ");");
        value.append(token);
      } else
        value.append(token);
    }

    // Written last, after every loadToolbar line, with the rewritten list in which user and loaded
    // ids have become loaded.N.
    dumpTo.println("kernel.loadMetaToolbar(" + ConstructionFiles.quote(metaTbType)
        + "," + ConstructionFiles.quote(value.toString()) + ");");
  }

  public static void saveLoadedToolbar(Dispatcher port, int index, String tbpath, String value)
  {
    // For example, index 2 gives the key "toolset.loaded.2." followed by the kernel id, and the
    // path goes under that key plus ".name".
    String key = "toolset.loaded." + index + "." + port.kernelId;
    // Both values go into the user properties, replacing any earlier entry with the same key.
    Preferences.setProperty(key, value);
    Preferences.setProperty(key + ".name", tbpath);
  }

  /** the script's kernel.loadToolbar: keeps a loaded toolset of the dispatcher (saveLoadedToolbar) */
  public static void loadToolbar(Dispatcher port, int index, String tbpath, String value) {
    saveLoadedToolbar(port, index, tbpath, value);
  }

  /**
   * Fills the toolbar of a port from its stored spec, a semicolon-separated list of toolset ids
   * as in the window toolbars. A null spec or toolbar adds nothing.
   */
  public static void createToolbar(CollapsiblePanel tb, String spec,
      CommandAction[] actions, Dispatcher port) {
    // Unlike the window variant, no lookup happens here: the spec is tokenized directly and every
    // id goes through addToolset.
    if (tb == null || spec == null)
      return;
    StringTokenizer st = new StringTokenizer(spec, ";");
    while (st.hasMoreTokens())
      addToolset(tb, st.nextToken(), actions, port);
  }
}
