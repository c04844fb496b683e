/*
 * Turns what mouse drags hit into an animation that moves one element along a curve. Each drag
 * picks everything under the cursor into the shared canvas selection and advances a small state
 * machine. With no mover yet, prepareSelection looks for an existing animation or a single free
 * point or line; with a mover but no road, validateMover looks for an incident line or circle.
 * Once mover and road, or an existing animation, are known, an AnimationAlg element is built,
 * registered with the animation manager and committed as one undo step, and the state resets. The
 * statusKey suffix, appended to modeKey(), picks the status text after every step.
 */
package de.telnetec.modes;

import app.replay.StatusText;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.ConicElement2;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.Selection;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class AnimationModeNew extends Mode {
    /**
     * Hit collector shared with the kernel; it is set in onDeactivate, so that reset must run
     * before the first drag.
     */
    private Selection canvas;
    /**
     * Curve the mover runs along; null until it is derived from the mover or claimed from a pick.
     */
    private PGElement road;
    /**
     * Element to be animated; a second candidate in the same pick clears it rather than replacing
     * it.
     */
    private PGElement mover;
    /**
     * Existing animation picked directly; when set, its own mover and road are reused instead of
     * the mover and road fields.
     */
    private PGElement animatedElement;
    /**
     * Suffix appended to modeKey() for the StatusText lookup, e.g. "_Startup" or "_SelectRoad".
     */
    private String statusKey = "";
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Resets the mode to its first step: clears the selection and all three picks and rebinds
     * canvas to the kernel's interaction handler before showing the startup text.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        kernel.elementManager.clearSelection();
        kernel.refreshDisplay();
        canvas = kernel.interactionHandler;
        mover = null;
        road = null;
        animatedElement = null;
        kernel.showStatusMessage(StatusText.lookup(modeKey() + "_Startup"));
    }

    @Override
    public void mouseDragged(MouseEvent event, Vec pos, DrawContext context) {
        // Collects every element at the cursor, not only the top one, so a free point and the line
        // it lies on can both come from one drag.
        context.pickAllAt(canvas, event.getX(), event.getY());
        advance(context);
    }

    @Override
    public void mouseReleased(MouseEvent event, Vec pos, DrawContext context) {
    }

    /**
     * Claims the candidate as mover only when none is held yet. A second claim in the same pass
     * clears the mover, sets "_MoverMustBeUnique", beeps and returns false so the caller stops;
     * e.g. two free points under the cursor leave mover null.
     */
    private boolean claimMover(PGElement candidate) {
        if (mover == null) {
            mover = candidate;
            return true;
        }
        mover = null;
        statusKey = "_MoverMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Same rule as claimMover for the road: the first incident curve is kept, a second one clears
     * it, beeps and reports "_RoadMustBeUnique".
     */
    private boolean claimRoad(PGElement candidate) {
        if (road == null) {
            road = candidate;
            return true;
        }
        road = null;
        statusKey = "_RoadMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Accepts an existing animation when the pick holds exactly one animation, else exactly one
     * line flagged isAnimation, else exactly one such conic, tested in that order; two hits of one
     * kind fall through to the next test.
     */
    private boolean pickSelected() {
        if (canvas.animationCount() == 1) {
            animatedElement = canvas.animation(0);
            return true;
        }
        if (canvas.lineCount() == 1 && canvas.line(0).isAnimation) {
            animatedElement = canvas.line(0);
            return true;
        }
        if (canvas.conicCount() == 1 && canvas.conic(0).isAnimation) {
            animatedElement = canvas.conic(0);
            return true;
        }
        return false;
    }

    /**
     * First step: tries an existing animation, then claims a mover among hit points and lines
     * whose algorithm is a Free, and derives or requests the road from the mover's algorithm.
     */
    private void prepareSelection() {
        statusKey = "_Startup";
        if (pickSelected()) {
            return;
        }
        for (int index = 0; index < canvas.pointCount(); index++) {
            PGElement candidate = canvas.point(index);
            // The status becomes "_PointNotFree" after every point that does not end the pass,
            // claimed or not; the line pass and the mover branches overwrite it whenever there is
            // more to say.
            if (candidate.algorithm instanceof Free && !claimMover(candidate)) {
                return;
            }
            statusKey = "_PointNotFree";
        }
        for (int index = 0; index < canvas.lineCount(); index++) {
            PGElement candidate = canvas.line(index);
            if (candidate.algorithm instanceof Free && !claimMover(candidate)) {
                return;
            }
            // Any hit line that does not end the pass leaves "_LineNotFree" as the status.
            statusKey = "_LineNotFree";
        }
        if (mover != null) {
            kernel.elementManager.setSelected(mover, true);
            // For these constrained kinds the first algorithm argument is taken as road, so mover
            // and road are both set and advance starts the animation in this same drag.
            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getArguments()[0];
                kernel.elementManager.setSelected(road, true);
                return;
            } else if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getArguments()[0];
                kernel.elementManager.setSelected(road, true);
                return;
            } else if (mover.algorithm instanceof PointOnArc) {
                road = mover.algorithm.getArguments()[0];
                kernel.elementManager.setSelected(road, true);
                return;
            } else if (mover.algorithm instanceof PointOnCircleBasis) {
                road = mover.algorithm.getArguments()[0];
                kernel.elementManager.setSelected(road, true);
                return;
            } else if (mover.algorithm instanceof Through) {
                road = mover.algorithm.getArguments()[0];
                kernel.elementManager.setSelected(road, true);
                return;
            } else if (mover.algorithm instanceof FreePoint) {
                if (mover.incidences.size() == 0) {
                    statusKey = "_PointHasNoRoad";
                    toolkit.beep();
                    kernel.elementManager.setSelected(mover, false);
                    mover = null;
                    return;
                }
                statusKey = "_SelectRoadCL";
                return;
            } else {
                statusKey = "_SelectRoad";
                return;
            }
        } else {
            // With no mover, a changed status means something was hit but nothing qualified, so
            // only that case beeps; an empty pick stays silent.
            if (!statusKey.equals("_Startup"))
                toolkit.beep();
        }
    }

    /**
     * Second step, with a mover held. Picking the mover again drops it; otherwise, for a point
     * mover, each hit line and conic among its incidences is claimed as road, at most one in
     * total.
     */
    private void validateMover() {
        if (canvas.contains(mover)) {
            kernel.elementManager.setSelected(mover, false);
            statusKey = "_SelectNewMover";
            mover = null;
            return;
        }
        if (mover instanceof PointElement) {
            for (int lineIndex = 0; lineIndex < canvas.lineCount(); lineIndex++) {
                Line candidate = canvas.line(lineIndex);
                if (mover.incidences.contains(candidate) && !claimRoad(candidate)) {
                    return;
                }
            }
            for (int conicIndex = 0; conicIndex < canvas.conicCount(); conicIndex++) {
                ConicElement2 candidate = canvas.conic(conicIndex);
                if (mover.incidences.contains(candidate)) {
                    if (!claimRoad(candidate))
                        return;
                }
            }
        }
        // Curves were hit but none is incident to the mover; the mover is kept so the next drag
        // can try again. A pick with no curves leaves the status unchanged.
        if (road == null && (canvas.lineCount() != 0 || canvas.conicCount() != 0)) {
            statusKey = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        }
        // Among conics only circles are accepted; any other conic is released again.
        if (road instanceof ConicElement2 && !((ConicElement2) road).isCircle) {
            road = null;
            toolkit.beep();
            statusKey = "_ConicsNotSupported";
            return;
        }
        if (road != null) {
            kernel.elementManager.setSelected(road, true);
        }
    }

    /**
     * Stores both picks, builds the animation on a cleared selection, selects it and closes the
     * step with one undo commit.
     */
    private void startAnimation(PGElement mover, PGElement road) {
        this.mover = mover;
        this.road = road;
        kernel.elementManager.clearSelection();
        AnimationElement animation = createAnimation(kernel, this.mover, this.road);
        kernel.elementManager.setSelected(animation, true);
        kernel.undoManager.commit((ElementListener) null);
    }

    /**
     * Builds an AnimationAlg with arguments mover then road and uses only its first created
     * element: it is attached to the kernel and registered with the animation manager before the
     * algorithm is recomputed, and the element returned by addToConstruction is cast to
     * AnimationElement.
     */
    private static AnimationElement createAnimation(ConstructionKernel view, PGElement mover, PGElement road) {
        AnimationAlg algorithm = new AnimationAlg();
        algorithm.setDefaultAppearance(view.elementManager.getDefaultAppearance());
        algorithm.setArguments(new PGElement[]{mover, road});
        PGElement[] createdElements = algorithm.createElements(view);
        createdElements[0].attachTo(view);
        view.animationManager.register((Animatable) createdElements[0]);
        algorithm.recompute();
        algorithm.invalidate();
        algorithm.getArgCount();
        return (AnimationElement) view.addToConstruction(createdElements[0]);
    }

    /**
     * Reuses the first two arguments of an existing animation's algorithm as mover and road for a
     * new animation.
     */
    private void animateElement(PGElement element) {
        startAnimation(element.algorithm.getArguments()[0], element.algorithm.getArguments()[1]);
    }

    /**
     * Runs one step per drag. After a start, picks, selection and status return to the startup
     * state, so "_RunningAnimation" is shown and then replaced by the startup text at the end.
     */
    private void advance(DrawContext context) {
        if (mover == null) {
            prepareSelection();
        } else if (road == null) {
            validateMover();
        }
        if ((mover != null && road != null) || animatedElement != null) {
            statusKey = "_RunningAnimation";
            kernel.showStatusMessage(StatusText.lookup(modeKey() + statusKey));
            if (animatedElement == null) {
                startAnimation(mover, road);
            } else
                animateElement(animatedElement);
            mover = null;
            road = null;
            animatedElement = null;
            kernel.elementManager.clearSelection();
            statusKey = "_Startup";
        }
        kernel.showStatusMessage(StatusText.lookup(modeKey() + statusKey));
    }

    @Override
    public void showStatus() {
    }

    /**
     * Creates an animation that moves {@code mover} along {@code road}.
     */
    public static void startAnimationFor(PGElement mover, PGElement road, PGElement animated,
                                         int animIndex, ConstructionKernel destParent) {
        // Builds the animation directly on the given kernel, leaving this mode's picks, selection,
        // status and undo history untouched.
        createAnimation(destParent, mover, road);
    }
}
