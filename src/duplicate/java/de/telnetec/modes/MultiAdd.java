/*
 * Runs an interactive construction that builds one algorithm from a start element and an end
 * point, first as a temporary preview and then as committed elements. createAlgorithm makes a
 * fresh algorithm from algorithmClass by reflection and sets up point helpers according to its
 * arity, so setInfo must run before it. mousePressed fixes or creates the start element, starts
 * the end helper at the cursor and shows the algorithm's output as temporaries. mouseReleased
 * moves the end helper and sets dragged. The next mouseDragged then picks the end point, rejects
 * coinciding ends, adds the new free points, commits the algorithm and calls createAlgorithm to
 * reset. Subclasses change the steps through the empty hook methods.
 */
package de.telnetec.modes;

import app.replay.Log;
import app.replay.StatusText;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.ElementState;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;

public class MultiAdd extends Mode {
  private static final Log log = Log.forName("de.telnetec.modes.MultiAdd");

  /**
   * True when the point was made by this mode rather than taken from the construction, so the
   * commit step must add it to the view as a free element.
   */
  protected boolean startFree = true;
  protected boolean endFree = true;
  
  /**
   * After createAlgorithm this is null for arity 1 and 2; for arity 1 the press sets it to the
   * line that was picked.
   */
  protected de.telnetec.geometry.PGElement startElement;
  protected de.telnetec.geometry.PGElement endElement;
  
  /**
   * Replaced by a new instance after every commit or abort; previousAlgorithm keeps the instance
   * that createAlgorithm last replaced.
   */
  protected de.telnetec.algorithms.Constructible algorithm;
  protected de.telnetec.algorithms.Constructible previousAlgorithm;
  /**
   * Set through setInfo; it must name a Constructible class with a public no-argument constructor,
   * because newInstance is used.
   */
  public Class algorithmClass;
  
  /**
   * Copy of the algorithm's arity. Only 0, 1 and 2 are handled; any other value leaves the helpers
   * as they were.
   */
  protected int algorithmType;
  protected de.telnetec.algorithms.PointAlgorithm startAlgorithm;
  protected de.telnetec.algorithms.PointAlgorithm endAlgorithm;

  /**
   * armed marks a press that a later drag may commit; dragged is set by mouseReleased and gates
   * the commit branch of mouseDragged.
   */
  protected boolean armed;
  protected Selection pointHits;
  protected boolean dragged;
  protected boolean hasValidTarget;

  /**
   * Returned as the same array by legalParameters, so callers share it.
   */
  private static final String[] legalAlgorithms = {
    "algorithms.Join", "algorithms.Parallel",
    "algorithms.Orthogonal", "algorithms.CircleMP",
    "algorithms.Mid", "algorithms.Segment"
  };

  public static String[] legalParameters() {
    return legalAlgorithms;
  }
  
  /**
   * Does nothing without a view. If instantiation fails, the old algorithm stays in place, because
   * previousAlgorithm is assigned before newInstance.
   */
  protected void createAlgorithm() {
    if (view == null) {
      return;
    }
    
    try {
      previousAlgorithm = algorithm;
      algorithm = (de.telnetec.algorithms.Constructible)algorithmClass.newInstance();
    } catch (Exception e) {
      log.error("could not instantiate" + algorithmClass, e);
      return;
    }
    
    // The geometry context is set before getArity and getTransform are read.
    algorithm.setGeometryHelper(view.construction.getContext());
    pointHits = view.pickList;
    
    algorithmType = algorithm.getArity();
    switch (algorithmType) {
      // Arity 0 gets both ends from point helpers and is armed at once; the end helper takes over
      // the algorithm's transform.
      case 0:
        startAlgorithm = new de.telnetec.algorithms.PointAlgorithm();
        startElement = startAlgorithm.createElements(view)[0];

        endAlgorithm = new de.telnetec.algorithms.PointAlgorithm();
        endAlgorithm.setTransform(algorithm.getTransform());
        endElement = endAlgorithm.createElements(view)[0];
        armed = true;
        break;
      // Arity 1 and 2 have the same setup: no start helper, and not armed until a press succeeds.
      case 1:
        startAlgorithm = null;
        startElement = null;

        endAlgorithm = new de.telnetec.algorithms.PointAlgorithm();
        endAlgorithm.setTransform(algorithm.getTransform());
        endElement = endAlgorithm.createElements(view)[0];
        armed = false;
        break;
      case 2:
        startAlgorithm = null;
        startElement = null;

        endAlgorithm = new de.telnetec.algorithms.PointAlgorithm();
        endAlgorithm.setTransform(algorithm.getTransform());
        endElement = endAlgorithm.createElements(view)[0];
        armed = false;
        break;
    }
  }

