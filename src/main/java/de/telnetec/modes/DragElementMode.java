/*
 * Drags a free point by taking it out of the construction and reloading everything that depends on
 * it from a serialized string, with a table of names. On press, the dependents are written to
 * text. Unless shift is held, the point is deleted and its dependent algorithms extracted. The
 * text is then reloaded and the point looked up again by name. Each move maps the cursor, shifted
 * by the grab offset, to a position, moves the Free point and reruns it. The click ends the drag.
 * The point is either replaced by a new element built from what lies under it or merged into a
 * point it lands on. The dependents are then reloaded against it and the change added to history.
 */
package de.telnetec.modes;

import app.ui.ConstructionFiles;
import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Free;
import de.telnetec.geometry.ChangeAction;
import de.telnetec.ports.IconHandle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.IconHandle;
import de.telnetec.ports.PointConstructor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>
 * A mode for dragging <i>free</i> points around on the canvas.
 * </p>
 * 
 * <p>
 * The elements depending on the dragged point are written out and
 * loaded again, so that they follow the point.
 * </p>
 */

public final class DragElementMode extends BaseMode {

    private static final SharedErrorLog logger = SharedErrorLog.getInstance();

    /**
     * Screen offset from the cursor to the point at press, added to later cursor positions so the
     * point keeps its grab distance.
     */
    private int offsetX, offsetY;
    /**
     * Null when no drag is in progress, which makes moves and clicks do nothing.
     */
    private PointElement selected;
    private IconHandle pickType;
    private IconHandle dragHandler;
    /**
     * Undo entry built at press; null when shift was held.
     */
    private ChangeAction changeAction;
    /**
     * Hits under the cursor, refilled on each move and read by the click.
     */
    private ArrayList hitList = new ArrayList();
    private Vec tmpVec = new Vec(0.0, 0.0, 0.0);

    @Override
    public final int getLevel() {
        return 2;
    }

    @Override
    public final void onMousePressed(MouseEvent mouseEvent, Vec argVec,
            ViewPort drawingView) {
        BasePort hovered = drawingView.getDrawableByType(pickType,
                mouseEvent.getX(), mouseEvent.getY());
        if (hovered == null || !(hovered.target instanceof PointElement)
                || !(hovered.target.algorithm instanceof Free)) {
            selected = null;
        } else {
            // Only free points are picked: only they have a dependents list, and a drag moves them.
            selected = (PointElement) hovered.target;

            Point point = new Point();
            drawingView.hitTestPoint(selected.position, point);
            // Example: a point drawn at (100,50) and pressed at (104,47) gives an offset of
            // (-4,3).
            offsetX = point.x - mouseEvent.getX();
            offsetY = point.y - mouseEvent.getY();

            String selectedName = selected.name;
            ArrayList dependents = dispatcher.construction.getDependents(
                    selected);
            // The reload name table maps each dependent element's name to itself, without the
            // dragged point's name.
            Hashtable ht = collectNames(dependents);
            ht.remove(selected.name);

            // The point's expression is parsed only for the write and cleared right after it.
            selected.parseExpression(dispatcher.construction.getContext());

            String dependentsString = writeElements(dependents, new ArrayList());
            selected.clearExpression();

            if (!mouseEvent.isShiftDown()) {
                // Without shift, the point's own algorithm is taken out of the list, the rest are
                // extracted and the point is deleted. A ValueEvent for the old name goes first in
                // the undo action.
                dependents.remove(selected.algorithm);
                ArrayList al = dispatcher.extractAlgorithms(dependents, ht);
                dispatcher.construction.setSelected(selected, false);
                dispatcher.deleteElement(selected);

                al.add(0, new ValueEvent(selectedName, selected));

                changeAction = new ChangeAction(al, dispatcher);
            } else
                changeAction = null;

            try {
                // Reloading recreates the dependents; a failure is logged with the written string
                // and the drag continues.
                ConstructionFiles.loadConstruction(dispatcher,
                        dependentsString, false, ht);
            } catch (Exception e) {
                logger.logErrorWithTrace("could not load dependentAsString", e);
                SharedErrorLog.logError("dependentAsString = " + dependentsString);
            }

            dispatcher.refreshPorts();
            // The point is fetched again by name, because the object held before the reload may no
            // longer be the one in the construction.
            selected = (PointElement) dispatcher.construction
                    .getElementByName(selectedName);

            // Filter handed to selectCollection on every move.
            dragHandler = new ExcludeElementFilter(selected, dispatcher.construction);
        }
    }

