/*
 * Builds a locus curve interactively from three clicks: a free mover, a road that the mover runs
 * along, and a tracer whose path becomes the curve. onMouseClicked moves through these steps by
 * filling whichever of the fields mover, road and tracer is still null, and clicking an already
 * chosen element steps back. Once all three are set, a LocusInterval (for a segment road) or a
 * Locus algorithm is attached, computed and published, and the curve is registered and styled from
 * the tracer. setPort must run before any click so that every algorithm instance carries the
 * construction's geometry.
 */
package de.telnetec.modes;

import app.ui.Messages;
import app.ui.SharedErrorLog;

import de.telnetec.GlobalFlags;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Constrained;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Operation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

public class DefineLocus extends BaseMode {
  private static final SharedErrorLog logger = SharedErrorLog.getInstance();

  /**
   * General locus algorithm; it is replaced by a fresh instance after each finished curve so that
   * the next run starts unattached.
   */
  private Locus locus;

  /**
   * Conic and flat variants are only computed in debug mode, as candidate simpler representations
   * of an unfinished locus.
   */
  private LocusConic conicLocus;

  private LocusFlat flatLocus;

  /**
   * Used instead of locus whenever the road is a LineSegment.
   */
  private LocusInterval intervalLocus;

  /**
   * Holds the elements under the last click, as filled by port.drawAt.
   */
  private PointConstructor selection;

  private PGElement road;

  private PGElement mover;

  private PGElement tracer;

  /**
   * Algorithms depending on the mover's algorithm, read from construction.dependents once a mover
   * is chosen; the tracer step uses it to decide reversed and to reject tracers that are reached
   * through another PointOnLine.
   */
  private ArrayList moverDependents;

  /**
   * Message key suffix appended to getMessagePrefix() for the status line; each branch of the
   * click handler overwrites it.
   */
  private String statusKey = "";

  private static Toolkit toolkit = Toolkit.getDefaultToolkit();

  /**
   * True when the tracer's algorithm depends on the mover and no other Through dependent of the
   * mover leads to the tracer; it is passed negated to onSelect on the new curve.
   */
  private boolean reversed = false;

  /**
   * Geometry is not set here; setPort supplies it once the dispatcher is known.
   */
  public DefineLocus () {
    locus = new Locus ();
    intervalLocus = new LocusInterval ();
    conicLocus = new LocusConic ();
    flatLocus = new LocusFlat ();
  }

  @Override
  public final void onActivate () {
    // Resets all three steps so every activation starts with choosing a mover.
    super.onActivate ();
    dispatcher.construction.clearSelection ();
    mover = null;
    road = null;
    tracer = null;
    selection = dispatcher.scene;
    Dispatcher.displayUpdater.refresh (dispatcher);
    dispatcher.showStatus (Messages.getString (getMessagePrefix () + "_Startup"));
  }

  @Override
  public final void setPort (Dispatcher d) {
    super.setPort (d);
    // All four algorithms share the construction's geometry; the replacement instances created
    // after each locus are given it again.
    locus.setGeometry (dispatcher.construction.getGeometry ());
    conicLocus.setGeometry (dispatcher.construction.getGeometry ());
    flatLocus.setGeometry (dispatcher.construction.getGeometry ());
    intervalLocus.setGeometry (dispatcher.construction.getGeometry ());
  }

