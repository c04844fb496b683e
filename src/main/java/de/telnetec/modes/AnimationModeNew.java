/*
 * Sets up path animations from mouse clicks. A click can pick an element whose algorithm inputs
 * give the mover and road directly. It can also pick a free point or line as the mover, after
 * which the road comes from the mover's algorithm or from a second click. The fields mover, road
 * and startElement carry the pick state between clicks. Once mover and road are both set, or
 * startElement is set, the animation is created and all three are cleared for the next round.
 * createAnimation drives an AnimationAlg through init, run, finish, commit and release and
 * registers the result; the public static startAnimation reuses it without touching selection or
 * history.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PathAnimator;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.Operation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * Mode to define animation by three pickings:
 * select moving element
 * select road
 * start animation
 */
public class AnimationModeNew extends BaseMode {

    /**
     * Suffix appended to the mode name to look up the status message; it goes back to "_Startup"
     * after each animation.
     */
    private String statusKey = "";
    private PointConstructor pointConstructor;
    /**
     * startElement short-cuts the two-step pick, since its algorithm's first two inputs become
     * mover and road; mover and road stay null until chosen.
     */
    private PGElement startElement, mover, road;

    /**
     * Used only to beep on rejected picks.
     */
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    @Override
	public final void onActivate() {
        super.onActivate();
        dispatcher.construction.beginUpdate();
        Dispatcher.displayUpdater.refresh(dispatcher);
        pointConstructor = dispatcher.scene;
        // Clears any half-finished pick, so a reactivated mode always starts by asking for a
        // mover.
        mover = null;
        road = null;
        startElement = null;
        dispatcher.showStatus(Messages.get(getModeName() + "_Startup"));
    }


    @Override
	public final void onMouseClicked(MouseEvent event, Vec vec, ViewPort canvas) {
        // Fills pointConstructor with the elements under the click; every count and lookup below
        // reads from it.
        canvas.renderObject(pointConstructor, event.getX(), event.getY());

        if (mover == null) {
            statusKey="_Startup";

            if (pointConstructor.selectedCount() == 1) {
                // A single selected element is taken as startElement, so its algorithm's inputs
                // start the animation on this same click.
                startElement = pointConstructor.selectedAt(0);

            } else if (   pointConstructor.lineCount()  == 1 &&  pointConstructor.lineAt(0).dirtyFlag) {
                // A lone picked line or conic only counts when its dirtyFlag is set.
                startElement = pointConstructor.lineAt(0);
            } else if (   pointConstructor.conicCount()  == 1 &&  pointConstructor.conicAt(0).dirtyFlag) {
                startElement = pointConstructor.conicAt(0);
            } else {
                // The labeled block lets any branch end the search with break findPoint, skipping
                // the remaining scans and the road lookup.
                findPoint: {

                    // Each free picked point goes to setMover, and a second one stops the search
                    // with no mover. statusKey becomes "_PointNotFree" whenever any point was
                    // picked, unless a later step overwrites it.
                    for (int i = 0; i < pointConstructor.pointCount(); i++) {
                        PointElement po = pointConstructor.pointAt(i);
                        if (po.algorithm instanceof Free) {
                            if (!setMover(po)) {
                                break findPoint;
                            }
                        }
                        statusKey = "_PointNotFree";
                    }

                    // Lines are scanned the same way, so a free point and a free line picked
                    // together also count as two movers.
                    for (int i = 0; i < pointConstructor.lineCount(); i++) {

                        LineElement l = pointConstructor.lineAt(i);
                        if (l.algorithm instanceof Free) {
                            if  (!setMover(l)) break findPoint;
                        }
                        statusKey ="_LineNotFree";
                    }
                    if (mover != null) {
                        dispatcher.construction.setSelected(mover,true);
                        // For a point bound to a line, circle, arc, circle basis or Through
                        // construction, the road is the algorithm's first input and is selected at
                        // once, so one click completes the pair.
                        if (mover.algorithm instanceof PointOnLine) {
                            road = mover.algorithm.getInputs()[0];
                            dispatcher.construction.setSelected(road,true);
                            break findPoint;
                        } else if  (mover.algorithm instanceof PointOnCircle) {
                            road = mover.algorithm.getInputs()[0];
                            dispatcher.construction.setSelected(road,true);
                            break findPoint;
                        } else if  (mover.algorithm instanceof PointOnArc)  {
                            road = mover.algorithm.getInputs()[0];
                            dispatcher.construction.setSelected(road,true);
                            break findPoint;
                        } else if  (mover.algorithm instanceof PointOnCircleBasis)  {
                            road = mover.algorithm.getInputs()[0];
                            dispatcher.construction.setSelected(road,true);
                            break findPoint;
                        } else if  (mover.algorithm instanceof Through) {
                            road = mover.algorithm.getInputs()[0];
                            dispatcher.construction.setSelected(road,true);
                            break findPoint;
                        } else if  (mover.algorithm instanceof FreePoint) {
                            if (mover.elements.size() == 0) {
                                statusKey = "_PointHasNoRoad";
                                toolkit.beep();
                                dispatcher.construction.setSelected(mover,false);
                                mover = null;
                            } else {
                                statusKey="_SelectRoadCL";
                                break findPoint;
                            }
                        } else {
                            // Any other mover needs an explicit road on the next click.
                            statusKey="_SelectRoad";
                            break findPoint;
                        }
                    } else {
                        // No mover found: it beeps only if a scan changed statusKey, which means
                        // something was picked.
                        if  (!statusKey.equals("_Startup"))  {
                            toolkit.beep();
                        }
                        break findPoint;
                    }

                }
            }
        } else if (road == null) {
            // Clicking the mover again cancels it, so a different mover can be chosen.
            if  (pointConstructor.containsElement(mover))  {
                dispatcher.construction.setSelected(mover,false);
                statusKey = "_SelectNewMover";
                mover = null;
            } else {
                findLine: {
                    // Only lines and conics listed in the point's elements qualify as road, and
                    // setRoad rejects a second match.
                    if (mover instanceof PointElement) {
                        for (int i = 0; i < pointConstructor.lineCount(); i++) {
                            LineElement l =  pointConstructor.lineAt(i);

                            if (mover.elements.contains(l))  {
                                if  (!setRoad(l)) break findLine;
                            }
                        }
                        for (int i = 0; i < pointConstructor.conicCount(); i++) {
                            ComplexPoint l = pointConstructor.conicAt(i);
                            if  (mover.elements.contains(l)) {
                                if  (!setRoad(l)) break findLine;
                            }
                        }
                    }

                    // Lines or conics were clicked but none contains the mover. A click on empty
                    // space falls through and keeps the previous status.
                    if  (road == null && (pointConstructor.lineCount() != 0 || pointConstructor.conicCount() != 0 )) {
                        statusKey = "_RoadNotIncidentToMover";
                        toolkit.beep();
                    } else if  (road instanceof ComplexPoint)  {

                        // Conics are accepted only with a euclidean metric; otherwise the road is
                        // dropped and the mover stays selected.
                        if (!((ComplexPoint) road).euclideanMetric)  {
                            road = null;
                            toolkit.beep();
                            statusKey = "_ConicsNotSupported";
                        } else if  (road != null) {
                            dispatcher.construction.setSelected(road,true);
                        }
                    } else if  (road != null) {
                        dispatcher.construction.setSelected(road,true);
                    }
                }
            }
        }
        // && binds tighter than ||, so this runs for a complete mover and road pair or for any
        // startElement. Example: a free point picked on one click and an incident line on the next
        // leaves both set and starts the animation.
        if  (mover != null && road != null || startElement != null)  {
            statusKey = "_RunningAnimation";
            dispatcher.showStatus(Messages.get(getModeName() + statusKey));
            if (startElement == null) {
                startAnimation(mover, road);
            } else {
                PGElement element = startElement;
                // Needs an algorithm with at least two inputs: the first becomes mover, the second
                // road.
                startAnimation(element.algorithm.getInputs()[0],
                        element.algorithm.getInputs()[1]);
            }
            // Cleared so the next click starts a new pick.
            mover = null;
            road = null;
            startElement = null;
            dispatcher.construction.beginUpdate();
            statusKey="_Startup";
        }

        // Runs on every click, so the key left by the steps above, including "_Startup" after an
        // animation, is what stays shown.
        dispatcher.showStatus(Messages.get(getModeName() + statusKey));
    }

