/*
 * Builds constructions from a chosen Definable algorithm by collecting selected elements until the
 * algorithm accepts them. Clicks and releases pick under the cursor, update the element manager's
 * selection and copy it into the local selection through syncSelection. finishDefinition then asks
 * the algorithm whether the set matches; if it does, it creates and selects the results, swaps in
 * a fresh instance of the same class and commits one undo step. setParameter must run before
 * activation, since onDeactivate, the mouse handlers and the status all use the algorithm.
 */
package de.telnetec.modes;

import app.replay.StatusText;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class Define extends Mode {

    protected Definable algorithm;
    public Class algorithmClass;

    protected Selection canvas;

    /**
     * Local copy of the chosen elements, kept in step with the element manager by syncSelection;
     * it is what the algorithm classifies and matches.
     */
    ElementSet selection = new ElementSet();
    Vector selectedList = new Vector();

    /**
     * Names handed out by legalParameters.
     */
    private static final String[] algorithmNames = new String[]{
            "algorithms.Center",
            "algorithms.PolarPoint",
            "algorithms.CircleBy3",
            "algorithms.ConicBy5",
            "algorithms.PolarLine",
            "algorithms.Transform",
            "algorithms.Conic4P1L",
            "algorithms.Conic1P4L",
            "algorithms.Conic5L",
            "algorithms.ConicParabolaPL",

            "algorithms.ConicInSquare",
            "algorithms.ConicPrincipleDirs",
            "algorithms.Evolute"
    };

    PGElement lastElement = null;

    public static String[] legalParameters() {
        return algorithmNames;
    }

    /**
     * Clears the selection only when the algorithm asks for it, so elements selected earlier can
     * complete a definition at once through the closing finishDefinition call.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();

        if (algorithm.clearsSelection())
            kernel.elementManager.clearSelection();
        selectedList.removeAllElements();
        algorithm.setDefaultAppearance(kernel.elementManager.getDefaultAppearance());
        canvas = kernel.interactionHandler;

        syncSelection();
        finishDefinition();
    }

    @Override
    public Class getParameterType() {
        return Definable.class;
    }

    @Override
    public void setParameter(Object obj) {
        // The class is kept so finishDefinition can create a new instance after each finished
        // definition.
        this.algorithm = (Definable) obj;
        algorithmClass = obj.getClass();
    }

    @Override
    public void setKernel(ConstructionKernel view) {
        super.setKernel(view);

        if (algorithm != null)
            algorithm.setDefaultAppearance(view.elementManager.getDefaultAppearance());
    }

    @Override
    public void mouseClicked(MouseEvent event, Vec pos, DrawContext context) {
        // With Shift held and an algorithm that accepts it, only the top hit is added to the local
        // set directly, without syncSelection, so elements accumulate across clicks.
        if (algorithm.acceptsShiftSelection() && event.isShiftDown()) {
            context.pickAt(canvas, event.getX(), event.getY());
            lastElement = canvas.topElement();
            if (lastElement != null) {
                kernel.elementManager.setSelected(lastElement, true);
                selection.add(lastElement);
            }
        } else {
            context.pickAt(canvas, event.getX(), event.getY());
            kernel.elementManager.selectAll(canvas);
            syncSelection();
        }
        finishDefinition();
    }

    @Override
    public void mouseReleased(MouseEvent event, Vec pos, DrawContext context) {
        context.pickAt(canvas, event.getX(), event.getY());
        // Holding Shift passes false to selectHits.
        boolean selected = !event.isShiftDown();
        kernel.elementManager.selectHits(canvas, selected);
        syncSelection();
        finishDefinition();
    }

    /**
     * Makes the local selection equal to the manager's: first adds what is missing, then removes
     * what is no longer selected there.
     */
    public void syncSelection() {
        // synchronize selection with the element manager's current selection
        ElementSet qselection = kernel.elementManager.selectionModel.getSelected();
        // add selected elements to selection
        for (int n = 0; n < qselection.size(); n++) {
            PGElement element = qselection.getElement(n);
            if (!selection.contains(element))
                selection.add(element);
        }
        // remove deselected elements from selection
        for (int n = 0; n < selection.size(); n++) {
            PGElement element = selection.getElement(n);
            if (!qselection.contains(element)) {
                selection.remove(element);
                // Steps back after a removal so the element that moved into slot n is still
                // checked.
                n--;
            }
        }
    }

    /**
     * On a match the results, not the inputs, end up selected and synced. The status always comes
     * from classifying the current selection with the current algorithm, which after a match is
     * the fresh instance.
     */
    protected void finishDefinition() {
        if (algorithm.matchesDefinition(selection)) {
            kernel.elementManager.clearSelection();
            algorithm.createFromDefinition(selection);
            algorithm.createElements(kernel);
            algorithm.recompute();
            algorithm.invalidate();
            algorithm.getArgCount();
            PGElement[] children = algorithm.getResults();
            for (int i = 0; i < children.length; i++) {
                PGElement element = kernel.addToConstruction(children[i]);
                kernel.elementManager.setSelected(element, true);
            }
            try {
                // If creating the new instance fails, the error is printed and the used instance
                // stays in place.
                algorithm = (Definable) algorithmClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (algorithm instanceof Algorithm)
                algorithm.setDefaultAppearance(kernel.elementManager.getDefaultAppearance());
            syncSelection();
            kernel.undoManager.commit((ElementListener) null);
            kernel.refreshDisplay();
        } else {
            kernel.refreshDisplay();
        }
        kernel.showStatusMessage(statusKey(algorithm.classifyDefinition(selection)));
    }

    /**
     * Appends the classification number to modeKey(); e.g. classification 2 looks up modeKey()
     * followed by "2".
     */
    public String statusKey(int number) {
        return StatusText.lookup(modeKey() + number);
    }

    @Override
    public String modeKey() {
        // Without a class the key falls back to "define", so status lookups then use "define" plus
        // the number.
        if (algorithmClass != null) {
            return "define." + algorithmClass.getName();
        } else {
            return "define";
        }
    }

    @Override
    public String describe() {
        // Needs algorithmClass to be set; combines the mode's own class name with the algorithm's.
        return getClass().getName() + "(" + algorithmClass.getName() + ")";
    }

    @Override
    public void showStatus() {
    }
}
