/*
 * Adds an angle mark from three clicked points. Each click toggles the selection of what lies
 * under the cursor and feeds the first hit point into the sequence A, B, C; repeated points step
 * back. A third distinct point builds an AngleMark with B as its first argument, adds it to the
 * construction, commits the undo step and selects the mark. A fresh AngleMark is then prepared for
 * the next three clicks.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.AngleMark;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.BisectorPreview;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;

final public class DefineAngleMark extends BaseMode {

    private Complex mouseComplex = new Complex();
    private LineElement firstElement, secondElement;
    private PointElement elementA, elementB, elementC;
    protected BisectorPreview markerStyle = new BisectorPreview();

    private Vec pointA = new Vec(0, 0, 0), pointB = new Vec(0, 0, 0);
    private Vec pointC = new Vec(0, 0, 0), pointD = new Vec(0, 0, 0);
    private Vec pointE = new Vec(0, 0, 0);

    PointConstructor selection;

    private boolean swapped = false, armed = false;

    /**
     * Pending algorithm, replaced after each finished mark.
     */
    AngleMark angleMark;

    /**
     * Clears selection and picks and shows status message 0.
     */
    @Override
    public void onActivate() {
        super.onActivate();

        kernel.elementManager.clearSelection();
        selection = kernel.interactionHandler;
        firstElement = secondElement = null;

        angleMark = new AngleMark();
        angleMark.setView(kernel.elementManager.getDefaultAppearance());
        kernel.showStatusMessage(Messages.get(getClassName() + 0));
        kernel.refreshDisplay();
    }

    /**
     * Clicks with no point hit are ignored.
     */
    private void handleSelection(ViewPort context) {
        if (selection.pointAt(0) == null) return;

        if (elementA == null) {
            elementA = selection.pointAt(0);
        } else {
            if (elementB == null) {
                elementB = selection.pointAt(0);
                // Choosing A again as B resets both.
                if (elementB == elementA) {
                    elementB = elementA = null;
                    armed = false;
                }
            } else {
                if (elementC == null) {
                    elementC = selection.pointAt(0);
                    // Choosing B again as C undoes B only, keeping A; choosing A as C restarts
                    // from nothing.
                    if (elementC == elementB) {
                        elementB = elementC = null;
                    } else {
                        if (elementC == elementA) {
                            elementB = elementA = elementC = null;
                            armed = false;
                        } else {

                            // Order is B, A, C, so clicks P, Q, R give arguments Q, P, R: the
                            // second click is passed first.
                            angleMark.setElements(new PGElement[]{
                                    elementB, elementA, elementC
                            });
                            angleMark.recompute();
                            angleMark.invalidate();
                            angleMark.getArgCount();

                            // get the angle mark
                            PGElement[] children = angleMark.createElements(kernel);
                            PGElement cl = kernel.addToConstruction(children[0]);

                            // reset algorithm
                            angleMark = new AngleMark();
                            angleMark.setView(kernel.elementManager.getDefaultAppearance());

                            // Inputs are deselected before the picks are cleared, and only the new
                            // mark is selected after the commit.
                            kernel.elementManager.setSelected(elementA, false);
                            kernel.elementManager.setSelected(elementB, false);
                            kernel.elementManager.setSelected(elementC, false);

                            elementA = elementB = elementC = null;

                            // reset display
                            context.removeOverlay(markerStyle);
                            kernel.undoManager.commit((Operation) null);
                            kernel.elementManager.setSelected(cl, true); // select result

                            swapped = false;
                            armed = false;
                        }
                    }
                }
            }
        }
        kernel.refreshDisplay();
    }

    @Override
    public void onMouseClicked(MouseEvent event, Vec pos, ViewPort context) {
        // Because selection toggles, a second click on a point also deselects it in the manager.
        context.pickAt(selection, event.getX(), event.getY());
        kernel.elementManager.toggleSelect(selection);
        handleSelection(context);
    }

    @Override
    public void onMouseDragged(MouseEvent event, Vec pos, ViewPort context) {
    }

    @Override
    public void onMouseMoved(MouseEvent event, Vec pos, ViewPort context) {
    }

    @Override
    public void updateStatus() {
    }
}
