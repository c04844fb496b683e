/*
 * Interactive mode that builds an angle bisector from two picked lines. A click records a line
 * together with the world position of the click, and dragging onto a second line updates a
 * BisectorPreview whose returned index becomes the bisector's order. When a click leaves one line
 * picked and the held selection matches the AngularBisector definition, the meet point of the two
 * lines is added and the bisector is created, inserted and selected. After that, state is reset
 * for a new pair.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.BisectorPreview;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;
import java.util.Vector;

public final class DefineAngularBisector extends BaseMode {

  private LineElement firstLine;

  private LineElement secondLine;

  protected BisectorPreview preview = new BisectorPreview();

  /**
   * Set only by the drag preview; without a drag it keeps its earlier value, starting at 0.
   */
  private int resultIndex;

  /**
   * World positions of the clicks on each line, handed to the preview with the lines.
   */
  private Vec firstDirection = new Vec(0.0, 0.0, 0.0);

  private Vec secondDirection = new Vec(0.0, 0.0, 0.0);

  PointConstructor selection;

  AngularBisector bisector;

  @Override
  public void onActivate() {
    super.onActivate();

    selection = kernel.interactionHandler;

    kernel.elementManager.selectByType(Vector.class);

    firstLine = null;
    secondLine = null;
    bisector = new AngularBisector();
    bisector.setView(kernel.elementManager.getView());

    // The status suffix comes from classifying the current selection against the bisector
    // definition.
    kernel.showStatusMessage(Messages.get(getModeKey()
        + bisector.classifyDefinition(kernel.elementManager.selectionHolder
            .getElements())));

    kernel.refreshDisplay();
  }

  @Override
  public void onMouseClicked(MouseEvent e, Vec world, ViewPort dc) {
    dc.pickAt(selection, e.getX(), e.getY());

    // A new pair starts from the picked line alone, not from the last bisector left selected.
    if (firstLine == null) kernel.elementManager.selectByType(Vector.class);
    kernel.elementManager.setSelection(selection);

    // keep at most one picked point
    while (selection.countPoints() > 1) {
      PointElement p = selection.getPoint(0);
      kernel.elementManager.setSelected(p, false);
      selection.remove(p);
    }

    if (selection.countLines() == 1) {
      if (firstLine == null) {
        firstLine = selection.getLine(0);
        dc.screenToWorld(e.getX(), e.getY(), firstDirection);
      } else {
        secondLine = selection.getLine(0);
        dc.screenToWorld(e.getX(), e.getY(), secondDirection);
        // Clicking the same line twice cancels the pair and removes the preview.
        if (firstLine == secondLine) {
          firstLine = null;
          secondLine = null;
          dc.removePreview(preview);
        }
      }
    }

    ElementSet elements = kernel.elementManager.selectionHolder.getElements();

    // Needs exactly one line in this pick and a held selection matching the definition; the meet
    // of the first two held lines is added as an extra input.
    if ((selection.countLines() == 1) && bisector.matchesDefinition(elements)) {
      kernel.elementManager.selectByType(Vector.class);

      elements.add(kernel.runAlgorithm(new Meet(), new PGElement[] {
          elements.getLine(0), elements.getLine(1) }, false));

      bisector.order = resultIndex;

      bisector.createFromDefinition(elements);
      PGElement[] buf = bisector.createElements(kernel);
      bisector.recompute();
      bisector.invalidate();
      bisector.getArgCount();

      PGElement result = kernel.insertElement(buf[0]);
      kernel.elementManager.setSelected(result, true);

      // A fresh AngularBisector replaces the used one, so the status below is classified by a new
      // object.
      bisector = new AngularBisector();
      bisector.setView(kernel.elementManager.getView());

      firstLine = null;
      secondLine = null;

      dc.removePreview(preview);

      kernel.undoManager.setElementListener(null);
      kernel.refreshDisplay();
    } else {
      kernel.refreshDisplay();
    }

    kernel.showStatusMessage(Messages.get(getModeKey()
        + bisector.classifyDefinition(elements)));
  }

  @Override
  public void onMouseDragged(MouseEvent e, Vec world, ViewPort dc) {
    // The first line is removed from the pick so only a different line can become the second; when
    // the pointer leaves every line, the second line and its preview are cleared.
    dc.pickAt(selection, e.getX(), e.getY());

    if (firstLine != null) {
      selection.remove(firstLine);

      if ((selection.countLines() != 1) && (secondLine != null)) {
        secondLine = null;
        dc.removePreview(preview);
      }

      if (selection.countLines() == 1) {
        secondLine = selection.getLine(0);
      }

      if ((firstLine != null) && (secondLine != null)
          && (firstLine != secondLine)) {
        dc.screenToWorld(e.getX(), e.getY(), secondDirection);
        resultIndex = preview.updatePreview(dc, firstLine, secondLine,
            firstDirection, secondDirection);
        dc.addPreview(preview);

        kernel.refreshDisplay();
      }
    }
  }

  @Override
  public void onMouseMoved(MouseEvent e, Vec world, ViewPort dc) {
  }

  @Override
  public String getClassName() {
    return "define.de.cinderella.algorithms.AngularBisector";
  }

  @Override
  public void updateStatus() {
  }
}
