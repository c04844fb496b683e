/*
 * Builds new elements through a Definable chosen by setArgument. The mode mirrors the
 * construction's selection into its own ordered ElementSet. Whenever the Definable accepts that
 * set, it is run and its outputs are registered and selected. After each definition a fresh
 * Definable of the same class is made by reflection, so one activation can define several elements
 * in turn. Activation, mouse moves and releases all end in applyDefinition, which also refreshes
 * the display and shows a status chosen by the Definable's index for the current selection.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Operation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * <p>
 *  
 * A Mode that realizes two things
 * 
 * -allows the user to define new elements (angle, circle by 3, etc)
 * 
 * -visually selects a element suitable as argument for the elements to be
 * defined
 * </p>
 */
public class Define extends BaseMode {

    /**
     * Algorithm names accepted as parameters of this mode
     */
    private static final String legalParameterNames[] = {
            "algorithms.Center", "algorithms.PolarPoint",
            "algorithms.CircleBy3", "algorithms.ConicBy5",
            "algorithms.PolarLine", "algorithms.Transform",
            "algorithms.Conic4P1L", "algorithms.Conic1P4L",
            "algorithms.Conic5L", "algorithms.ConicParabolaPL",
            "algorithms.ConicInSquare", "algorithms.ConicPrincipleDirs",
            "algorithms.Evolute" };

    /**
     * The algorithm that is defined by this mode
     */
    private Definable definable;
    /**
     * Ordered arguments for definable; syncSelection keeps it matching the construction's
     * selection, and shift-releases add to it directly.
     */
    private ElementSet selection = new ElementSet();

    private PointConstructor pointConstructor;
    private Vector selectedElements = new Vector();

    private PGElement hovered = null;

    /**
     * Set only by setArgument. It is used to create the fresh Definable after each definition and
     * to build the class name and signature.
     */
    private Class definableClass;

    @Override
    public final int getLevel() {
	// Needs setArgument to have run first.
	return definable.getArgumentCount();
    }

    public static String[] legalParameters() {
	// Returns the shared array itself, so a caller changing it changes it for every later caller.
	return legalParameterNames;
    }

    /**
     * Init this mode to receive user events and updates definable with current
     * construction context.
     */
    @Override
    public final void onActivate() {
	super.onActivate();

	// A pending update is opened only when the definable asks for one.
	if (definable.needsUpdate())
	    dispatcher.construction.beginUpdate();

	selectedElements.removeAllElements();
	definable.init(dispatcher.construction.getContext());

	pointConstructor = dispatcher.scene;

	// Syncing and applying right away means a selection that already fits the definable is defined
	// on activation.
	syncSelection();
	applyDefinition();
    }

    @Override
    public final Class getArgumentType() {
	return Definable.class;
    }

    @Override
    public final void setArgument(Object a) {
	definable = (Definable) a;
	// The class is kept for newInstance, which needs an accessible no-argument constructor.
	definableClass = a.getClass();
    }

    @Override
    public final void setPort(Dispatcher dispatcher) {
	super.setPort(dispatcher);
	// definable is still null if setArgument has not run yet.
	if (definable != null) {
	    definable.init(dispatcher.construction.getContext());
	}
    }

    @Override
    public final void onMouseReleased(MouseEvent mouseEvent, Vec coords,
	    ViewPort drawingView) {
	// With multiple arguments allowed, a shift-release adds the hovered element to both selections
	// without toggling, so several elements can be gathered.
	if (definable.allowsMultiple() && mouseEvent.isShiftDown()) {
	    drawingView.drawAt(pointConstructor, mouseEvent.getX(),
		    mouseEvent.getY());

	    hovered = pointConstructor.getHovered();
	    if (hovered != null) {
		dispatcher.construction.setSelected(hovered, true);
		selection.add(hovered);
	    }
	} else {
	    drawingView.drawAt(pointConstructor, mouseEvent.getX(),
		    mouseEvent.getY());
	    // Otherwise the picked element's selection is toggled and the local set is re-synced.
	    dispatcher.construction.toggleSelect(pointConstructor);
	    syncSelection();
	}

	applyDefinition();
    }

    @Override
    public final void onMouseMoved(MouseEvent mouseEvent, Vec argVec,
	    ViewPort drawingView) {
	drawingView.drawAt(pointConstructor, mouseEvent.getX(),
		mouseEvent.getY());
	// The shift key flips the flag passed to selectPicked.
	boolean select = !(mouseEvent.isShiftDown());
	dispatcher.construction.selectPicked(pointConstructor, select);
	syncSelection();

	applyDefinition();
    }

    private void syncSelection() {
	ElementSet selected = dispatcher.construction.selection.getSelected();
	// Two passes: first append elements newly selected in the construction, then drop those no
	// longer selected, keeping the order of those that stay. Example: selection [A,B,C] and
	// selected [C,D] give [A,B,C,D], then [C,D].
	for (int i = 0; i < selected.size(); i++) {
	    PGElement e = selected.get(i);
	    if (!selection.contains(e)) {
		selection.add(e);
	    }
	}
	for (int i = 0; i < selection.size(); i++) {
	    PGElement e = selection.get(i);
	    if (!selected.contains(e)) {
		selection.remove(e);
		// Removal shifts later entries left, so the same index is checked again.
		i--;
	    }
	}
    }

    private void applyDefinition() {

	if (definable.canDefine(selection)) {
	    // The whole lifecycle of set arguments, attach, finish, commit and release runs inside one
	    // update.
	    dispatcher.construction.beginUpdate();

	    definable.setArguments(selection);
	    definable.attach(dispatcher);
	    definable.finish();
	    definable.commit();
	    definable.release();

	    PGElement[] newElements = definable.getOutputs();
	    for (int i = 0; i < newElements.length; i++) {
		// The element returned by registerElement is the one selected.
		PGElement n = dispatcher.registerElement(newElements[i]);
		dispatcher.construction.setSelected(n, true);
	    }

	    try {
		// A fresh instance keeps the next definition from reusing this one's state; if creation
		// fails the trace is printed and the used instance stays.
		definable = (Definable) definableClass.newInstance();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    if (definable instanceof Algorithm) {
		// Only instances that are Algorithms get the construction context here.
		definable.init(dispatcher.construction.getContext());
	    }
	    syncSelection();
	    // The history entry for the definition has a null operation.
	    dispatcher.history.add((Operation) null);
	}
	Dispatcher.displayUpdater.refresh(dispatcher);
	// Shown on every call, whether or not anything was defined.
	dispatcher.showStatus(Messages.get(getModeName()
		+ definable.getIndex(selection)));
    }

    @Override
	public final void updateStatus() {

    }

    @Override
    public final String getClassName() {
	if (definableClass != null) {
	    return "define." + definableClass.getName();
	}
	return "define";
    }

    @Override
	public final String getSignature() {
    	// Unlike getClassName this has no null check, so it needs setArgument first.
    	return getClass().getName() + "(" + definableClass.getName() + ")";
        }
    
}
