package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.DrawContext;

import java.awt.Toolkit;

public class Undo extends BaseAction {

	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

  @Override
  public boolean isUndoable() {
      return true;
  }

  /**
   * onFinish runs on the active mode first and onDeactivate last. The beep only signals that the
   * undo manager reports nothing to undo.
   */
  @Override
  public void perform(DrawContext from, boolean shift) {
	((Mode)kernel.primaryMode.mode).onFinish();
    if (!kernel.undoManager.canUndo()) {
      toolkit.beep();
    }
    kernel.refreshDisplay();
    // Interaction state and the element manager are reset after the redraw request.
    kernel.interactionHandler.reset();
    kernel.elementManager.update(PGElement.NONE);
    ((Mode)kernel.primaryMode.mode).onDeactivate();
  }

}