  @Override
  public void mousePressed(MouseEvent mouseevent, Vec vec, DrawContext g2w) {
    dragged = false;

    // beginEdit runs before any branch, including the early return for arity 1.
    view.construction.beginEdit();
    algorithm.setGeometryHelper(view.construction.getContext());
    switch (algorithmType) {
      // The start point follows the cursor. If the helper resolves to an acceptable existing
      // point, that point is reused; otherwise a new temporary point is created and reported with
      // index 0.
      case 0:
        ((de.telnetec.geometry.PointElement)startElement).setPosition(vec);
        startAlgorithm.setDrawContext(g2w);
        startAlgorithm.setView(view);
        startAlgorithm.setPoint(vec);
        startAlgorithm.recompute();
        if (startAlgorithm.isComplete()
            && acceptsStartPoint(startAlgorithm)) {
          startElement = startAlgorithm.take();
          startFree = false;
        } else {
          startElement = startAlgorithm.createAt(
            view.construction.getContext());
          view.addTemporary(startElement);
          onPointAdded(startElement, 0);
          startFree = true;
        }
        break;
      case 1:
        // Arity 1 needs exactly one line under the cursor. With zero or several lines it returns
        // before the end preview, leaving armed false.
        g2w.pick(pointHits, mouseevent.getX(),
            mouseevent.getY());
        armed = pointHits.getLineCount() == 1;
        if (armed) {
          startElement = pointHits.getLine(0);
          startFree = false;
        } else {
          return;
        }
        break;
      // Arity 2 arms without using the hits, and startElement stays null.
      case 2:
        g2w.pick(pointHits, mouseevent.getX(),
            mouseevent.getY());
        armed = true;
        break;
    }

    endAlgorithm.setDrawContext(g2w);
    endAlgorithm.setView(view);
    endAlgorithm.setPoint(vec);
    endAlgorithm.recompute();
    // Marked free for now; chooseEndPoint decides later whether an existing point is used instead.
    endFree = true;
    view.addTemporary(endElement);
    onPointAdded(endElement, 1);

    ElementSet s = new ElementSet();
    s.add(startElement);
    s.add(endElement);

    // Previews the output: each created element is added as a temporary and passed to
    // onElementCreated with its array index.
    algorithm.createFromDefinition(s);
    de.telnetec.geometry.PGElement e[] = algorithm.createElements(view);
    for (int i = 0; i < e.length; i++) {
      de.telnetec.geometry.PGElement element = e[i];
      view.addTemporary(element);
      onElementCreated(element, i);
    }
    view.update();
  }

  /**
   * Hook that lets subclasses refuse an existing point as the start; in that case a new point is
   * created.
   */
  boolean acceptsStartPoint(de.telnetec.algorithms.PointAlgorithm start) {
    return true;
  }

  protected void onElementCreated(de.telnetec.geometry.PGElement element, int index) {
  }

  protected void onPointAdded(de.telnetec.geometry.PGElement element, int index) {
  }

  @Override
  public void mouseReleased(MouseEvent mouseevent, Vec vec, DrawContext g2w) {
    // The end helper moves only while armed and while an end element exists; dragged is set in
    // every case, which the commit branch of mouseDragged requires.
    if (endElement != null) {
      if (armed) {
        endAlgorithm.setPoint(vec);
        view.update();
      }
    }
    dragged = true;
  }

  @Override
  public void mouseDragged(MouseEvent mouseevent, Vec vec, DrawContext g2w) {
    // Cleared on every call and set to true only once the ends are known not to coincide.
    hasValidTarget = false;

    // If the mouse was pressed and moved, add the elements
    if (armed && dragged) {
      /* == Choose end point == */
      mouseReleased(mouseevent, vec, g2w);
      // Runs the release logic first, so the end helper sits at vec before the end element is
      // chosen.
      chooseEndPoint();

      /* == Validate into hasValidTarget == */
      view.clearTemporary();
      // Except for arity 2, the ends are rejected when they are the same element or when their
      // coordinates match. Both are cast to LabelElement here. Rejection clears both ends and
      // re-creates the algorithm, so the next press starts fresh.
      if ((algorithmType != 2) && ((((de.telnetec.geometry.LabelElement)startElement).coordinates.matches(
              ((de.telnetec.geometry.LabelElement)endElement).coordinates)) || (startElement == endElement))) {

        // Abort
        endElement = null;
        startElement = null;
        createAlgorithm();
        view.refresh();
        return;
      }
      hasValidTarget = true;

      // Add a point for the start point
      if (startFree == true && startElement != null) {
        // A point made by this mode becomes a free construction element. adjustElement may replace
        // it, and the end helper is then recomputed at vec.
        startElement.state = ElementState.FREE;
        startElement = view.addElement(startElement);
        startElement = adjustElement(startElement, 0);
        
        g2w.redraw();
        endAlgorithm.setPoint(vec);
        view.update();
      }

      // Add a point for the end point
      if (endFree == true && endElement != null) {
        // Same treatment for an end point made by this mode, with hook index 1.
        endElement.state = ElementState.FREE;
        endElement = view.addElement(endElement);
        endElement = adjustElement(endElement, 1);
      }

      /* == Add the algorithm == */
      if ((startElement == endElement) ||
              (startElement != null &&
              ((de.telnetec.geometry.LabelElement)startElement).coordinates.matches(((de.telnetec.geometry.LabelElement)endElement).coordinates))) {
        // skip
      } else {
        ElementSet s = new ElementSet();
        s.add(startElement);
        s.add(endElement);

        // Commit order: definition, recompute, invalidate, commit. The inputs are then added as
        // free elements between the prepareElement and finishElement hooks.
        algorithm.createFromDefinition(s);
        algorithm.recompute();
        algorithm.invalidate();
        algorithm.commit();

        PGElement[] un = algorithm.getInput();
        for (int i = 0; i < un.length; i++) {
          PGElement e = un[i];
          e.state = ElementState.FREE;
          prepareElement(e);
          e = view.addElement(e);
          finishElement(e);
          e.algorithm.refresh();
        }
        // The construction receives the array from getInput, not the values returned by
        // addElement.
        view.construction.setElements(un);
      }

      view.marker.setTarget((de.telnetec.geometry.GeoObject) null);
      
      view.refresh();
      // Resets the mode for the next construction.
      createAlgorithm();
    }

    // Reached only when no release has set dragged since the press: the preview is dropped and the
    // mode is reset.
    if (dragged == false && armed) {
      endAlgorithm.reset();
      view.clearTemporary();

      view.refresh();
      createAlgorithm();
      return;
    }
  }

