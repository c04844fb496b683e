/*
 * A task queued by ElementCheckItem. When run, it applies the captured selected flag to the
 * element in the construction of that item's dispatcher; finish has nothing to do.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

final class ElementToggleAction extends Task {

  private PGElement element;

  private boolean selected;

  private ElementCheckItem menuItem;

  public ElementToggleAction(ElementCheckItem eci, PGElement e, boolean b) {
    menuItem = eci;
    element = e;
    selected = b;
  }

  @Override
  public final void execute() {
    menuItem.port.construction.setSelected(element, selected);
  }

  @Override
  public final void finish() {
  }
}