    private static Hashtable collectNames(ArrayList v) {
        // Maps each non-null element name of every algorithm to itself, so duplicates collapse
        // into one entry. Every list entry must be an Algorithm or the cast fails.
        Hashtable ht = new Hashtable();
        for (Algorithm algorithm : (ArrayList<Algorithm>) v) {
            PGElement[] elements = algorithm.getElements();
            for (PGElement element : elements) {
                String name = element.name;
                if (name != null) {
                    ht.put(name, name);
                }
            }
        }
        return ht;
    }

    public static void clearTable(Hashtable table) {
    }

    @Override
    public final void onMouseMoved(MouseEvent mouseEvent, Vec argVec,
            ViewPort drawingView) {
        if (selected != null) {
            hitList.clear();
            // Hit-testing at the offset position makes the snap candidates match where the point
            // is drawn.
            drawingView.selectCollection(hitList, dragHandler,
                    mouseEvent.getX() + offsetX, mouseEvent.getY() + offsetY);
            dispatcher.construction.updateSelection(hitList);
            drawingView.mapCoordinates(mouseEvent.getX() + offsetX,
                    mouseEvent.getY() + offsetY, argVec);
            // The ready flag is cleared when isConstructible accepts the hits. tmpVec, passed to
            // it with argVec, is the position the Free point then moves to.
            selected.appearance
                    .setReady(!PointConstructor.isConstructible(hitList, argVec,
                            tmpVec));

            ((Free) selected.algorithm).moveTo(selected, tmpVec);

            dispatcher.runCommand((Free) selected.algorithm);
        }
    }

    @Override
    public final void onMouseClicked(MouseEvent mouseEvent, Vec argVec,
            ViewPort drawingView) {
        if (selected != null) {
            // The final move brings hitList and argVec up to date with the click position.
            onMouseMoved(mouseEvent, argVec, drawingView);

            dispatcher.construction.setElementState(hitList, false);
            ArrayList dependents = dispatcher.construction.getDependents(
                    selected);
            Hashtable ht = collectNames(dependents);

            // A point under the cursor turns the drag into a merge: the name table sends the
            // dragged point's name to that point, so the dependents reload onto it. Otherwise a
            // new element is built from the hits at argVec, taking the dragged point's name and
            // appearance.
            PointElement snapTarget = PointConstructor.firstPoint(hitList);
            ArrayList keepList = new ArrayList();

            PGElement newElement = null;
            if (snapTarget == null) {
                newElement = dispatcher.scene.createFromSelection(
                        hitList, argVec, dispatcher.construction.getContext());
                newElement.name = selected.name;
                newElement.appearance = selected.appearance;
                // keepList is passed to writeElements as its written-elements list.
                keepList.add(selected);
            } else {
                ht.put(selected.name, snapTarget.name);
            }

            String dependentsString = writeElements(dependents, keepList);

            dependents.remove(selected.algorithm);

            dispatcher.extractAlgorithms(dependents, ht);
            dispatcher.deleteElement(selected);
            // Cleared so later moves and clicks are ignored until the next press.
            selected = null;

            dispatcher.history.commit();

            if (newElement != null) {
                String name = newElement.name;
                PGElement registered = dispatcher.registerElement(newElement);

                // If registration leaves the name null, the element is renamed to the saved name.
                // Otherwise the table maps the old name to the registered one, so the dependents
                // bind to it.
                if (newElement.name == null) {
                    dispatcher.construction.renameElement(registered, name);
                    newElement.name = registered.name;
                } else {
                    ht.put(newElement.name, registered.name);
                }
            }

            // Unlike at press, a reload failure here is not caught.
            ConstructionFiles.loadConstruction(dispatcher,
                    dependentsString, false, ht);

            // changeAction is null if shift was held at press.
            dispatcher.history.add(changeAction);
            dispatcher.refreshPorts();
        }
    }

    private String writeElements(ArrayList dependents,
            ArrayList writtenElements) {
        // Prepares the construction and each dependent after the first, then writes the dependents
        // and animations into one string for loadConstruction. writtenElements is passed to both
        // writers: empty from the press, holding the dragged point from the click.
        dispatcher.construction.prepareWrite();
        for (int i = 1; i < dependents.size(); i++) {
            Algorithm algorithm = (Algorithm) dependents.get(i);
            algorithm.prepare(true, dispatcher.construction);
        }
        StringWriter stringwriter = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stringwriter);
        dispatcher.construction.writeConstruction(printwriter, dependents,
                writtenElements);
        // Printed to standard output on every write.
        System.out.println("written elements writtenElements = "
                + writtenElements);
        dispatcher.animationManager.writeAnimations(
                printwriter, writtenElements);
        return stringwriter.toString();
    }

}