  @Override
  public final void onMouseClicked (
    MouseEvent e,
    Vec pos,
    ViewPort port
  ) {
    // Hit-tests the click pixel and loads the hits into selection, which every step below reads.
    port.drawAt (selection, e.getX (), e.getY ());

    // The locus is defined in three steps: mover, then road, then tracer.
    choose:
    {
      // Mover step: points and then lines are scanned, and each Free one goes through selectMover;
      // a second Free candidate aborts with _MoverMustBeUnique. The not-free keys set in the loops
      // only survive when no mover results, and they then make the click beep.
      if (mover == null) {
        statusKey = "_Startup";
        for (int i = 0; i < selection.pointCount (); i++) {
          PointElement p;
          if ((p = selection.getPoint (i)).algorithm instanceof Free
            && !selectMover (p))
            break choose;
          statusKey = "_PointNotFree";
        }
        for (int i = 0; i < selection.lineCount (); i++) {
          LineElement l;
          if ((l = selection.getLine (i)).algorithm instanceof Free
            && !selectMover (l))
            break choose;
          statusKey = "_LineNotFree";
        }

        // The mover's own algorithm may already name the road as its first input; in that case the
        // road step is skipped and the next click picks the tracer.
        if (mover != null) {
          moverDependents =
            (ArrayList) dispatcher.construction.dependents.get (mover.algorithm);

          dispatcher.construction.setSelected (mover, true);

          if (mover.algorithm instanceof PointOnLine) {
            road = mover.algorithm.getInputs () [0];
            dispatcher.construction.setSelected (road, true);
            statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
          } else if (mover.algorithm instanceof PointOnCircle) {
            road = mover.algorithm.getInputs () [0];
            dispatcher.construction.setSelected (road, true);
            statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
          } else if (mover.algorithm instanceof Through) {
            road = mover.algorithm.getInputs () [0];
            dispatcher.construction.setSelected (road, true);
            statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
          } else if (mover.algorithm instanceof FreePoint) {
            if (mover.elements.size()==0) {
              statusKey = "_PointHasNoRoad";
              toolkit.beep();
              dispatcher.construction.setSelected (mover, false);
              mover = null;
              moverDependents = null;
            }
            else
              statusKey = "_SelectRoadCL";
          } else
            statusKey = "_SelectRoad";
        } else if (statusKey.equals ("_Startup"))
          ;
        else
          toolkit.beep ();
      } else if (road == null) {

        // Road step: clicking the mover again drops it so a new mover can be picked.
        if (selection.contains (mover)) {
          dispatcher.construction.setSelected (mover, false);
          statusKey = "_SelectNewMover";
          mover = null;
        } else {
          // Only a point mover can get a road here, and only from clicked lines or complex points
          // contained in mover.elements; two such hits abort with _RoadMustBeUnique.
          if (mover instanceof PointElement) {
            for (int i = 0; i < selection.lineCount (); i++) {
              LineElement l = selection.getLine (i);
              if (mover.elements.contains (l))
                if (!selectRoad (l))
                  break choose;
            }
            for (int i = 0; i < selection.complexPointCount (); i++) {
              ComplexPoint l = selection.getComplexPoint (i);
              if (mover.elements.contains (l))
                if (!selectRoad (l))
                  break choose;
            }
          }

          // A click that hit no lines and no complex points keeps the state without a beep;
          // hitting only non-incident ones beeps.
          if (road != null || selection.lineCount () == 0 && selection.complexPointCount () == 0) {
            if (road != null) {
              statusKey = "_SelectTracer";
              dispatcher.construction.setSelected (road, true);
            }
          } else {
            statusKey = "_RoadNotIncidentToMover";
            toolkit.beep ();
          }
        }
      } else if (tracer == null) {

        // Tracer step: clicking the mover clears both mover and road; clicking the road clears it,
        // and a Constrained mover is cleared too because its road came from its own algorithm.
        if (selection.contains (mover)) {
          dispatcher.construction.setSelected (mover, false);
          dispatcher.construction.setSelected (road, false);
          mover = null;
          road = null;
          statusKey = "_SelectNewMover";
        } else if (selection.contains (road)) {
          dispatcher.construction.setSelected (road, false);
          road = null;
          statusKey = "_SelectNewRoad";

          if (mover.algorithm instanceof Constrained) {
            dispatcher.construction.setSelected (mover, false);
            mover = null;
            statusKey = "_SelectNewMover";
          }
        } else {

          // Every clicked point, line, complex point and extra element is offered to selectTracer,
          // so more than one hit in total aborts with _TracerMustBeUnique.
          for (int i = 0; i < selection.pointCount (); i++) {
            PGElement element = selection.getPoint (i);
            moverDependents.contains (element.algorithm);
            if (!selectTracer (element))
              break choose;
          }
          for (int i = 0; i < selection.lineCount (); i++) {
            PGElement element = selection.getLine (i);
            moverDependents.contains (element.algorithm);
            if (!selectTracer (element))
              break choose;
          }
          for (int i = 0; i < selection.complexPointCount (); i++) {
            PGElement element = selection.getComplexPoint (i);
            moverDependents.contains (element.algorithm);
            if (!selectTracer (element))
              break choose;
          }
          for (int i = 0; i < selection.extraCount (); i++) {
            PGElement element = selection.getExtra (i);
            moverDependents.contains (element.algorithm);
            if (!selectTracer (element))
              break choose;
          }

          if (tracer != null || selection.pointCount () == 0) {
            if (tracer != null) {
              // Example: if the mover's dependents include a Through algorithm T besides the mover
              // itself, and T's dependents contain the tracer's algorithm, reversed is reset to
              // false.
              reversed = moverDependents.contains (tracer.algorithm);
              if (reversed) {
                for (Iterator it = moverDependents.iterator ();
                  it.hasNext () && reversed;
                ) {
                  Algorithm a = (Algorithm) it.next ();
                  if (a != mover.algorithm)
                    if (a instanceof Through) {
                      ArrayList dependents =
                        (ArrayList) dispatcher.construction.dependents.get (a);
                      if (dependents.contains (tracer.algorithm))
                        reversed = false;
                    }
                }
              }
              // A tracer reached through a PointOnLine dependent other than the mover is rejected
              // with a beep; mover and road stay selected so only the tracer must be picked again.
              boolean hasPointOnLine = false;
              for (Iterator it = moverDependents.iterator ();
                it.hasNext () && !hasPointOnLine;
                ) {
                Algorithm a = (Algorithm) it.next ();

                if (a != mover.algorithm)
                  if (a instanceof PointOnLine) {
                    ArrayList dependents =
                      (ArrayList) dispatcher.construction.dependents.get (a);
                    if (dependents.contains (tracer.algorithm))
                      hasPointOnLine = true;
                  }
              }
              if (hasPointOnLine) {
                statusKey = "_HasPointOnLine";
                toolkit.beep ();
                tracer = null;
              } else {
                statusKey = "_GeneratingLocus";
                dispatcher.construction.setSelected (tracer, true);
              }
            }
          } else {
            statusKey = "_TracerNotDependentOnMover";
            toolkit.beep ();
          }
        }
      }
    }

    // Reached only after a click that completed the third field; builds the curve and resets all
    // state.
    if (mover != null && road != null && tracer != null) {

      // A segment road takes the interval path, which skips the registration and debug comparison
      // below and returns early.
      if (road instanceof LineSegment) {
        Dispatcher.displayUpdater.refresh (dispatcher);
        intervalLocus.setInputs (new PGElement[] { mover, road, tracer });

        intervalLocus.attach (dispatcher);
        intervalLocus.prepare ();
        intervalLocus.compute ();
        intervalLocus.publish ();

        PGElement element = intervalLocus.getOutputs () [0];
        ((LocusCurve) element).fixedTracer = intervalLocus.targetIsLine ();
        element.onSelect (!reversed);
        element.appearance = dispatcher.viewport.createAppearance ();
        dispatcher.addElement (element);
        dispatcher.construction.setSelected (element, true);
        element.getAppearance ().copyFrom (
          tracer.getAppearance ());
        // Point tracers get point style 3 and all others line style 2.
        if (tracer instanceof PointElement)
          element.getAppearance ().setPointStyle (3);
        else
          element.getAppearance ().setLineStyle (2);

        dispatcher.construction.setSelected (mover, false);
        dispatcher.construction.setSelected (road, false);
        dispatcher.construction.setSelected (tracer, false);
        mover = null;
        road = null;
        tracer = null;
        // A fresh LocusInterval with the geometry set replaces the published one so the next
        // segment locus does not reuse its attached inputs.
        intervalLocus = new LocusInterval ();
        intervalLocus.setGeometry (
          dispatcher.construction.getGeometry ());
        dispatcher.history.record ((Operation) null);
        Dispatcher.displayUpdater.refresh (dispatcher);
        // statusKey is still _GeneratingLocus here, set when the tracer was accepted.
        dispatcher.showStatus (Messages.getString (getMessagePrefix () + statusKey));
        return;
      }

      Dispatcher.displayUpdater.refresh (dispatcher);
      locus.setInputs (new PGElement[] { mover, road, tracer });

      locus.attach (dispatcher);
      locus.prepare ();
      locus.compute ();
      locus.publish ();
      PGElement flat = null;
      PGElement conic = null;

      LocusCurve curve = (LocusCurve) locus.getOutputs () [0];

      // In debug mode, also try to represent the locus as a conic or a flat.
      if (!locus.finished && GlobalFlags.debugEnabled) {
        System.err.println ("insert");

        curve.bind (dispatcher);
        curve.update ();
        conicLocus.kind = locus.kind;
        conicLocus.setInputs (locus.getInputs ());
        conicLocus.attach (dispatcher);
        conicLocus.getOutputs () [0].bind (dispatcher);
        conicLocus.prepare ();
        conicLocus.compute ();
        conicLocus.publish ();
        flatLocus.kind = locus.kind;
        flatLocus.setInputs (locus.getInputs ());
        flatLocus.attach (dispatcher);
        flatLocus.getOutputs () [0].bind (dispatcher);
        flatLocus.prepare ();
        flatLocus.compute ();
        flatLocus.publish ();
        flat = flatLocus.getOutputs () [0];
        conic = conicLocus.getOutputs () [0];

        flat.appearance = dispatcher.viewport.createAppearance ();
        conic.appearance = dispatcher.viewport.createAppearance ();
        curve.fixedTracer = locus.targetIsLine ();
      }

      PGElement element = curve;

      // registerElement may hand back an element other than curve; only when it returns curve
      // itself is the debug comparison attempted.
      element = dispatcher.registerElement (element);
      System.err.println ("inserted " + element);
      if (element == curve)
        if (GlobalFlags.debugEnabled && !locus.finished) {
          System.err.println ("test");
          {
            PGElement ee = flat;
            // If registering flat yields the curve, the two count as the same element, so the
            // curve is deleted and flat is registered in its place; otherwise conic is tried the
            // same way, and a candidate that does not match is deleted.
            if ((ee = dispatcher.registerElement (ee)) == curve) {
              dispatcher.deleteElement (curve);
              element = flat;
              element = dispatcher.registerElement (element);
              flat.appearance = dispatcher.viewport.createAppearance ();
            } else {
              dispatcher.deleteElement (flat);
              ee = conic;
              if ((ee = dispatcher.registerElement (ee)) == curve) {
                dispatcher.deleteElement (curve);
                element = conic;
                element = dispatcher.registerElement (element);
                conic.appearance = dispatcher.viewport.createAppearance ();
              } else
                dispatcher.deleteElement (conic);
            }
          }
        }

      // Selection and styling apply to whichever element was finally registered.
      dispatcher.construction.setSelected (element, true);
      element.getAppearance ().copyFrom (
        tracer.getAppearance ());
      element.onSelect (!reversed);
      // Point or line style is only changed on draggable results.
      if (element.isDraggable ()) {
        if (tracer instanceof PointElement)
          element.getAppearance ().setPointStyle (3);
        else
          element.getAppearance ().setLineStyle (2);
      }

      dispatcher.construction.setSelected (mover, false);
      dispatcher.construction.setSelected (road, false);
      dispatcher.construction.setSelected (tracer, false);
      mover = null;
      road = null;
      tracer = null;
      // Fresh algorithm instances, given the geometry again, keep the next locus independent of
      // the published one.
      locus = new Locus ();
      conicLocus = new LocusConic ();
      flatLocus = new LocusFlat ();
      locus.setGeometry (dispatcher.construction.getGeometry ());
      conicLocus.setGeometry (dispatcher.construction.getGeometry ());
      flatLocus.setGeometry (dispatcher.construction.getGeometry ());
      dispatcher.history.record ((Operation) null);

    }

    // Runs for every click except the early return above, showing the status chosen by the
    // branches.
    Dispatcher.displayUpdater.refresh (dispatcher);
    dispatcher.showStatus (Messages.getString (getMessagePrefix () + statusKey));
  }

  @Override
  public final void onMouseMoved (MouseEvent e, Vec pos, ViewPort port) {
  }

  /**
   * Keeps the first candidate; a second call clears mover and returns false, so the caller breaks
   * out and a click on two free elements selects no mover.
   */
  private boolean selectMover (PGElement p) {
    if (mover == null) {
      mover = p;
      return true;
    }
    mover = null;
    statusKey = "_MoverMustBeUnique";
    toolkit.beep ();
    return false;
  }

  /**
   * Same rule as selectMover: a second incident candidate clears road and makes the caller abort.
   */
  private boolean selectRoad (PGElement l) {
    if (road == null) {
      road = l;
      return true;
    }
    road = null;
    statusKey = "_RoadMustBeUnique";
    toolkit.beep ();
    return false;
  }

  /**
   * Same rule for the tracer: a second hit clears tracer and makes the caller abort.
   */
  private boolean selectTracer (PGElement p) {
    if (tracer == null) {
      tracer = p;
      return true;
    }
    tracer = null;
    statusKey = "_TracerMustBeUnique";
    toolkit.beep ();
    return false;
  }

  /**
   * The click handler sets the status directly, so nothing is refreshed here.
   */
  @Override
  public final void updateStatus () {
  }
}
