/*
 * Builds a line/line rotation from two picked lines and a turning sense shown by a bisector
 * preview. Drag events pick: the first line hit is stored with the cursor position in firstVec, a
 * later one with secondVec, and picking the same line twice resets both. Move events treat a
 * hovered line other than the first as the candidate second line and let the preview compute sign
 * from both lines and both positions. Once the selection state matches the rotation's definition,
 * the meet point of the two lines is added, the rotation is built with that sign, its first
 * element is inserted, and a fresh rotation waits for the next pair.
 */
package de.telnetec.modes;

import app.replay.StatusText;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.BisectorPreview;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;

/*************************************************************
 * mode for creation of line/line transformations
 **************************************************************/
public final class DefineRotationLL extends Mode {
    private Line firstLine;
    private Line secondLine;
    /**
     * Preview painter; it also computes the turning sense stored in sign.
     */
    protected BisectorPreview handler = new BisectorPreview();
    /**
     * Orientation from the last computeOrientation call; 0 until a preview has run, and passed to
     * the rotation on completion.
     */
    private int sign;
    private Vec firstVec = new Vec(0.0,0.0,0.0);
    private Vec secondVec = new Vec(0.0,0.0,0.0);

    Selection selection;
    TrRotationLL rotation;

    /* call whenever mode changes */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Besides resetting the picks, this prepares the rotation object that mouseDragged tests,
        // so it runs before any drag is handled.
        selection = kernel.interactionHandler;
        kernel.elementManager.clearSelection();
        firstLine = null;
        secondLine = null;
        rotation = new TrRotationLL();
        rotation.setView(kernel.elementManager.getView());
        kernel.showStatusMessage(
                                 StatusText.translate(getKeyPrefix() + rotation.classifyDefinition(kernel.elementManager.state.snapshot())));
        kernel.refreshDisplay();
        handler.setEnabled(true);
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec p0, DrawContext port) {
        port.pick(selection, e.getX(), e.getY());
        kernel.elementManager.setSelected(selection);

        // drop surplus points from the selection
        while (selection.size() > 1) {
            // Keeps only the most recent hit: elements are dropped from the front until one is
            // left.
            PointElement p = (PointElement) selection.get(0);
            kernel.elementManager.setSelected(p, false);
            selection.remove(p);
        }

        // firstLine is taken on the first line hit; any later line hit becomes secondLine.
        if (selection.countLines() == 1) {
            if (firstLine == null) {
                firstLine = selection.getLine(0);
                port.screenToVec(e.getX(), e.getY(), firstVec);
            } else {
                secondLine = selection.getLine(0);
                port.screenToVec(e.getX(), e.getY(), secondVec);
                if (firstLine == secondLine) {
                    firstLine = null;
                    secondLine = null;
                    port.removePainter(handler);
                }
            }
        }

        // The completion test runs on a snapshot of the element manager's state, not on firstLine
        // and secondLine.
        ElementSet points = kernel.elementManager.state.snapshot();
        if (selection.countLines() == 1
            && rotation.matchesDefinition(points)) { // definition complete
            kernel.elementManager.clearSelection();

            // The two lines of the snapshot go to Meet, and the resulting point is added to the
            // set, so the rotation is defined from two lines and their meet.
            PGElement[] sel = new PGElement[2];
            sel[0] = points.getLine(0);
            sel[1] = points.getLine(1);
            PGElement p = kernel.runAlgorithm(new Meet(), sel, false);

            points.add(p);

            // sign comes from the last mouse move and is set before the rotation is created from
            // the set.
            rotation.orientation = sign;
            rotation.createFromDefinition(points);
            PGElement[] el = rotation.createElements(kernel);
            rotation.recompute();
            rotation.invalidate();
            rotation.getArgCount();
            kernel.insertElement(el[0]);

            // A new rotation replaces the used one, so the next classification and match test
            // start from scratch.
            rotation = new TrRotationLL();
            rotation.setView(kernel.elementManager.getView());
            firstLine = null;
            secondLine = null;
            port.removePainter(handler);

            kernel.undoManager.setElementListener((ElementListener) null);
            kernel.refreshDisplay();
        } else {
            kernel.refreshDisplay();
        }
        // The status key suffix comes from the current rotation's classification; after a
        // completion that is the fresh rotation.
        kernel.showStatusMessage(
                                 StatusText.translate(getKeyPrefix() + rotation.classifyDefinition(points)));
    }

    /* call when mouse moved */
    @Override
    public void mouseMoved(MouseEvent e, Vec p0, DrawContext port) {
        port.pick(selection, e.getX(), e.getY());
        if (firstLine != null) {
            // The first line is removed from the hover hits so that hovering it again never counts
            // as the second line.
            selection.remove(firstLine);
            if (selection.countLines() != 1) {
                if (secondLine != null) {
                    secondLine = null;
                    port.removePainter(handler);
                }
            }
            if (selection.countLines() == 1)
                secondLine = selection.getLine(0);

            if (firstLine != null && secondLine != null && firstLine != secondLine) {
                port.screenToVec(e.getX(), e.getY(), secondVec);
                // The cursor's current position replaces secondVec, so the preview's sense follows
                // the mouse until the next drag fixes it.
                sign = handler.computeOrientation(port, firstLine, secondLine, firstVec, secondVec);

                port.addPainter(handler);
            }
        }
        kernel.refreshDisplay();
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec p0, DrawContext port) {
    }

    /* show status */
    @Override
    public void showStatus() {
    }
}
