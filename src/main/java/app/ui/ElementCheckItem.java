/*
 * A menu check box that mirrors whether one geometry element is selected. Each toggle queues an
 * ElementToggleAction on the shared display updater and then asks the updater to update this
 * item's dispatcher.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

public final class ElementCheckItem extends JCheckBoxMenuItem implements
    ItemListener {

  private PGElement element;

  public ElementCheckItem(PGElement e, Dispatcher p) {
    super(Messages.getString("selected"));
    port = p;
    // The state is set before the listener is attached, so the initial state does not queue a
    // toggle task.
    setState(e.isSelected());
    addItemListener(this);
    element = e;
  }

  public final void itemStateChanged(ItemEvent ie) {
    boolean state = ie.getStateChange() == ItemEvent.SELECTED;
    Dispatcher.displayUpdater.addTask(new ElementToggleAction(this, element, state));
    Dispatcher.displayUpdater.update(port);
  }

  Dispatcher port;
}