  private void chooseEndPoint() {
    // When a subclass fixes the end, a new free point is always created. Otherwise an existing
    // point the helper resolved to is reused, or a new one is made at the helper's position.
    if (hasFixedEnd(2)) {
      // Add a point for the end point
      endElement = endAlgorithm.createFree(view.construction.getContext());
      endFree = true;
      endElement.algorithm.recompute();
    } else {
      if (endAlgorithm.isComplete()) {
        endElement = endAlgorithm.take();
        endFree = false;
      } else {
        endElement = endAlgorithm.createAt(view.construction.getContext());
        endFree = true;
        endElement.algorithm.recompute();
      }
    }
  }

  /**
   * Hook that defaults to false; the arity argument is not used here.
   */
  protected boolean hasFixedEnd(int arity) {
    return false;
  }

  protected void prepareElement(de.telnetec.geometry.PGElement e) {
  }

  protected void finishElement(de.telnetec.geometry.PGElement e) {
  }

  /**
   * Hook that may return a replacement for a newly added point; index 0 is the start and 1 is the
   * end.
   */
  protected de.telnetec.geometry.PGElement adjustElement(de.telnetec.geometry.PGElement point, int i) {
    return point;
  }

  @Override
  public String getId() {
    // Needs algorithmClass to be set, and so does getDescription.
    return "multiadd." + algorithmClass.getName();
  }

  @Override
  public String getDescription() {
    return getClass().getName() + "(" + algorithmClass.getName() + ")";
  }
  
  @Override
  public void onDeactivate() {
    super.onDeactivate();

    // Ensures an algorithm exists before trying to build one directly from the current selection.
    if (algorithm == null) {
      createAlgorithm();
    }

    reconstructAlgorithm();
  }
  
  @Override
  public void onFinish() {
    super.onFinish();
  }

  @Override
  public Class getInfoClass() {
    // Tells callers that setInfo expects a Class object.
    return Class.class;
  }
  
  @Override
  public void setInfo(Object o) {
    log.debug("set class info " + o);
    // Does not re-create the algorithm; the next createAlgorithm call uses the new class.
    algorithmClass = (Class)o;
  }
  
  @Override
  public void mouseClicked(MouseEvent mouseevent, Vec vec, DrawContext g2w) {
    // A click replaces the construction's selection with what lies under the cursor, which
    // reconstructAlgorithm later reads.
    g2w.pick(pointHits, mouseevent.getX(), mouseevent.getY());

    view.construction.setSelection(pointHits);
  }

  /*
   * Algorithm Reconstruction
   */
  protected void reconstructAlgorithm() {
    // Builds the algorithm straight from the selection, but only when the selection matches its
    // definition; otherwise nothing changes.
    ElementSet s = view.construction.selection.getElements();
    if (algorithm.matchesDefinition(s) == false) return;
    
    algorithm.createElements(view);
    algorithm.createFromDefinition(s);
    algorithm.recompute();
    algorithm.invalidate();
    algorithm.commit();

    // Each input goes to the view and to the construction.
    PGElement[] un = algorithm.getInput();
    for (int i = 0; i < un.length; i++) {
      PGElement e = un[i];
      e = view.addElement(e);
      view.construction.addElement(e);
    }

    try {
      // A fresh instance for the next use; if that fails, the stack trace is printed and the used
      // instance is kept.
      algorithm =
              (de.telnetec.algorithms.Constructible)algorithmClass.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    algorithm.setGeometryHelper(view.construction.getContext());

    view.marker.setTarget((de.telnetec.geometry.GeoObject) null);

    view.refresh();
  }

  @Override
  public void showStatus() {
    // Help text is looked up by the same id that getId builds from the algorithm class.
    view.setStatus(StatusText.getHelp(getId()));
  }
}
