/*
 * Holds the data of an exercise: the elements it marks, the allowed mode names, a pre-text, and a
 * table of rows that each carry a solution flag. register adds the model as an output of the
 * dispatcher's script engine, and its append methods pass each message to every StepListener as an
 * ExerciseEvent. Row changes reach the Swing table listeners as whole-table change events. Mode
 * names come from addMode calls or, when none were added, from the menu actions named by a
 * preference. Hints need activate to have run, and clear drops the dispatcher, so register must
 * come before clear.
 */
package de.telnetec.geometry;

import app.ui.ComponentFactory;
import app.ui.MenuAction;
import app.ui.Messages;
import app.ui.Preferences;
import app.ui.ScriptOutput;

import de.telnetec.comm.ExerciseEvent;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class ExerciseModel implements ScriptOutput, TableModel {

  private Dispatcher app;
  public boolean enabled;
  private boolean active;
  private Vector modes;
  private ElementSet elements = new ElementSet();
  private String preText;
  private boolean hintsEnabled;
  private ArrayList rows;
  private ArrayList tableListeners;
  private ArrayList listeners;

  /**
   * @return the modes
   */
  public final Vector getModes() {
    // Modes are loaded only once. If addMode ran first, modes is already non-null and the menu
    // defaults are never read. After clear the emptied Vector stays, so this returns an empty
    // list.
    if (this.modes == null) {
      MenuAction[] modes = this.app.menuBuilder.findActions(Preferences.getString("cinderella.exercise.menu.default"), false);
      this.modes = new Vector();
      for (MenuAction mode : modes) {
        this.modes.addElement(mode.getSignature());
      }
    }
    System.out.println("modes = " + this.modes);
    return this.modes;
  }

  public final void setAttribute(ValueEvent name, ValueEvent modes) {
  }

  public final void addMode(ValueEvent mode) {
    System.out.println("addMode " + mode.text);
    // addMode may run before getModes, so the Vector is created here too. Duplicate names are
    // kept.
    if (this.modes == null) {
      this.modes = new Vector();
    }
    this.modes.addElement(mode.text);
  }

  public final void setBlockMessage(ValueEvent blockMsg) {
    String blockMessage = blockMsg.text;
  }

  public ExerciseModel(Dispatcher app) {
    Messages.getText("exercise.default.name");
    this.preText = "";
    this.hintsEnabled = true;
    this.rows = new ArrayList();
    this.tableListeners = new ArrayList();
    this.listeners = new ArrayList();
    this.app = app;
  }

  public final void setName(ValueEvent name) {
    String name2 = name.text;
  }

  public final void setPreText(ValueEvent text) {
    // The line separator is appended so the text ends a line when addListener hands it to a new
    // listener.
    this.preText = text.text.concat(ComponentFactory.lineSeparator);
  }

  public final void setElements(Vector elements) {
    // Each entry must be a PGElement or the cast fails. Every element is marked before it joins
    // the set.
    for (PGElement element : (Vector<PGElement>) elements) {
      element.setMarked(true);
      this.elements.add(element);
    }
  }

  public final void addArrow(Complex from, Complex to) {
  }

  public final void setWaitBefore(Complex time) {
    double waitBefore = time.re;
  }

  public final void writeExercise(PrintWriter out) {
    // This call is here for its side effect: it makes modes non-null for the loop below. The
    // output is an exercise block holding an input block, with one setElements line from
    // toScriptList and then one addMode("name") line per mode.
    this.getModes();
    out.println("exercise {");
    out.println("  input {");
    out.println("    setElements(" + this.elements.toScriptList() + ");");

    for (int i = 0; i < this.modes.size(); i++) {
      out.println("    addMode(\"" + this.modes.elementAt(i) + "\");");
    }

    out.println("  }");
    out.println("}");
  }

  public final boolean canHint(PGElement element) {
    // Only Segment2 elements get hints, and only while the exercise is active. hintsEnabled starts
    // true and nothing in this class turns it off.
    if (this.active && element instanceof Segment2 && this.hintsEnabled) {
      return true;
    }
    return false;
  }

  public static void logElementAppeared() {
    System.out.println("element Appeared in Ports");
  }

  public static void logNoHintPossible() {
    System.out.println("Unfortunately, no hint possible.");
  }

  /** Whether the Give Hint command has something to do: an active exercise with hints enabled. */
  public final boolean hasHint() {
    return this.active && this.hintsEnabled;
  }

  /** The exercise holds no hint texts, so a hint can only say that none is possible. */
  public final void giveHint() {
    logNoHintPossible();
  }

  public final void activate(Dispatcher app, ViewPort vp) {
    // Every marked element is shown in the given view port before the exercise counts as active,
    // so canHint and hasHint stay false until this has run.
    for (int i = 0; i < this.elements.count(); i++) {
      app.showElement(this.elements.getElement(i), vp);
    }
    this.active = true;
  }

  public final void deactivate() {
    this.active = false;
  }

  /**
   * One event object is built per message and handed to every listener in the order they were
   * added.
   */
  private void fireEvent(String msg, int level) {
    ExerciseEvent evt = new ExerciseEvent(this.app, msg, level);
    for (Object listener : this.listeners) {
      ((StepListener) listener).exerciseChanged(evt);
    }
  }

  public final void register() {
    // This needs the dispatcher, so it must come before clear, which sets app to null.
    this.app.getScriptEngine().addOutput(this);
  }

  public final void addListener(StepListener listener) {
    this.listeners.add(listener);
    // A new listener is sent the current pre-text at once, at level 7, before it receives any
    // later message.
    listener.exerciseChanged(new ExerciseEvent(this.app, this.preText, 7));
  }

  public final void removeListener(StepListener listener) {
    this.listeners.remove(listener);
  }

  public final void append2(String msg) {
    this.fireEvent(msg, 9);
  }

  public final void appendLine(String msg) {
    System.out.println("append error " + msg);
    this.fireEvent(msg, 10);
  }

  public final void appendError(String msg) {
    // An error is reported twice, first at level 7 and then at level 9, so listeners see two
    // events per call.
    this.fireEvent(msg, 7);
    this.fireEvent(msg, 9);
  }

  public final boolean getActive() {
    return this.active;
  }

  public final void clear() {
    this.app = null;
    if (this.modes != null) {
      this.modes.removeAllElements();
    }
  }

  static public void init() {
  }

  public final int getRowCount() {
    return this.rows.size();
  }

  public final int getColumnCount() {
    // There are four columns, numbered 0 to 3: row number, name, elements and the solution flag.
    return 4;
  }

  public final String getColumnName(int index) {
    switch (index) {
      case 0:
        return "#";
      case 1:
        return "Name";
      case 2:
        return "Elements";
      case 3:
        return "Solution";
      case 4:
        return "Edit";
    }
    return null;
  }

  public final Class getColumnClass(int index) {
    switch (index) {
      case 0:
        return Integer.class;
      case 1:
      case 2:
        return String.class;
      case 3:
        return Boolean.class;
    }
    return null;
  }

  public final boolean isCellEditable(int row, int col) {
    if (col == 3) {
      return true;
    }
    return false;
  }

  public final Object getValueAt(int row, int col) {
    ExerciseRow data = (ExerciseRow) this.rows.get(row);
    switch (col) {
      case 0:
        // Row indices are 0-based but the # column shows them 1-based, so row 0 reads as 1.
        return Integer.valueOf(row + 1);
      case 1:
        return data.getName();
      case 2:
        return data.getElements();
      case 3:
        return data.isSolution();
    }
    return null;
  }

  public final void setValueAt(Object value, int row, int col) {
    // Only the solution column is written here, and the value must be a Boolean.
    if (col == 3) {
      ((ExerciseRow) this.rows.get(row)).setSolution((Boolean) value);
    }
  }

  public final void addTableModelListener(TableModelListener l) {
    this.tableListeners.add(l);
  }

  public final void removeTableModelListener(TableModelListener l) {
    this.tableListeners.remove(l);
  }

  public final void addRow(ExerciseRow data) {
    this.rows.add(data);
    // A TableModelEvent built from just the source tells listeners that any row may have changed,
    // so views reread the whole table.
    this.fireTableChanged(new TableModelEvent(this));
  }

  private void fireTableChanged(TableModelEvent evt) {
    for (Object tableListener : this.tableListeners) {
      ((TableModelListener) tableListener).tableChanged(evt);
    }
  }

  public final void addCheckedRow(ExerciseRow data) {
    // The row is flagged as a solution before it is added, so listeners already see it checked.
    data.setSolution(true);
    this.rows.add(data);
    this.fireTableChanged(new TableModelEvent(this));
  }
  /** Same as addRow (the dispatcher's name). */
  public final void add(ExerciseRow data) {
    addRow(data);
  }

  /** Takes the row out of the table; the listeners see a whole-table change. */
  public final void remove(ExerciseRow data) {
    // Listeners are told only when the row was actually in the list.
    if (this.rows.remove(data)) {
      this.fireTableChanged(new TableModelEvent(this));
    }
  }
  /** Same as clear: the dispatcher drops the model. */
  public final void dispose() {
    clear();
  }

  /** The table views read all rows again (Dispatcher.updateSelection). */
  public final void update() {
    this.fireTableChanged(new TableModelEvent(this));
  }
}
