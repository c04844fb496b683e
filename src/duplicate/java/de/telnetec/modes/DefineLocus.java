/*
 * Interactive mode that builds a locus from three picked elements in a fixed order: a free mover,
 * a road it moves along, and a tracer whose path is traced. Each drag event picks at the pointer
 * and calls handleClick, which fills the first still-empty slot of mover, road and tracer through
 * chooseMover, chooseRoad or chooseTracer. Each of these reads the shared pick buffer and leaves a
 * status key suffix in statusKey. Once all three slots are set, a Handle road is built by
 * generateLocus with a LocusInterval and any other road with a Locus. The resulting conic is
 * inserted, the slots are cleared and fresh algorithm objects replace the used ones, while picking
 * an already chosen element again steps back to an earlier slot.
 */
package de.telnetec.modes;

import app.replay.Log;
import app.replay.StatusText;

import de.telnetec.Flags;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Constrained;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.ConicElement2;
import de.telnetec.geometry.Handle;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Conic;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.Selection;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineLocus extends Mode {

	private static final Log log = Log.forName("de.telnetec.modes.DefineLocus");

	/**
	 * Used for every road that is not a Handle, and replaced together with conicLocus and
	 * flatLocus after each locus is built.
	 */
	protected Locus locus;

	/**
	 * Used only when the locus is unfinished and Flags.debugMode is set, to offer a conic variant
	 * that may replace the plain result.
	 */
	protected LocusConic conicLocus;

	protected LocusFlat flatLocus;

	/**
	 * Used only for Handle roads, through generateLocus.
	 */
	protected LocusInterval intervalLocus;

	/**
	 * Pick buffer filled by pickAt; in this class it is assigned only in onDeactivate, from the
	 * kernel's interaction handler.
	 */
	protected Selection selection;

	/**
	 * The three construction slots, filled strictly in the order mover, road, tracer; null means
	 * the slot is still open.
	 */
	PGElement road, mover, tracer;

	/**
	 * Algorithms depending on the mover's algorithm, looked up in the kernel's dependency map when
	 * the mover is chosen; chooseTracer and both dependency checks read it.
	 */
	Vector moverDependents;

	/**
	 * Suffix appended to the mode key to look up the status message shown after each step.
	 */
	String statusKey = "";

  private static Toolkit toolkit = Toolkit.getDefaultToolkit();


	/**
	 * Only creates the four locus algorithms; their views are set later in setKernel, once a
	 * kernel exists.
	 */
	public DefineLocus() {
		locus = new Locus();
		intervalLocus = new LocusInterval();
		conicLocus = new LocusConic();
		flatLocus = new LocusFlat();
	}

	/**
	 * Clears all three slots and the selection and reassigns the pick buffer, so the next pick
	 * starts again at choosing a mover.
	 */
	@Override
	public void onDeactivate() {
		super.onDeactivate();
		kernel.elementManager.clearSelection();
		road = mover = tracer = null;
		selection = kernel.interactionHandler;
		kernel.refreshDisplay();
		kernel.showStatusMessage(StatusText.get(getModeKey()+"_Startup"));
	}

	/**
	 * Each locus algorithm gets the element manager's view here, because no kernel is available in
	 * the constructor.
	 */
	@Override
	public void setKernel(ConstructionKernel k) {
		super.setKernel(k);
		locus.setView(kernel.elementManager.getView());
		conicLocus.setView(kernel.elementManager.getView());
		flatLocus.setView(kernel.elementManager.getView());
		intervalLocus.setView(kernel.elementManager.getView());
	}


	@Override
	public void mouseDragged(MouseEvent e, Vec world, DrawContext dc) {
		// Picking runs on every drag event and each call advances at most one slot, so one gesture
		// can fill several slots; release does nothing.
		dc.pickAt(selection, e.getX(), e.getY());
		handleClick();
	}


	@Override
	public void mouseReleased(MouseEvent e, Vec world, DrawContext dc) {
	}


  /**
   * Takes the first candidate; a second candidate in the same pick makes the choice ambiguous, so
   * the slot is cleared, the uniqueness message is set and false tells the caller to stop
   * scanning. Example: two free points under the pointer give mover = first point, then null with
   * _MoverMustBeUnique.
   */
  private boolean claimMover(PGElement m) {
    if (mover == null) {
        mover = m;
        return true;

      } else {
        mover = null;
        statusKey =  "_MoverMustBeUnique";
        toolkit.beep();
        return false;
      }
  }

  /**
   * Same rule as claimMover, for the road slot.
   */
  private boolean claimRoad(PGElement m) {
    if (road == null) {
        road = m;
        return true;

      } else {
        road = null;
        statusKey = "_RoadMustBeUnique";
        toolkit.beep();
        return false;
      }
  }

  /**
   * Same rule as claimMover, for the tracer slot.
   */
  private boolean claimTracer(PGElement m) {
    if (tracer == null) {
        tracer = m;
        return true;

      } else {
        tracer = null;
        statusKey = "_TracerMustBeUnique";
        toolkit.beep();
        return false;
      }
  }

	/**
	 * Scans picked points, then lines, for elements whose algorithm is Free, claims at most one as
	 * mover, then tries to derive the road from the mover's algorithm.
	 */
	private void chooseMover() {
		statusKey = "_Startup";
		for (int f = 0; f < selection.countPoints(); f++) {
			PGElement m = selection.getPoint(f);
			if(m.algorithm instanceof Free) {
				if (!claimMover(m)) {
					return;
				}
			}
			// Overwritten on every picked point, claimed or not; the line loop below may overwrite
			// it again.
			statusKey = "_PointNotFree";
		}

		for (int f = 0; f < selection.countLines(); f++) {
			PGElement m = selection.getLine(f);
			if(m.algorithm instanceof Free) {
				if (!claimMover(m)) {
					return;
				}
			}
			statusKey = "_LineNotFree";
		}
		if (mover != null) {
			moverDependents = (Vector) kernel.elementManager.dependencyMap
					.get(mover.algorithm);

			kernel.elementManager.setSelected(mover, true);
			// now try to find the road

			if (mover.algorithm instanceof PointOnLine) {
				road = mover.algorithm.getOutput()[0];
				kernel.elementManager.setSelected(road, true);
				statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
			} else if (mover.algorithm instanceof PointOnCircle) {
				road = mover.algorithm.getOutput()[0];
				kernel.elementManager.setSelected(road, true);
				statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
			} else if (mover.algorithm instanceof Through) {
				road = mover.algorithm.getOutput()[0];
				kernel.elementManager.setSelected(road, true);
				statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
			} else {
				if (mover.algorithm instanceof FreePoint) {
					// chooseRoad only accepts a road contained in mover.dependents, so a free
					// point with none is dropped and another mover must be picked.
					if (mover.dependents.size() == 0) {
						statusKey = "_PointHasNoRoad";
						toolkit.beep();
						kernel.elementManager.setSelected(mover, false);
						mover = null;
						moverDependents = null;
						return;
					}
					statusKey = "_SelectRoadCL";
				} else {
					statusKey = "_SelectRoad";
				}
			}
		} else {
			// Beeps only when something was picked but nothing was usable; an empty pick leaves
			// _Startup and stays silent.
			if (!statusKey.equals("_Startup")) {
				toolkit.beep();
			}
		}
	}


	/**
	 * Accepts as road a picked line or circle listed among the mover's dependents; picking the
	 * mover again instead releases it.
	 */
	private void chooseRoad() {

		if(selection.contains(mover)) {
			kernel.elementManager.setSelected(mover,false);
			statusKey = "_SelectNewMover";
			mover = null;
			return;
		}

		if (mover instanceof PointElement) { // mover is a point => choose a line
														// or circle through it as road
			for (int f = 0; f < selection.countLines(); f++) {
				Line m = selection.getLine(f);
				if (mover.dependents.contains(m)) {
					if (!claimRoad(m)) {
						return;
					}
				}
			}
			for (int f = 0; f < selection.countCircles(); f++) {
				ConicElement2 m = selection.getCircle(f);
				if (mover.dependents.contains(m)) {
					if (!claimRoad(m)) {
						return;
					}
				}
			}
		}

		// Lines or circles were picked but none is a dependent of the mover; when no line or
		// circle was picked, status and slots stay as they were.
		if (road == null
				&& (selection.countLines() != 0 || selection.countCircles() != 0)) {
			statusKey = "_RoadNotIncidentToMover";
			toolkit.beep();
		} else {
			if(road != null) {
	  		statusKey ="_SelectTracer";
	  		kernel.elementManager.setSelected(road, true);
			}
		}
	}


	/**
	 * True when another PointOnLine algorithm depending on the mover has the tracer's algorithm
	 * among its own dependents, which makes chooseTracer reject the tracer; the mover's own
	 * algorithm is skipped so a PointOnLine mover never matches itself.
	 */
	private boolean isPointOnLineDependent() {

		Algorithm a;
		for (int f = 0; f < moverDependents.size(); f++) {
			a = (Algorithm) moverDependents.elementAt(f);

			if (a != mover.algorithm && (a instanceof PointOnLine)) {
				Vector linePoint = (Vector) kernel.elementManager.dependencyMap
						.get(a);
				if (linePoint.contains(tracer.algorithm)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Same search for Through algorithms; a match here only decides whether the produced locus is
	 * visible.
	 */
	private boolean isThroughDependent() {
		Algorithm a;
		for (int f = 0; f < moverDependents.size(); f++) {
			a = (Algorithm) moverDependents.elementAt(f);

			if (a != mover.algorithm && (a instanceof Through)) {
				Vector through = (Vector) kernel.elementManager.dependencyMap
						.get(a);
				if (through.contains(tracer.algorithm)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Set by chooseTracer; the produced locus is hidden while it is true.
	 */
	private boolean tracerOnMover = false;

	/**
	 * Picking the mover again undoes mover and road; picking the road undoes the road, and the
	 * mover too when its algorithm is Constrained.
	 */
	private void chooseTracer() {
		if (selection.contains(mover)) {
			kernel.elementManager.setSelected(mover, false);
			kernel.elementManager.setSelected(road, false);
			mover = null;
			road = null;
			statusKey = "_SelectNewMover";
			return;
		}

		if (selection.contains(road)) {
			kernel.elementManager.setSelected(road, false);
			road = null;
			statusKey = "_SelectNewRoad";
			if(mover.algorithm instanceof Constrained) {
				kernel.elementManager.setSelected(mover, false);
				mover = null;
				statusKey = "_SelectNewMover";
			}
			return;
		}

		// every picked element may become the tracer, not only those
		// depending on the mover
		boolean claimEveryTracer = true;

    // Points, lines, circles and segments are scanned in this order; with claimEveryTracer true,
    // one picked element of these kinds is claimed whether or not it depends on the mover, and a
    // second one makes claimTracer fail.
    for (int f = 0; f < selection.countPoints(); f++) {
      PGElement m = selection.getPoint(f);
      if ((moverDependents.contains(m.algorithm) || claimEveryTracer)) {
        if (!claimTracer(m)) {
          return;
        }
      }
    }

    for (int f = 0; f < selection.countLines(); f++) {
      PGElement m = selection.getLine(f);
      if ((moverDependents.contains(m.algorithm) || claimEveryTracer)) {
        if (!claimTracer(m)) {
          return;
        }
      }
    }

    for (int f = 0; f < selection.countCircles(); f++) {
      PGElement m = selection.getCircle(f);
      if ((moverDependents.contains(m.algorithm) || claimEveryTracer)) {
        if (!claimTracer(m)) {
          return;
        }
      }
    }

    for (int f = 0; f < selection.countSegments(); f++) {
      PGElement m = selection.getSegment(f);
      if ((moverDependents.contains(m.algorithm) || claimEveryTracer)) {
        if (!claimTracer(m)) {
          return;
        }
      }
    }
    
		if (tracer == null && selection.countPoints() != 0) {
			statusKey = "_TracerNotDependentOnMover";
			toolkit.beep();
		} else {
			// A tracer hanging off another PointOnLine that depends on the mover is rejected;
			// otherwise it is selected and handleClick goes on to build the locus.
			if(tracer != null) {
				tracerOnMover = ( moverDependents.contains(tracer.algorithm)
						&& !isThroughDependent());

				//if isThroughDependent is true set tracerOnMover to false.
				//isPointOnLineDependent does not affect tracerOnMover.
    
				if (isPointOnLineDependent()) {
					statusKey = "_HasPointOnLine";
					toolkit.beep();
					tracer = null;
				} else { // trace the tracer
					statusKey = "_GeneratingLocus";
					kernel.elementManager.setSelected(tracer, true);
				}
			}
		}
	}

	/**
	 * Builds the locus for a Handle road: LocusInterval receives mover, road and tracer, is
	 * computed, and the conic at index 0 of its input is inserted with default style and the
	 * tracer's attributes, then the slots are cleared.
	 */
	protected void generateLocus() {

		kernel.refreshDisplay();

		intervalLocus.setElements(new PGElement[] {mover, road, tracer});

		intervalLocus.createElements(kernel);
		intervalLocus.recompute();
	    intervalLocus.invalidate();
	    intervalLocus.getArgCount();

		PGElement[] algInput = intervalLocus.getInput();

		PGElement out;
		Conic con;
		con = (Conic)algInput[0];
		con.lineTarget = intervalLocus.targetIsLine();

		out = con;
		out.setVisible(!tracerOnMover);
	  	out.styleData = kernel.defaultAttributes.createStyle();
		// From here on the returned element is used; handleClick compares insertElement's result
		// with the passed conic, so the two can differ.
		out = kernel.insertElement(out);

		kernel.elementManager.setSelected(out, true);
		out.getAttributes().copyFrom(tracer.getAttributes());
		if (tracer instanceof PointElement) {
			out.getAttributes().setLabelDirection(3);
		} else {
			out.getAttributes().setLabelAnchor(2);
		}

		kernel.elementManager.setSelected(mover, false);
		kernel.elementManager.setSelected(road, false);
		kernel.elementManager.setSelected(tracer, false);
		mover = road = tracer = null;

		// Replaced so the next Handle locus does not reuse the algorithm that produced this
		// element.
		intervalLocus = new LocusInterval();
    	intervalLocus.setView(kernel.elementManager.getView());
		kernel.undoManager.setElementListener(null);
		kernel.refreshDisplay();
		kernel.showStatusMessage(StatusText.get(getModeKey()+statusKey));
	}

	/**
	 * Advances exactly one slot per event and, as soon as all three slots are set, builds the
	 * locus within the same call.
	 */
	protected void handleClick() {
		if (mover == null) {
			chooseMover();
		} else if (road == null) {
			chooseRoad();
		} else if (tracer == null) {
			chooseTracer();
		}

		if (mover != null && road != null && tracer != null) {
			// generateLocus shows its own status message, so the early return skips the one at the
			// end of this method.
			if(road instanceof Handle) {
				generateLocus();
				log.info("Segment defined");
				return;
			}else{
				kernel.refreshDisplay();

				locus.setElements(new PGElement[] {mover, road, tracer});

				locus.createElements(kernel);
				locus.recompute();
			    locus.invalidate();
			    locus.getArgCount();

				PGElement[] algInput = locus.getInput();

				PGElement out,outLoc=null,outFlat=null;
				Conic con;
				con = (Conic)algInput[0];

				// also build conic and flat variants of an unfinished locus
				if (!locus.finished && Flags.debugMode) {
    				System.err.println("insert");
					log.info("Conic Locus");
					con.attach(kernel);
					con.finish();

					// Both variants copy the locus kind, take the locus outputs as their elements,
					// and have their first input attached to the kernel before recompute.
					conicLocus.kind = locus.kind;
					conicLocus.setElements(locus.getOutput());
					conicLocus.createElements(kernel);
					algInput = conicLocus.getInput();
					algInput[0].attach(kernel);
				    conicLocus.recompute();
				    conicLocus.invalidate();
	    			conicLocus.getArgCount();

					log.info("Flat Locus");
					flatLocus.kind = locus.kind;
					flatLocus.setElements(locus.getOutput());
					flatLocus.createElements(kernel);
					algInput = flatLocus.getInput();
					algInput[0].attach(kernel);
				    flatLocus.recompute();
				    flatLocus.invalidate();
	    			flatLocus.getArgCount();
					outFlat = algInput[0];

					outLoc = conicLocus.getInput()[0];

					outFlat.styleData = kernel.defaultAttributes.createStyle();
					outLoc.styleData = kernel.defaultAttributes.createStyle();
					con.lineTarget = locus.targetIsLine();
				}
				out = con;

				out = kernel.insertElement(out);

				System.err.println("inserted "+out);

				// In debug mode, when the conic was inserted unchanged, the flat variant is tried
				// first and then the conic variant; a candidate whose insertion returns con
				// replaces con, otherwise the candidate is deleted again.
				if (out == con && Flags.debugMode && !locus.finished) {
					System.err.println("test");
					if (kernel.insertElement(outFlat) == con) {
						kernel.deleteElement(con);
						out = kernel.insertElement(outFlat);
						outFlat.styleData = kernel.defaultAttributes.createStyle();
					} else {
						kernel.deleteElement(outFlat);
						if (kernel.insertElement(outLoc) == con) {
							kernel.deleteElement(con);
							out = kernel.insertElement(outLoc);
							outLoc.styleData = kernel.defaultAttributes.createStyle();
						} else {
							kernel.deleteElement(outLoc);
						}
					}
				}

				kernel.elementManager.setSelected(out, true);
				out.getAttributes().copyFrom(tracer.getAttributes());
				out.setVisible(!tracerOnMover);
				// Label placement is only adjusted when the result is a dependent element.
				if (out.isDependent()) {
					if (tracer instanceof PointElement) {
						out.getAttributes().setLabelDirection(3);
					} else {
						out.getAttributes().setLabelAnchor(2);
					}
				}

				kernel.elementManager.setSelected(mover, false);
				kernel.elementManager.setSelected(road, false);
				kernel.elementManager.setSelected(tracer, false);
				mover = road = tracer = null;

				// Fresh objects for the next locus; each needs the view again, because setKernel
				// set it only on the old objects.
				locus = new Locus();

				conicLocus = new LocusConic();

				flatLocus = new LocusFlat();

				locus.setView(kernel.elementManager.getView());
				conicLocus.setView(kernel.elementManager.getView());
				flatLocus.setView(kernel.elementManager.getView());

				kernel.undoManager.setElementListener(null);
				kernel.refreshDisplay();
			}
		} else {
			// Not all slots are set yet: only repaint, then show the status chosen by the step
			// that ran.
			kernel.refreshDisplay();
		}
		kernel.showStatusMessage(StatusText.get(getModeKey()+statusKey));
	}

	@Override
	public void showStatus() {
	}
}
