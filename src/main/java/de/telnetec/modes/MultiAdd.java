/*
 * Two-step construction mode for a Constructible class given through setArgument. createAlgorithm
 * instantiates the class and uses its getMode value to prepare ElementPicker preview elements. In
 * mode 0 the first point is picked or created at the press, in mode 1 a picked line is the first
 * argument, and mode 2 has no first pick. A press shows the previews and the algorithm's preview
 * results, and moves drive the second picker. A click after a move registers new arguments, runs
 * compute/attach/finish, registers and selects the results, records history and prepares a fresh
 * algorithm. On activation a current selection the algorithm accepts is turned into results at
 * once.
 */
package de.telnetec.modes;

import app.ui.Messages;
import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.ElementPicker;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class MultiAdd extends BaseMode {

	private static final SharedErrorLog logger = SharedErrorLog.getInstance();

	/**
	 * True when the first argument is a new element that the click must register, false when an
	 * existing element was picked.
	 */
	protected boolean firstStep = true;
	protected boolean secondStep = true;
	protected PGElement firstElement;
	protected PGElement secondElement;
	protected Constructible algorithm;
	public Class algorithmClass;
	private int mode;
	protected ElementPicker firstBuilder;
	protected ElementPicker secondBuilder;
	/**
	 * Whether the press produced a usable start; while false, moves and clicks do nothing.
	 */
	protected boolean ready;
	protected PointConstructor pickList;
	/**
	 * Set by any move; a click with no move since the press cancels instead of constructing.
	 */
	protected boolean dragging;

	/** set by subclasses that check the picked target, e.g. the regular polygon */
	protected boolean hasValidTarget;

	private static final String[] legalAlgorithms = {
		"algorithms.Join",
		"algorithms.Parallel",
		"algorithms.Orthogonal",
		"algorithms.CircleMP",
		"algorithms.Mid",
		"algorithms.Segment"
	};

	public static String[] legalParameters() {
		return legalAlgorithms;
	}
	
	protected void createAlgorithm() {
		if (dispatcher == null)
			return;

		try {
			Constructible oldAlgo = algorithm;
			// Needs an accessible no-argument constructor. On failure the error is logged and the
			// previous algorithm, mode and pickers stay.
			algorithm = (Constructible) algorithmClass.newInstance();
		} catch (Exception e) {
			logger.logErrorWithTrace("could not instantiate" + algorithmClass, e);
			return;
		}
		
		algorithm.setModel(dispatcher.construction.getModel());
		pickList = dispatcher.scene;
		// The mode decides how the first argument is obtained at the press.
		mode = algorithm.getMode();

		switch (mode) {
		case 0:
			// Mode 0 gives both arguments a picker preview, the second limited to the target type;
			// ready is true at once because every press places the first point.
			firstBuilder = new ElementPicker();
			firstElement = firstBuilder.createElements(dispatcher)[0];

			secondBuilder = new ElementPicker();
			secondBuilder.setTargetType(algorithm.getTargetType());
			secondElement = secondBuilder.createElements(dispatcher)[0];
			ready = true;
			break;

		case 1:
		case 2:
			firstBuilder = null;
			firstElement = null;

			// Modes 1 and 2 keep no first preview, and ready waits for a press.
			secondBuilder = new ElementPicker();
			secondBuilder.setTargetType(algorithm.getTargetType());
			secondElement = secondBuilder.createElements(dispatcher)[0];
			
			ready = false;
			break;
		} 
	}

	@Override
	public void onMousePressed(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		dragging = false;

		dispatcher.construction.clearSelection();
		algorithm.setModel(dispatcher.construction.getModel());

		switch (mode) {
		case 0:
			((PointElement) firstElement).setLocation(mouseVec);
			firstBuilder.setView(vp);
			firstBuilder.setContext(dispatcher);
			firstBuilder.moveTo(mouseVec);
			firstBuilder.compute();

			// check what element was selected and create a new one, if
			// necessary
			if (!firstBuilder.hasResult() || !acceptsPick(firstBuilder)) {
				firstElement = firstBuilder.pickElement(dispatcher.construction.getModel());
				dispatcher.addElement(firstElement);
				onElementStep(firstElement, 0);
				firstStep = true;
			} else {
				firstElement = firstBuilder.getResult();

				// An existing hidden element is made visible, and the ports are refreshed.
				if (!firstElement.isVisible()) {
					if (firstElement != null)
						firstElement.setVisible(true);
					dispatcher.ports.refresh();
				}

				firstStep = false;
			}
			break;
		case 1:
			vp.drawAt(pickList, evt.getX(), evt.getY());
			// Mode 1 needs exactly one line under the press; otherwise the press returns with
			// ready false.
			ready = pickList.lineCount() == 1;

			if (!ready)
				return;
			firstElement = pickList.getLine(0);
			firstStep = false;
			break;
		case 2:
			vp.drawAt(pickList, evt.getX(), evt.getY());
			// Mode 2 leaves the first argument as it is, which createAlgorithm sets to null.
			ready = true;
			break;
		}

		secondBuilder.setView(vp);
		secondBuilder.setContext(dispatcher);
		secondBuilder.moveTo(mouseVec);
		secondBuilder.compute();

		secondStep = true;
		// The second preview is added on each press and both slots become arguments, so the
		// algorithm's preview results show at once.
		dispatcher.addElement(secondElement);
		onElementStep(secondElement, 1);

		ElementSet args = new ElementSet();
		args.add(firstElement);
		args.add(secondElement);
		algorithm.setArguments(args);

		PGElement[] previews = algorithm.createElements(dispatcher);
		for (int i = 0; i < previews.length; i++) {
			PGElement e = previews[i];
			dispatcher.addElement(e);
			onElementAdded(e);
		}
		dispatcher.resetConstruction();
	}

	boolean acceptsPick(ElementPicker ps) {
		return true;
	}

	protected void onElementAdded(PGElement element) {
	}

	protected void onElementStep(PGElement e, int step) {
	}

	@Override
	public void onMouseMoved(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		// Only a ready press lets moves drive the second picker, but dragging is set on every
		// move.
		if (secondElement != null && ready) {
			secondBuilder.moveTo(mouseVec);
			dispatcher.resetConstruction();
		}
		dragging = true;
	}

	@Override
	public void onMouseClicked(MouseEvent evt, Vec mouseVec, ViewPort vp) {

		// A click after a move completes the construction. The second argument is resolved,
		// previews are cleared and degenerate pairs are rejected before the new arguments are
		// registered and the algorithm runs.
		if (ready && dragging) {
			onMouseMoved(evt, mouseVec, vp);

			// When a subclass enables step 2, a new second element is always created; otherwise an
			// empty pick creates one and an existing hit is reused.
			if (isStepEnabled(2)) {
				dispatcher.construction.getModel();

				secondElement = secondBuilder.createNew();
				secondStep = true;

				secondElement.algorithm.compute();
			} else if (!secondBuilder.hasResult()) {
				secondElement = secondBuilder.pickElement(dispatcher.construction.getModel());
				secondStep = true;

				secondElement.algorithm.compute();
			} else {
				secondElement = secondBuilder.getResult();

				if (!secondElement.isVisible()) {
					if (secondElement != null)
						secondElement.setVisible(true);
					dispatcher.ports.refresh();
				}

				secondStep = false;
			}
			dispatcher.clearConstruction();

			// Outside mode 2 both arguments are read as Segment2. Coinciding positions or the same
			// element abort and reset the algorithm, without recording history.
			if (mode != 2
					&& (((Segment2) firstElement).position
							.coincides(((Segment2) secondElement).position) || firstElement == secondElement)) {
				secondElement = null;
				firstElement = null;
				createAlgorithm();
				Dispatcher.displayUpdater.repaint(dispatcher);
				return;
			}

			// A new first element is registered and may be adjusted by a subclass; then the
			// drawables are reloaded and the second picker is moved and recomputed once more.
			if (firstStep && firstElement != null) {
				firstElement.appearance = ColorInfo.DEFAULT;
				firstElement = dispatcher.registerElement(firstElement);
				firstElement = adjustElement(firstElement, 0);
				vp.reloadDrawables();
				secondBuilder.moveTo(mouseVec);
				dispatcher.resetConstruction();
			}

			if (secondStep && secondElement != null) {
				secondElement.appearance = ColorInfo.DEFAULT;
				secondElement = dispatcher.registerElement(secondElement);
				secondElement = adjustElement(secondElement, 1);
			}

			// In mode 2 with a null first element, only identity with the second element is
			// checked.
			if (firstElement != secondElement
					&& (firstElement == null || !((Segment2) firstElement).position
							.coincides(((Segment2) secondElement).position))) {
				
				ElementSet args = new ElementSet();
				args.add(firstElement);
				args.add(secondElement);
				algorithm.setArguments(args);
				algorithm.compute();
				algorithm.attach();
				algorithm.finish();

				// Each result gets the default appearance and passes through onElementRemoved
				// before and onElementCreated after registration. The element returned by
				// registration is the one selected and refreshed.
				PGElement[] results = algorithm.getResults();
				ArrayList newElements = new ArrayList(results.length);
				for (int i = 0; i < results.length; i++) {
					PGElement e = results[i];
					e.appearance = ColorInfo.DEFAULT;

					onElementRemoved(e);
					PGElement el = dispatcher.registerElement(e);
					onElementCreated(el);

					newElements.add(el);
					el.algorithm.refresh();
				}

				dispatcher.construction.selectElements(newElements, true);
			}

			// History is recorded and a fresh algorithm is created after each completed click,
			// even when the check above skipped the construction.
			dispatcher.history.record((Operation) null);

			Dispatcher.displayUpdater.repaint(dispatcher);
			createAlgorithm();
		}

		// A click without a move releases the picker and resets the algorithm, cancelling the
		// pending step.
		if (!dragging && ready) {
			secondBuilder.release();
			dispatcher.clearConstruction();
			Dispatcher.displayUpdater.repaint(dispatcher);
			createAlgorithm();
		}
	}

	protected boolean isStepEnabled(int step) {
		return false;
	}

	protected void onElementRemoved(PGElement pElement) {
	}

	protected void onElementCreated(PGElement pElement) {
	}

	// this implementation does nothing, subclasses can overwrite this stuff
	protected PGElement adjustElement(PGElement e, int i) {
		return e;
	}

	@Override
	public String getClassName() {
		return "multiadd." + algorithmClass.getName();
	}

	@Override
	public String getSignature() {
		return getClass().getName() + "(" + algorithmClass.getName() + ")";
	}

	@Override
	public void onActivate() {
		super.onActivate();

		// The algorithm is created only once; later activations reuse it and only run
		// applyAlgorithm.
		if (algorithm == null)
			createAlgorithm();

		applyAlgorithm();
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();
	}

	@Override
	public Class getArgumentType() {
		return Class.class;
	}

	@Override
	public void setArgument(Object info) {
		SharedErrorLog log = logger;
		new StringBuilder("set class info ").append(info).toString();
		// Only stores the class; it takes effect when createAlgorithm runs next, which onActivate
		// does only while no algorithm exists.
		algorithmClass = ((Class) info);
	}

	@Override
	public final void onMouseReleased(MouseEvent evt, Vec mouseVec, ViewPort vp) {
		// A release selects what is picked under the pointer, apart from the click logic.
		vp.drawAt(pickList, evt.getX(), evt.getY());
		dispatcher.construction.selectPicked(pickList);
	}

	/**
	 * Runs the algorithm once on an accepted selection and adds each registered result to the
	 * selection. A new instance then replaces the used one; if instantiation fails, the stack
	 * trace is printed and the used instance stays.
	 */
	protected void applyAlgorithm() {
        ElementSet args = this.dispatcher.construction.selection.toArguments();
        if (algorithm.accepts(args)) {
            this.algorithm.createElements(this.dispatcher);
            algorithm.setArguments(args);
            algorithm.compute();
            algorithm.attach();
            algorithm.finish();
            PGElement elms[] = algorithm.getResults();
            for (int i = 0; i < elms.length; i++) {
                PGElement e = this.dispatcher.registerElement(elms[i]);
                this.dispatcher.construction.addToSelection(e);
            }

            // replace the used algorithm with a fresh instance
            try {
            		algorithm = (Constructible) algorithmClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            algorithm.setModel(this.dispatcher.construction.getModel());
            this.dispatcher.history.record((Operation) null);
            Dispatcher.displayUpdater.repaint(this.dispatcher);
        }
	}

	@Override
	public final void updateStatus() {
		dispatcher.showStatus(Messages.getString(getMessageKey()));
	}
	
}
