/*
 * Mode that turns the current selection into an intersection as soon as it fits one of four
 * intersection algorithms, tried in a fixed order. It runs on activation, on release and on mouse
 * move, where holding Shift adds to the selection instead of replacing it. The first matching
 * algorithm builds its elements, which are inserted and added to the element manager. Its slot in
 * the array is then refilled with a new instance of the same class.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineIntersection extends BaseMode {

  /**
   * Order matters: a selection matching more than one algorithm uses the earliest, starting with
   * Meet.
   */
  private Definable[] intersectionAlgorithms = {
     new Meet(),
     new IntersectionConicLine(), 
     new IntersectionCircleCircle(), 
     new IntersectionConicConic() 
  };

  private Definable candidate;

  protected PointConstructor selection;

  @Override
  public void onActivate() {
    super.onActivate();

    selection = kernel.interactionHandler;

    defineIntersection();
  }

  @Override
  public void onMouseReleased(MouseEvent e, Vec world, ViewPort dc) {
    dc.pickAt(selection, e.getX(), e.getY());
    kernel.elementManager.setSelection(selection);

    defineIntersection();
  }

  @Override
  public void onMouseMoved(MouseEvent e, Vec world, ViewPort dc) {
    dc.pickAt(selection, e.getX(), e.getY());
    boolean replace = !e.isShiftDown();
    kernel.elementManager.setSelection(selection, replace);

    defineIntersection();
  }

  protected void defineIntersection() {
    ElementSet elements = kernel.elementManager.selectionHolder.getElements();

    // the first algorithm matching the selection defines the intersection
    for (int f = 0; f < intersectionAlgorithms.length; f++) {
      candidate = intersectionAlgorithms[f];
      if (candidate.matchesDefinition(elements)) {

        candidate.setView(kernel.elementManager.getView());
        candidate.createFromDefinition(elements);
        candidate.createElements(kernel);

        candidate.recompute();
        candidate.invalidate();
        candidate.getArgCount();

        // The elements to insert come from getInput(), and the elements returned by insertElement,
        // not the originals, go to the element manager.
        PGElement[] algInput = candidate.getInput();
        Vector inputVector = new Vector();
        for (int i = 0; i < algInput.length; i++) {
          PGElement pg = algInput[i];
          inputVector.add(kernel.insertElement(pg));
        }

        kernel.elementManager.addElements(inputVector);

        try {
          // Replaces the used instance so the next intersection starts fresh; a failed
          // instantiation is only printed and the old instance stays.
          intersectionAlgorithms[f] = (Definable)(candidate.getClass().newInstance());
        } catch (Exception er) {
          er.printStackTrace();
        }
        if(intersectionAlgorithms[f] instanceof Algorithm)
		  	intersectionAlgorithms[f].setView(kernel.elementManager.getView());

        kernel.elementManager.selectionHolder.getElements();

        kernel.undoManager.setElementListener(null);
        kernel.refreshDisplay();
        return;
      }
    }
    
    // No algorithm matched: only repaint, and the selection carries over to the next event.
    kernel.refreshDisplay();
   }
}
