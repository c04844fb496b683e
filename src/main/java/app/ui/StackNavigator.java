/*
 * Walks a tree of KeyNode arrays shown in a RadialMenu. Entering a node with children pushes the
 * current level onto history and shows the children. Entering a leaf runs its action, and goBack
 * pops one level. setNodes must run before reset or any selection, since it creates the view.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Stack;

import de.telnetec.ports.ViewPort;

public class StackNavigator implements SelectionListener {
  private KeyNode[] nodes;
  KeyNode[] current;
  RadialMenu view;

  Stack history = new Stack();
  public final Command2 rootHandler;

  public StackNavigator() {
    rootHandler = new ClearAction(this);
  }

  public final void setNodes(final KeyNode[] nodes) {
    this.nodes = nodes;
    view = new RadialMenu(nodes);
    view.addListener(this);
  }

  @Override
  public final void selectionChanged(final int newSelection, final int oldSelection) {
    if (newSelection == -1)
      return;

    // Index 0 enters current[oldSelection]. Any other index enters its node only when oldSelection
    // is 0 and the node has children.
    if (newSelection == 0)
      enter(current[oldSelection]);
    else {
      if (oldSelection == 0 && current[newSelection].children != null) {
        enter(current[newSelection]);
      }
    }
  }

  /**
   * Only nodes with children push a level; a leaf's action receives the node itself.
   */
  private void enter(final KeyNode node) {
    if (node.children != null) {
      history.push(current);
      current = node.children;
      view.setKeys(current);
    } else {
      node.action.perform(node);
    }
  }
  
  public final void paintNodes(final ViewPort v, Graphics g, int w, int h) {
    view.paint(null, g, 120, 120);
  }
  
  public final void reset(int x, int y) {
    // Restarts at the root level; the origin stays at 120,120 whatever x and y are.
    current = nodes;
    view.setKeys(current);
    view.setOrigin(120, 120);
  }
  
  public final void forwardMouse(final MouseEvent e) {
    view.updateSelection(e);
  }

  /** Returns to the previous level of keys, if there is one. */
  static void goBack(final StackNavigator navigator) {
    if (navigator.history.size() > 0) {
      navigator.current = (KeyNode[]) navigator.history.pop();
      navigator.view.setKeys(navigator.current);
    }
  }

  public static Point polar(double d, int l) {
    return new Point((int)(Math.cos(d)*l), (int)(Math.sin(d)*l));
  }
  
  static Point offsetPolar(int x, int y, double angle) {
    // Point on the ellipse inscribed in an x-by-y box, opposite the angle: a 100x100 box and angle
    // 0 give (0, 50).
    return new Point((int)(-Math.cos(angle)*(x/2))+x/2, (int)(-Math.sin(angle)*(y/2))+y/2);
  }
}
