/*
 * A button that resizes itself to its preferred size when it is built, and clicks itself on mouse
 * release if it is added as its own mouse listener; all other mouse events do nothing.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;

import de.telnetec.actions.CommandAction;

public final class ActionButton extends JButton implements ActionControl, MouseListener, MouseMotionListener {

  public ActionButton(String label) {
    super(label);
    // A component starts with zero size, so without this the button would not show where no layout
    // manager sets its size.
    setSize(getPreferredSize());
  }

  public final void mouseDragged(MouseEvent e) {
  }

  public final void mouseMoved(MouseEvent e) {
  }

  public final void mouseClicked(MouseEvent e) {
  }

  public final void mousePressed(MouseEvent e) {
  }

  public final void mouseReleased(MouseEvent e) {
    // A press time of zero fires the button's action at once, with no visible pressed delay.
    doClick(0);
  }

  public final void mouseEntered(MouseEvent e) {
  }

  public final void mouseExited(MouseEvent e) {
  }

  public final void setActions(CommandAction[] actions) { }

}
