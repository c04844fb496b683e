/*
 * Undo command for a dragged element. If the element's algorithm is a Free, it removes that
 * algorithm from the construction, ends a port update and recounts vectors and marks. It then
 * reinserts the element, ends another update and refreshes the display. It returns true in every
 * case, including when the algorithm is not a Free.
 */
package de.telnetec.strokes;

import de.telnetec.geometry.Command;

import de.telnetec.algorithms.Free;
import de.telnetec.geometry.PGElement;

// Loesche zu undo
class ScribbleRemoveAction implements Command {


  final PGElement element;
  final ElementDragger owner;

  ScribbleRemoveAction(ElementDragger owner, PGElement element) {
    this.owner=owner;
    this.element=element;
  }

  public boolean execute()
  {

    if (element.algorithm instanceof Free) {

      // Loesche Element:
      this.owner.dispatcher.construction.remove((Free)element.algorithm);
      this.owner.dispatcher.ports.endUpdate();
      this.owner.dispatcher.construction.countVectors();
      this.owner.dispatcher.construction.countMarks();
      
      // Fuege wieder ein, so dass Element von Loeschaktion 'zurueck'
      // bekommen wird.
      this.owner.dispatcher.construction.reinsert(element);
      this.owner.dispatcher.ports.endUpdate();
      this.owner.dispatcher.refreshDisplay();
    }
    
    return true;
  }

}
