/*
 * Creates a measured angle between two lines chosen by dragging, with a text label showing its
 * value. The first hit line and its world point are stored; mouseMoved then tracks a hovered
 * second line and updates a bisector preview whose orientation decides the argument order. When a
 * drag hits a different second line, a hidden Meet point at their intersection becomes the vertex,
 * the Angle gets a fixed direction, and a Text naming both lines and the angle is docked near the
 * vertex. Everything is committed as one undo step before a fresh Angle is prepared.
 */
package de.telnetec.modes;

import app.replay.StatusText;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.BisectorPreview;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.LabelPlacer;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;

final public class DefineAngle extends Mode {

    /**
     * Scratch value for the determinant that decides the angle's direction.
     */
    private Complex mouseComplex = new Complex();
    private Line firstElement, secondElement;
    protected BisectorPreview markerStyle = new BisectorPreview();
    /**
     * Result of the last preview update; 1 puts the second line first in the angle's arguments.
     */
    int orientation;
    /**
     * World coordinates where the first and second lines were picked, passed to the preview.
     */
    private Vec firstPoint = new Vec(0, 0, 0), secondPoint = new Vec(0, 0, 0);

    Selection canvas;

    /**
     * Pending algorithm; replaced by a new instance after each created angle.
     */
    Angle angle;

    /**
     * Clears selection and both lines and prepares a fresh Angle; the status classifies the
     * manager's current selection.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();

        kernel.elementManager.clearSelection();
        canvas = kernel.interactionHandler;
        firstElement = secondElement = null;

        angle = new Angle();
        angle.setDefaultAppearance(kernel.elementManager.getDefaultAppearance());
        kernel.showStatusMessage(StatusText.lookup(modeKey() + angle.classifyDefinition(kernel.elementManager.selectionModel.getSelected())));
        kernel.refreshDisplay();
    }

    @Override
    public void mouseDragged(MouseEvent event, Vec pos, DrawContext context) {
        context.pickAt(canvas, event.getX(), event.getY());
        kernel.elementManager.selectAll(canvas);
        // Keeps at most one hit point, so the pick is decided by the lines.
        removeExtraSelection();
        if (canvas.lineCount() >= 1) {
            if (firstElement == null) {
                firstElement = canvas.line(0);
                context.screenToWorld(event.getX(), event.getY(), firstPoint);
            } else {
                secondElement = canvas.line(0);
                // Picking the first line again cancels both choices and the preview.
                if (firstElement == secondElement) {
                    firstElement = secondElement = null;
                    context.removeOverlay(markerStyle);
                } else {
                    context.screenToWorld(event.getX(), event.getY(), secondPoint);
                }
            }
        }

        ElementSet qselection = new ElementSet(2);
        // Needs exactly one line in this pick, so the second drag must hit a single line.
        if (canvas.lineCount() == 1 && secondElement != null) {
            kernel.elementManager.clearSelection();
            // The vertex is the lines' intersection from Meet; it is added to the construction but
            // hidden with size 0.
            Algorithm alg = new Meet();
            qselection.add(firstElement);
            qselection.add(secondElement);
            ((Definable) alg).createFromDefinition(qselection);
            PGElement cen[] = alg.createElements(kernel);
            alg.recompute();
            alg.invalidate();
            alg.getArgCount();
            PointElement centre = (PointElement) kernel.addToConstruction(cen[0]);
            if (cen[0].getAppearance() != null) {
                cen[0].getAppearance().setSize(0);
                cen[0].getAppearance().setVisible(false);
            }
            // Label offset is the vertex's point size plus 3, e.g. size 4 gives 7.
            int textAnchor = centre.getAppearance().size + 3;
            qselection.add(centre);

            // Orientation 1 from the preview swaps the lines in the arguments.
            if (orientation == 1) {
                angle.setArguments(new PGElement[]{
                        secondElement, firstElement, centre
                });
            } else {
                angle.setArguments(new PGElement[]{
                        firstElement, secondElement, centre
                });
            }
            PGElement[] children = angle.createElements(kernel);

            // The first recompute fills firstDirection and secondDirection; the determinant with
            // Vec.REFERENCE sets reversed when its real part is positive, and orientationFixed is
            // set before the second recompute.
            angle.recompute();
            angle.getArgCount();
            mouseComplex.setDeterminant(Vec.REFERENCE, angle.firstDirection, angle.secondDirection);
            angle.reversed = mouseComplex.real > 0.;
            angle.orientationFixed = true;

            angle.recompute();
            angle.invalidate();
            angle.getArgCount();

            PGElement cl = kernel.addToConstruction(children[0]);
            Text text = new Text();
            PGElement[] el = text.createElements(kernel);
            el[0].initialize(kernel);

            // The label text refers to both line names and the angle's name in the format the Text
            // algorithm reads.
            text.setText("<)@$\"" + firstElement.name + "\"@$\"" + secondElement.name + "\"= @#\"" + cl.name + "\"");

            // Docks the label at the vertex with the computed offset before the text is
            // recomputed.
            LabelPlacer.attach(text.getDockable(), centre, textAnchor);
            text.recompute();
            kernel.addToConstruction(el[0]);

            angle = new Angle();
            angle.setDefaultAppearance(kernel.elementManager.getDefaultAppearance());

            firstElement = secondElement = null;
            context.removeOverlay(markerStyle);
            kernel.undoManager.commit((ElementListener) null);
            kernel.refreshDisplay();
        } else {
            kernel.refreshDisplay();
        }
        // On success qselection holds both lines and the vertex; otherwise it is empty, so the
        // status reflects the start of a definition.
        kernel.showStatusMessage(StatusText.lookup(modeKey() + angle.classifyDefinition(qselection)));
    }

    /**
     * Deselects and drops the first hit point while more than one remains, leaving only the last.
     */
    private void removeExtraSelection() {
        while (canvas.pointCount() > 1) {
            PointElement pnt = canvas.point(0);
            kernel.elementManager.setSelected(pnt, false);
            canvas.remove(pnt);
        }
    }

    @Override
    public void mouseMoved(MouseEvent event, Vec pos, DrawContext context) {
        // Hovering only matters once the first line is chosen; that line is removed from the hits
        // so hovering it does not count as the second line.
        context.pickAt(canvas, event.getX(), event.getY());
        if (firstElement != null) {
            canvas.remove(firstElement);

            // Leaving the second line clears it and its preview; hovering exactly one other line
            // sets it and shows the preview.
            if (canvas.lineCount() != 1 && secondElement != null) {
                secondElement = null;
                context.removeOverlay(markerStyle);
            }
            if (canvas.lineCount() == 1) {
                secondElement = canvas.line(0);
                context.addOverlay(markerStyle);
            }
            if (secondElement != null && firstElement != secondElement) {
                context.screenToWorld(event.getX(), event.getY(), secondPoint);
                // The preview update returns the orientation later used for the argument order.
                orientation = markerStyle.updateMarker(context, firstElement, secondElement, firstPoint, secondPoint);
            }
        }
        kernel.refreshDisplay();
    }

    @Override
    public void mouseReleased(MouseEvent event, Vec pos, DrawContext context) {
    }

    @Override
    public void showStatus() {
    }
}
