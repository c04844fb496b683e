/*
 * Lays out every child from top to bottom in the order it was added, each spanning the full inner
 * width. Ordinary children get their preferred height, and a FlexComponent gets the height it
 * reports for that width. The single child added under the name "port" receives whatever height is
 * left. Preferred and minimum sizes add up the same heights, and both are zero while no port is
 * registered.
 */
package app.ui;

import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

/**
 * A special layout taking the frame and aligning the dialog widgets inside !
 */
public final class PortLayout implements LayoutManager {
  private Component port;

  private ArrayList children = new ArrayList();

  public final void addLayoutComponent(String name, Component comp) {
    // A null component is replaced by a placeholder, so that slot still takes part in the ordering
    // and the height sums.
    if (comp == null)
      comp = new EmptyComponent();
    if (name.equals("port")) {
      if (this.port != null) {
        // A second component named "port" is rejected with an error before it is added, so the
        // layout keeps exactly one port.
        throw new IllegalAccessError("Only one Port per Frame, please");
      }
      port = comp;
    }
    children.add(comp);
  }

  public final void removeLayoutComponent(Component comp) {
    if (comp == port)
      port = null;
    children.remove(comp);
  }

  public final Dimension preferredLayoutSize(Container parent) {
    if (port == null)
      return new Dimension(0,0);
    // The preferred width comes from the port alone; every other child is stretched to this width
    // rather than widening the result.
    int width = port.getPreferredSize().width;
    int height = parent.getInsets().top + parent.getInsets().bottom;

    for (Object nextChild : children) {
      Component child = (Component) nextChild;
      if (child == port)
        height += port.getPreferredSize().height;
      else if (child instanceof FlexComponent) {
        height += ((FlexComponent) child).getHeightFor(width);
      } else
        height += child.getPreferredSize().getHeight();
    }

    return new Dimension(width + parent.getInsets().left + parent.getInsets().right, height);
  }

  public final Dimension minimumLayoutSize(Container parent) {
    if (port == null)
      return new Dimension(0, 0);
    int width = parent.getWidth() - parent.getInsets().left
        - parent.getInsets().right;
    int height = parent.getInsets().top + parent.getInsets().bottom;

    for (Object nextChild : children) {
      Component child = (Component) nextChild;
      if (child == port)
        continue;
      if (child instanceof FlexComponent) {
        height += ((FlexComponent) child).getHeightFor(width);
      } else
        height += child.getPreferredSize().getHeight();
    }

    // The minimum width is fixed at 200, and the port adds no height, so it may shrink to nothing.
    return new Dimension(200, height);
  }

  public final void layoutContainer(Container parent) {
    int width = parent.getWidth() - parent.getInsets().left
        - parent.getInsets().right;
    int height = parent.getHeight() - parent.getInsets().top
        - parent.getInsets().bottom;

    // first, take the preferred height of every widget but the port away,
    // the port gets what is left
    for (Object nextChild : children) {
      Component child = (Component) nextChild;
      if (child == port)
        continue;
      if (child instanceof FlexComponent) {
        height -= ((FlexComponent) child).getHeightFor(width);
      } else
        height -= child.getPreferredSize().getHeight();
    }
    int y = parent.getInsets().top;
    int x = parent.getInsets().left;
    for (Object child1 : children) {
      Component child = (Component) child1;
      if (child == port) {
        // Worked example: an inner height of 400 and two other children of 30 and 50 leave 320 for
        // the port. If the other children need more than the inner height, the port is still given
        // at least 1 by 1.
        port.setBounds(x, y, Math.max(width, 1), Math.max(height, 1));
        y += height;
      } else if (child instanceof FlexComponent) {
        int myHeight = ((FlexComponent) child).getHeightFor(width);
        child.setBounds(x, y, width, myHeight);
        y += myHeight;
      } else {
        int myHeight = child.getPreferredSize().height;
        child.setBounds(x, y, width, myHeight);
        y += myHeight;
      }
    }
  }

  public final ViewPort getPort() {
    // The cast assumes the port component is a ViewPort; the result is null when no port is
    // registered.
    return (ViewPort) port;
  }

}