    @Override
	public final void updateStatus() {

    }



    @Override
	public final void onMouseMoved(MouseEvent e, Vec v, ViewPort d) {
    }


    /**
     * Keeps the first candidate. A second one clears mover, beeps and returns false so the caller
     * breaks out of its search, leaving no mover at all.
     */
    private boolean setMover(PGElement element) {
        if (mover == null) {
            mover = element;
            return true;
        }
        mover = null;
        statusKey="_MoverMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Same rule as setMover, applied to the road.
     */
    private boolean setRoad(PGElement l) {
        if (road == null) {
            road = l;
            return true;
        }
        road = null;
        statusKey="_RoadMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Stores the pair, builds the animation, selects it and adds a history entry with a null
     * operation; the caller clears the fields afterwards.
     */
    private void startAnimation(PGElement mover2, PGElement road2) {
        mover = mover2;
        road = road2;
        dispatcher.construction.beginUpdate();
        PathAnimator anim = createAnimation(dispatcher, mover, road);
        dispatcher.construction.setSelected(anim, true);
        dispatcher.history.add((Operation) null);
    }

    private static PathAnimator createAnimation(Dispatcher dispatcher,
                                                PGElement mover, PGElement road) {
        // Lifecycle order: init with the construction context, inputs (mover, road), run, then
        // attach the first output and register it with the updater as Animatable before finish,
        // commit and release.
        AnimationAlg alg = new AnimationAlg();
        alg.init(dispatcher.construction.getContext());
        alg.setInputs(new PGElement[]{mover, road});
        PGElement[] anim = alg.run(dispatcher);
        anim[0].onAttach(dispatcher);
        dispatcher.updater.register((Animatable) anim[0]);
        alg.finish();
        alg.commit();
        alg.release();
        // The value returned by registerElement, not anim[0] itself, is cast and returned.
        return (PathAnimator) dispatcher.registerElement(anim[0]);
    }

    /**
     * Creates an animation for the given mover and road
     */
    public static void startAnimation(PGElement mover2, PGElement road2, Dispatcher d) {
        // Unlike the private overload, no beginUpdate, selection or history entry happens here.
        createAnimation(d, mover2, road2);
    }

}
