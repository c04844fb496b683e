/*
 * A combo box that holds its callbacks, a Value that reads its selection, and an updating flag.
 * Its action listener comes from createListener, which is attached once in the constructor, so a
 * subclass swaps the listener by overriding that method.
 */
package app.ui;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class BaseComboBox extends JComboBox implements ComboControl {

  protected Vector callbacks = new Vector(2);
  protected Value binding = new SelectedValueSource(this);
  protected boolean updating;

  public BaseComboBox(boolean useRenderer) {
    super();
    if (useRenderer) {
      setRenderer(new ImageCellRenderer(this));
    }
    // createListener is an overridable method called during construction, so a subclass override
    // runs before that subclass's own fields are set.
    addActionListener(createListener());
  }

  protected ActionListener createListener() {
    return new SelectionNotifier(this);
  }

  public final void addItem(String item) {
    super.addItem(item);
  }

  public final void setSelectedIndex(int index) {
    super.setSelectedIndex(index);
  }

  public final void selectItem(String s) {
    if (isEditable()) {
      // Also update the editor's text.
      getEditor().setItem(s); 
    }
    setSelectedItem(s);
  }

  public final void addListener(ActionCallback callback) {
    callbacks.add(callback);
  }

  public final void setEnabledState(Object newState) {
    // The flag is raised around a change made by code, so a listener that checks it can ignore
    // that change. A null state leaves the selection as it is.
    updating = true;
    if (newState != null) {
      super.setSelectedItem(newState);
    }
    updating = false;
  }

}
