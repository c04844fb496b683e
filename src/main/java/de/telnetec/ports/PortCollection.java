/*
 * Keeps an ordered list of ViewPorts and passes each construction, cursor, title and repaint call
 * on to every one of them. It also holds a list of MenuContext listeners and keeps them attached
 * to every port, including ports added later. For printing, each port is one page, in list order.
 * Further down, alias methods give the names the modes and the dispatcher call, and some of them
 * combine several of the loops above in a fixed order.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.Vec;

import app.ui.MenuContext;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;

public final class PortCollection implements Printable {

  /**
   * List order is also the print page order and the index that portAt takes.
   */
  private ArrayList ports;
  /**
   * Kept here so that a port added later still receives every listener.
   */
  private ArrayList listeners;

  /**
   * Passed unchanged to printPage for every page.
   */
  double unitFactor = .39370078740157477;

  public PortCollection () {

    ports = new ArrayList();
    listeners = new ArrayList(10);

  }

  @Override
  public final String toString () {
    return ports.toString();
  }

  public final int size () {
    return ports.size();
  }

  public final ViewPort portAt (int index) {
    return (ViewPort) ports.get(index);
  }

  public final void addPort (ViewPort p) {
    // A new port gets every listener registered so far, so each listener reaches every port
    // whichever call comes first.
    ports.add(p);

    for (MenuContext l : (ArrayList<MenuContext>) listeners)
      p.addComponent(l);
  }

  public final void removePort(ViewPort p) {
    // The listeners are removed and the port is disposed before it leaves the list.
    detachPort(p);
    ports.remove(p);
  }

  public final void setCursorFor (int type, Class requiredClass) {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      // A null class matches every port. Otherwise only instances of that class get the cursor.
      if ((requiredClass == null) || requiredClass.isInstance(port))
        port.setCursor(Cursor.getPredefinedCursor(type));
    }
  }

  public final void resetCursors () {
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.setCursor(cursor);
    }
  }

  public final void updateElement (PGElement e, Dispatcher construction) {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.addElementDrawable(e);
      port.addPortButton(e, construction);
    }
  }

  public final void selectElement (PGElement e) {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.addElement(e);
    }
  }

  public final void deselectElement (PGElement e) {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.addElementToList(e);
    }
  }

  public final void repaintPorts () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.render();
    }
  }

  public final void updatePorts () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.advanceAnimations();
    }
  }

  public final void validatePorts () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.clearElements();
    }
  }

  public final void revalidatePorts () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.markDirty();
    }
  }

  public final void removeElementFromPorts (PGElement e) {
    for (ViewPort port : (ArrayList<ViewPort>) ports)
      port.removeElement(e);

    // pinned is cleared once, after every port has let go of the element.
    e.pinned = false;
  }

  public final void clearPortGraphics () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.elements.refreshTracked();
    }
  }

  public final void refreshPorts () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.clearAll();
    }
  }

  public final void reshapePorts () {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      if (port instanceof EuclideanPort)
        ((EuclideanPort)port).updateGridBounds();
    }
  }

  public final void setPortView (Dispatcher view) {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.clearComponents();

      port.initResizeListener(view);
    }
  }

  public final void setPortTitle (String title) {
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      Frame frame;
      if ((frame = port.getFrame()) != null)
        frame.setTitle(port.titleFor(title));
    }
  }

  public final void addListener (MenuContext listener) {

    // A listener that is already present is ignored, so this method never attaches it to a port
    // twice.
    if (listeners.contains(listener))
      return;

    listeners.add(listener);

    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.addComponent(listener);
    }
  }

  public final void removeListener (MenuContext listener) {
    listeners.remove(listener);

    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.removeComponent(listener);
    }
  }

  public final int print (Graphics g, PageFormat pf, int pageIndex) {
    // Each port is one page. With two ports, pages 0 and 1 print and page 2 ends the job.
    if (pageIndex >= ports.size()) return Printable.NO_SUCH_PAGE;

    ViewPort dp = (ViewPort) ports.get(pageIndex);
    dp.printPage(g, pf, unitFactor);
    return Printable.PAGE_EXISTS;
  }

  public final void clearPorts () {
    // detachPort does not change the ports list, so the loop can iterate it while detaching. The
    // list is emptied afterwards.
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      detachPort(port);
    }

    ports.clear();
  }

  private void detachPort (ViewPort port) {
    for (MenuContext l : (ArrayList<MenuContext>)listeners)
      port.removeComponent(l);

    port.dispose();
  }

  public final ValueList computeBounds () {
    ValueList tmp = new ValueList();

    // Four new Vec values always enter the list before the ports add theirs. Every entry is then
    // normalized into a second list, and that list's bounds() is the result.
    tmp.add(new Vec());
    tmp.add(new Vec());
    tmp.add(new Vec());
    tmp.add(new Vec());

    for (ViewPort port : (ArrayList<ViewPort>) ports)
      port.addBounds(tmp);

    ValueList result = new ValueList ();
    for (Vec corner : (Iterable<Vec>) tmp) {
      result.add(corner.normalize());
    }

    return result.bounds();
  }

  /**
   * Largest getScale() over all ports; 0 when there are none or all are 0 or less.
   */
  public final double maxPortScale () {
    double maxScale = 0;

    for (ViewPort p : (ArrayList<ViewPort>) ports) {
      final double scale;
      if ((scale = p.getScale()) > maxScale)
        maxScale = scale;
    }

    return maxScale;
  }

  public final void updateElementIndex (PGElement e, int zIndex) {
    for (ViewPort port : (ArrayList<ViewPort>) ports)
      port.addElementAt(e, zIndex);
  }

  public final Collection getPortList () {
    // Returns the internal list itself, so adding or removing through it skips attaching and
    // detaching listeners.
    return ports;
  }

  // ---- the names the modes use ----

  /** sets the cursor of the ports of the given class (all ports for null) */
  public final void select (int cursorType, Class requiredClass) {
    setCursorFor(cursorType, requiredClass);
  }

  public final void refresh () {
    repaintPorts();
  }

  /** the port at index (the dispatcher and the script compilers call it so) */
  public final ViewPort get (int index) {
    return portAt(index);
  }

  // ---- the names the dispatcher uses ----

  public final Collection getPorts () {
    return getPortList();
  }

  /** a new element is shown in every port */
  public final void addElement (PGElement e) {
    selectElement(e);
  }

  public final void removeElement (PGElement e) {
    deselectElement(e);
  }

  /** an element joins the construction: its drawable replaces the one of a tool's preview of it */
  public final void showElement (PGElement e, Dispatcher dispatcher) {
    // Every port first gets addElementToList. Then a second pass gives each port the drawable and
    // the port button.
    deselectElement(e);
    updateElement(e, dispatcher);
  }

  /** a deleted element leaves every port */
  public final void forgetElement (PGElement e) {
    removeElementFromPorts(e);
    // Once inPorts is false, clearConstruction no longer shows the element again in a port whose
    // selection model is active.
    e.inPorts = false;
  }

  public final void refreshAll () {
    repaintPorts();
  }

  public final void repaintAll () {
    repaintPorts();
  }

  public final void endUpdate () {
    repaintPorts();
  }

  public final void update () {
    updatePorts();
  }

  /** drops the recorded graphics of every port */
  public final void invalidateAll () {
    // Tracked views are removed and disposed first, and the views that remain then have their
    // queues reset.
    clearPortGraphics();
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      port.elements.invalidate();
    }
  }

  /** the ports forget their elements (the construction is cleared) */
  public final void clear () {
    refreshPorts();
  }

  /** the ports rebuild their views */
  public final void clearConstruction () {
    // The ports are emptied first, so their views are rebuilt from nothing. The active check is
    // made per port, through that port's own dispatcher.
    refreshPorts();
    for (ViewPort port : (ArrayList<ViewPort>) ports) {
      Dispatcher d = port.construction;
      if (d.getSelectionModel().getActive()) {
        // an exercise shows its input and what the user has constructed, not the rest
        for (Object e : d.construction.elements) {
          if (((PGElement) e).inPorts)
            d.showInPort((PGElement) e, port);
        }
      } else {
        d.populatePort(port);
      }
    }
  }

  /** the ports take up the dispatcher's state again */
  public final void attach (Dispatcher dispatcher) {
    setPortView(dispatcher);
  }

  public final void dispose () {
    clearPorts();
  }

  public final void removeMenuContext (MenuContext listener) {
    removeListener(listener);
  }

  public final void setTitle (String title) {
    setPortTitle(title);
  }

  public final void moveToLayer (PGElement e, int layer) {
    updateElementIndex(e, layer);
  }
}
