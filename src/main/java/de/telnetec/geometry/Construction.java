/*
 * Keeps a geometric construction: the registered elements and their algorithms, a label table,
 * dependency lists for free algorithms, candidate proofs and the current selection. Elements enter
 * through addElementChecked or insertElement, which names them, registers their algorithm, records
 * which free algorithms each new algorithm reaches (propagate, markReachable, updateDependencies)
 * and runs the prover to find equal or incident elements. removeElement reverses this by clearing
 * the element's name and pruning every algorithm none of whose elements is still registered under
 * its label. Selection changes collect changed elements in two shared buffers, cleared at the
 * start of each change, and hand them to the registered views. stateHolder holds the current
 * ConstructionContext, and this object observes it so that a context change disables the basis
 * stored by setStep.
 */
package de.telnetec.geometry;

import app.ui.Messages;
import app.ui.Preferences;
import app.ui.ScriptWriter;
import app.ui.ObservableBoolean;
import app.ui.ObservableObject;
import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.EqualityTest;
import de.telnetec.algorithms.Incidence;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.ConicPart;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.Text;
import de.telnetec.api.CindyObject;
import de.telnetec.api.ViewListener;
import de.telnetec.math.Randomizer;
import de.telnetec.math.Vec;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Holds the elements and algorithms of a construction together with their
 * labels, dependencies, proofs and the current selection.
 */

public final class Construction implements LabelRegistry, Observer {

	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	/**
	 * Every registered element in insertion order; labelled ones are also in elementsByLabel,
	 * while preview elements live in pendingElements instead.
	 */
	public ElementList elements = new ElementList();
	/**
	 * Each registered algorithm once, in insertion order unless sortAlgorithms reorders it;
	 * recalculate and write walk it in this order, and Text algorithms are also kept in texts.
	 */
	private ArrayList algorithms = new ArrayList();
	/**
	 * Algorithms of the preview elements added through addToSelection; recalculateAll computes
	 * just these, and recalculate computes those not already in algorithms.
	 */
	private ArrayList pendingAlgorithms = new ArrayList(3);
	/**
	 * Label to element table; updateAndPrune keeps an algorithm only while at least one of its
	 * elements is stored here under its own current name.
	 */
	private Hashtable elementsByLabel = new Hashtable();
	/**
	 * Holds the current ConstructionContext; getDisplay and its aliases cast its value, and
	 * setting it notifies update below.
	 */
	public ObservableObject stateHolder = new ObservableObject("geometry");
	public Step undoManager = new Step(this);
	public int counter;
	/**
	 * Set to null by addElement during an insertion, which makes insertElement skip every equality
	 * and incidence check.
	 */
	public Prover prover = ProverFactory.create(this);
	/**
	 * While false, insertElement neither fires ProofCommand for an equality nor calls applyProofs;
	 * addElementChecked clears it while it inserts the sibling of an intersection point.
	 */
	boolean verifying = true;
	public boolean modified;
	/**
	 * Preview elements of the tools; the one-argument addElement and removeElement work on this
	 * list.
	 */
	private ElementList pendingElements = new ElementList();

	private ArrayList texts = new ArrayList();
	/**
	 * Candidate EqualityTest and Incidence objects built for the element being inserted;
	 * commitProofs links the incidences and empties the vector.
	 */
	Vector proofs = new Vector(10);
	/**
	 * Proofs the new element's algorithm already implies (filled by collect); applyProofs removes
	 * each match once, so only the rest count as new.
	 */
	Vector knownProofs = new Vector(3);
	/**
	 * Proofs found for the last insertion that were not already known; applyProofs fires a
	 * ProofCommand for each.
	 */
	private Vector newProofs = new Vector(3);
	/**
	 * Maps each registered Free algorithm to the algorithms that reach it through their inputs;
	 * propagate appends to these lists and only Free algorithms get one.
	 */
	public Hashtable dependents = new Hashtable();

	/**
	 * Verbindung von allen DraggableAlgorithms zu potentiellen Nachbarn aus
	 * `elements'
	 */
	private Hashtable dependencyMap = new Hashtable();
	/**
	 * Replaced by reset with a new collector bound to the shared randomizer; algorithms register
	 * and unregister their points here.
	 */
	public ElementCollector elementCollector = new ElementCollector();
	public VectorCollector vectorCollector = new VectorCollector();
	/**
	 * Recomputed by refreshList: true only if every element of the refreshed algorithms is
	 * traceable.
	 */
	public boolean allValid = true;
	/**
	 * Recomputed by refreshList: true if any element of the refreshed algorithms is marked.
	 */
	public boolean anyMarked;

	public boolean paused;
	/**
	 * When its value is true, write ends the script with a setBlocking call.
	 */
	public ObservableBoolean moveBlocking = new ObservableBoolean("moveBlocking", false);
	public boolean flagged;

	/**
	 * Shared with both collectors; its currentLocus is cleared when that Free algorithm is pruned.
	 */
	public Randomizer randomizer = new Randomizer();

	/**
	 * Read by updateLociIn: while true, a locus whose base point is not the pivot is invalidated.
	 */
	public boolean updating;
	boolean firstPass = true;

	/**
	 * The element moveElement refuses to move, set while a drag lasts.
	 */
	PGElement currentElement;
	/**
	 * The live selection; changeFlag keeps it in step with each element's selected flag, and
	 * getSelectedElements hands out this same list.
	 */
	private ArrayList selectedElements = new ArrayList();
	/**
	 * ViewListeners that notifyListeners tells about every selection change.
	 */
	private Vector views = new Vector();
	private Vector observers = new Vector();
	/**
	 * Non-null only while applyLocus walks the elements, so a nested applyLocus skips the walk.
	 */
	private Free activeLocus;
	/**
	 * Listeners receiving fireEvent commands; final because fireEvent locks on it.
	 */
	private final Vector eventListeners = new Vector();
	/**
	 * updateLociIn compares each locus's base point with this element.
	 */
	public PGElement pivot;
	/**
	 * The step state last enabled by setStep; update disables it and drops it when the context
	 * changes.
	 */
	private StepState pendingBasis;
	/**
	 * Reused by every selection method for the elements newly selected; listeners receive this
	 * object itself, so they must copy it to keep its contents.
	 */
	private Collection addedBuffer = new ArrayList();
	/**
	 * Reused for the elements newly deselected, with the same sharing as addedBuffer.
	 */
	private Collection removedBuffer = new ArrayList();

	public final void setCurrentElement(PGElement e) {
		currentElement = e;
	}

	/**
	 * Registers as observer before reset, so the IDLE context reset sets already passes through
	 * update, where pendingBasis is still null.
	 */
	public Construction() {
		stateHolder.addObserver(this);
		reset();
	}

	/**
	 * Returns a shallow copy: changing the returned table leaves the registry as it is, but the
	 * elements in it are the live ones.
	 */
	public final Hashtable getLabelMap() {
		return (Hashtable) elementsByLabel.clone();
	}

	/**
	 * Records the move with undoManager, lets each dynamic algorithm attach to this construction
	 * unless a locus application is already running, then refreshes the texts through updateAll.
	 */
	public final void applyLocus(Free locus) {
		undoManager.begin(locus);
		Free t = locus;
		Construction C = this;

		// activeLocus set for the loop's duration makes any nested applyLocus from
		// attachConstruction skip the loop while still running updateAll.
		if (C.activeLocus == null) {
			C.activeLocus = t;
			for (PGElement e : (Iterable<PGElement>) C.elements) {
				de.telnetec.algorithms.Algorithm a = e.algorithm;
				if (a.isDynamic())
					a.attachConstruction(C);
			}
			C.activeLocus = null;
		}
		updateAll();
	}

	/**
	 * Returns to an empty construction with fresh collectors and the IDLE context; views keep
	 * listening, since views, observers and listeners are left in place.
	 */
	public final void reset() {
		modified = false;
		allValid = true;
		updating = true;
		paused = false;
		randomizer.currentLocus = null;

		elementCollector = new ElementCollector();
		elementCollector.setRandomizer(randomizer);
		vectorCollector = new VectorCollector();
		vectorCollector.setRandomizer(randomizer);

		algorithms.clear();
		pendingAlgorithms.clear();

		// Deselection runs before the elements are dropped, so views receive the removed elements
		// as a normal selection change.
		flushSelection();
		elements.removeAllElements();

		pendingElements.removeAllElements();

		dependents.clear();
		dependencyMap.clear();
		elementsByLabel.clear();
		undoManager.reset();
		texts.clear();
		proofs.removeAllElements();
		newProofs.removeAllElements();
		knownProofs.removeAllElements();

		activeLocus = null;

		// Set last, so observers of the context see an already emptied construction.
		stateHolder.setValue(ConstructionContext.IDLE);
	}

	/**
	 * Drops the change observers and event listeners; the views and the attribute change listeners
	 * stay registered.
	 */
	public final void clearPending() {
		observers.removeAllElements();
		eventListeners.removeAllElements();
	}

	/**
	 * Runs the full prepare, evaluate, finishUpdate, invalidate cycle for each preview algorithm
	 * in list order, then recomputes allValid and anyMarked from those preview algorithms only.
	 */
	public final void recalculateAll() {
		int i, n = pendingAlgorithms.size();
		de.telnetec.algorithms.Algorithm a;
		for (i = 0; i < n; i++) {
			a = (de.telnetec.algorithms.Algorithm) pendingAlgorithms.get(i);
			a.prepare();
			a.evaluate();
			a.finishUpdate();
			a.invalidate();
		}
		refreshList(pendingAlgorithms);
	}

	/**
	 * source must be a registered Free algorithm, since only those have a dependents list; each
	 * dependent is prepared and finished without evaluate, then texts are refreshed.
	 */
	public final void recalculateLocus(Free source) {
		int i;
		int n;
		ArrayList l = getDependents(source);

		n = l.size();

		de.telnetec.algorithms.Algorithm a;
		for (i = 0; i < n; i++) {
			a = (de.telnetec.algorithms.Algorithm) l.get(i);
			a.prepare();
			a.finishUpdate();
		}
		updateAll();
	}

	/**
	 * Deselects and stops the element's animation first; if it is registered, detaches it, drops
	 * its label and text entry and clears its name, then prunes. Returns whether the element was
	 * registered; updateAll runs either way.
	 */
	public final boolean removeElement(PGElement element, Dispatcher canvas) {
		setFlag(element, false);

		if (element.getBehavior() != null)
			canvas.animationManager.removeAnimation(element.getBehavior());

		boolean removed = elements.contains(element);

		if (removed) {
			element.update();
			// element.elements holds the elements linked to it by committed incidence proofs; each
			// partner's back link is removed before the list itself is emptied.
			Vector o = element.elements;
			for (PGElement ele : (Vector<PGElement>) o) {
				de.telnetec.geometry.PGElement b = ele;
				b.elements.removeElement(element);
			}

			o.clear();

			elements.removeElement(element);

			elementsByLabel.remove(element.name);

			if (element.algorithm instanceof Text) {
				Text t = (Text) element.algorithm;
				texts.remove(t);
			}

			// The null name is what updateAndPrune tests, so it must be cleared before the pruning
			// passes below.
			element.name = null;

			Construction C = this;

			// First the dependents lists of every algorithm lose algorithms that no longer have a
			// registered element, without unregistering points.
			for (de.telnetec.algorithms.Algorithm a2 : (ArrayList<de.telnetec.algorithms.Algorithm>) C.algorithms) {
				ArrayList l;
				if ((l = C.getDependents(a2)) != null)
					C.updateAndPrune(l, false);
			}

			// The same pruning for the dependencyMap lists.
			for (de.telnetec.algorithms.Algorithm a2 : (ArrayList<de.telnetec.algorithms.Algorithm>) C.algorithms) {
				ArrayList l;
				if ((l = (ArrayList) C.dependencyMap.get(a2)) != null)
					C.updateAndPrune(l, false);
			}

			// Last the algorithm list itself, with all true: pruned algorithms unregister their
			// points and Free ones lose their dependents and dependencyMap entries.
			C.updateAndPrune(C.algorithms, true);
		}

		updateAll();
		return removed;
	}

	/**
	 * true, wenn alle Algorithmen aus der Liste entfernt wurden
	 */
	private boolean updateAndPrune(ArrayList list, boolean all) {
		// Removes from list each algorithm none of whose elements is stored under its own name;
		// with all true it also unregisters points and drops a Free algorithm's map entries. i is
		// stepped back after a removal, e.g. for [A,B] with A pruned i goes 0, -1, 0 and B is
		// checked at index 0. An algorithm with no elements is always removed, and the result is
		// true when the list ends empty, also for an empty input.
		int i;
		boolean r;
		for (i = 0; i < list.size(); i++) {
			de.telnetec.algorithms.Algorithm t = (de.telnetec.algorithms.Algorithm) list.get(i);

			boolean ok;
			boolean up = all;
			int j;
			de.telnetec.algorithms.Algorithm t3 = t;
			Construction C = this;

			// an algorithm is dropped when none of its elements is still registered under its label
			for (j = 0; j < t3.getElements().length; j++)
				if (t3.getElements()[j].name != null && C.elementsByLabel.get(t3.getElements()[j].name) == t3.getElements()[j]) {
					break;
				}
			// j reached the end only when no element matched, i.e. every element is unnamed or its
			// name maps to another element.
			if (j >= t3.getElements().length) {
				if (up)
					t3.unregisterPoints(C.elementCollector, C.vectorCollector);
				ok = true;
			} else {
				ok = false;
			}

			if (ok) {
				de.telnetec.algorithms.Algorithm aa = (de.telnetec.algorithms.Algorithm) list.get(i);
				list.remove(i);
				if (all) {

					if (aa instanceof Free) {
						if (randomizer.currentLocus == aa)
							randomizer.currentLocus = null;

						C.dependents.remove(aa);
						C.dependencyMap.remove(aa);
					}
				}
				i--;

			}
		}
		if (list.size() == 0) {
			r = true;
		} else
			r = false;

		return r;
	}

	/**
	 * Returns the locus of the first entry with a non-null locus, or null for an empty vector or
	 * none found; every entry must be a ConicPart.
	 */
	public static LocusCurve findLabelSource(Vector en) {
		for (ConicPart p : (Vector<ConicPart>) en) {
			ConicPart p2 = p;
			if (p2.locus != null) {
				return p2.locus;
			}
		}
		return null;
	}

	/**
	 * Clears proofs and knownProofs, then, unless the preference is off (default on), adds an
	 * EqualityTest for every visible element of another algorithm that is compatible with the
	 * element. Returns whether any candidate was added; insertElement then calls prover.tryProve
	 * and, on success, reads the first candidate.
	 */
	private boolean proveEqualities(PGElement element) {
		boolean proved = false;
		proofs.removeAllElements();
		knownProofs.removeAllElements();
		if (Preferences.getBooleanOrDefault("cinderella.proveequality", true)) {
			for (de.telnetec.algorithms.Algorithm a : (ArrayList<de.telnetec.algorithms.Algorithm>) algorithms) {
				de.telnetec.algorithms.Algorithm a2 = a;
				if (a2 != element.algorithm) {
					for (int j = 0; j < a2.getElements().length; j++) {
						PGElement e0 = a2.getElements()[j];
						if (!e0.hidden && e0.isCompatibleWith(element) && e0 != element) {
							EqualityTest p = new EqualityTest();
							ElementSet ea = new ElementSet();
							ea.add(e0);
							ea.add(element);
							p.setArguments(ea);

							p.setCanvas(element.canvas);

							proofs.addElement(p);
							proved = true;
						}
					}
				}
			}
		}
		return proved;
	}

	/**
	 * Appends, without clearing, an Incidence candidate for every visible registered element of
	 * any algorithm, the element's own included, that canAttachTo the element; callers empty
	 * proofs first when they need a fresh set.
	 */
	public final boolean proveIncidences(PGElement element) {
		boolean proved = false;
		for (de.telnetec.algorithms.Algorithm a : (ArrayList<de.telnetec.algorithms.Algorithm>) algorithms) {
			for (int j = 0; j < a.getElements().length; j++) {
				PGElement e0 = a.getElements()[j];
				if (!e0.hidden && e0.canAttachTo(element) && e0 != element && elements.contains(e0)) {
					Incidence p = new Incidence();
					ElementSet ea = new ElementSet();
					ea.add(e0);
					ea.add(element);
					p.setArguments(ea);

					p.setCanvas(element.canvas);

					proofs.addElement(p);
					proved = true;
				}
			}
		}
		return proved;
	}

	/**
	 * Links both points of each Incidence candidate in each other's elements vector, without
	 * duplicates, then empties proofs; EqualityTest entries are dropped without effect.
	 */
	public final void commitProofs() {
		for (ConicPart p : (Vector<ConicPart>) proofs) {
			ConicPart p2 = p;
			if (p2 instanceof Incidence) {
				Incidence ip = (Incidence) p2;
				PGElement e0 = ip.getPoints()[0];
				PGElement e1 = ip.getPoints()[1];
				if (!e0.elements.contains(e1))
					e0.elements.addElement(e1);
				if (!e1.elements.contains(e0))
					e1.elements.addElement(e0);
			}
		}
		proofs.removeAllElements();
	}

	/**
	 * Each candidate matching a known proof consumes that entry of knownProofs and is not
	 * reported; the rest go to newProofs. Example: proofs [P,Q] and knownProofs [P] leave
	 * knownProofs empty and fire one ProofCommand, for Q. newProofs is not cleared here,
	 * insertElement clears it first.
	 */
	public final void applyProofs() {
		for (ConicPart p : (Vector<ConicPart>) proofs) {
			ConicPart p2 = p;
			if (!knownProofs.removeElement(p2))
				newProofs.addElement(p2);
		}
		for (ConicPart p : (Vector<ConicPart>) newProofs) {
			fireEvent(new ProofCommand(this, p));
		}
	}

	// LabelRegistry
	@Override
	public final PGElement getElement(String x) {
		return (PGElement) elementsByLabel.get(x);
	}

	@Override
	public final boolean isValidLabel(String label) {
		if (label.indexOf('\"') == -1)
			return true;
		return false;
	}

	@Override
	public final void setLabel(PGElement element, String x) {
		elementsByLabel.remove(element.name);

		element.name = x;

		element.algorithm.invalidate();

		elementsByLabel.put(x, element);
			// The label-change work is queued on the display updater instead of running in this
			// call.
			Dispatcher.displayUpdater.enqueue(new LabelChangeTask(this));

	}

	public final void rename(PGElement element, String label) {
		setLabel(element, label);
	}

	@Override
	public final String newLabel() {
		int i = 0;
		String identifier = "*?!#";
		identifier += i;

		while (elementsByLabel.containsKey(identifier)) {
			i++;
			identifier = "*?!#" + i;
		}
		return identifier;
	}

	// END LabelRegistry

	public final void updateAll() {
		for (de.telnetec.algorithms.Text text : (ArrayList<de.telnetec.algorithms.Text>) texts) {
			de.telnetec.algorithms.Text text2 = text;
			Enumeration enumeration = dependents.keys();

			while (enumeration.hasMoreElements()) {
				ArrayList list = getDependents((de.telnetec.algorithms.Algorithm) enumeration.nextElement());
				list.remove(text2);
			}

			text2.setText(text2.getText());
			clearFlags();
			propagate(text2, text2);

			text2.prepare();
			text2.invalidate();
		}
	}

	/**
	 * Prepares and invalidates every text without rebuilding its dependency entries.
	 */
	public final void refreshAll() {
		for (de.telnetec.algorithms.Text text : (ArrayList<de.telnetec.algorithms.Text>) texts) {
			de.telnetec.algorithms.Text text2 = text;
			text2.prepare();
			text2.invalidate();
		}
	}

	/**
	 * Inserts with the prover set to null, so no equality or incidence proofs run, then creates a
	 * fresh prover for the new state.
	 */
	public final PGElement addElement(PGElement element, Dispatcher canvas) {
		prover = null;
		element = insertElement(element, canvas);

		prover = ProverFactory.create(this);
		return element;
	}

	/**
	 * For an intersection point whose sibling output has no label, inserts that sibling first with
	 * verifying off. If the prover hands back an existing element instead, a new
	 * other-intersection algorithm is built on the same two inputs plus that element, computed and
	 * its output inserted; otherwise the sibling is removed again and the element inserted
	 * normally.
	 */
	public final PGElement addElementChecked(PGElement element, Dispatcher canvas) {
		new StringBuilder("adding ").append(element).toString();
		new StringBuilder("algorithm is ").append(element.algorithm).toString();
		if (element.algorithm instanceof IntersectionConicLine) {
			// The sibling is output 1 when the element is output 0, and output 0 otherwise.
			if (((PointElement) element.algorithm.getElements()[element.algorithm.getElements()[0] == element ? 1 : 0]).name == null)
			{
				PointElement instancePoint = (PointElement) element.algorithm.getElements()[element.algorithm.getElements()[0] == element ? 1 : 0];

				// The sibling's insertion must fire no ProofCommand; verifying is restored on both
				// paths below.
				verifying = false;

				// evtl. ProverPunkt mit Konstruktionspunkt verwechseln..
				PointElement a = (PointElement) insertElement(instancePoint, canvas);

				// A different result means insertElement found the sibling equal to an element
				// already present and returned that one.
				if (a != instancePoint)
				{

					Algorithm a2 = new OtherIntersectionCL();
					PGElement inputs[] = element.algorithm.getInputs();

					a2.setInputs(new PGElement[] { inputs[0], inputs[1], a });
					a2.setCanvas(canvas);
					a2.initialize(canvas);

					a2.setVisitor(canvas.construction.getDisplay());

					// Computed here, before insertElement runs its equality checks on the output.
					a2.prepare();
					a2.evaluate();
					a2.finishUpdate();

					verifying = true;
					return insertElement(a2.getElements()[0], canvas);
				}

				// The sibling was registered as a new element, so it is taken out again through
				// the full removal and pruning.
				removeElement(instancePoint, canvas);
				verifying = true;

			}
		} else if (element.algorithm instanceof IntersectionCircleCircle) {
			// Same sibling choice as for conic and line: index 1 when the element is output 0,
			// otherwise 0.
			int elementIndex = element.algorithm.getElements()[0] == element ? 1 : 0;
			PointElement instancePoint = (PointElement) element.algorithm.getElements()[elementIndex];


			if (instancePoint.name == null)
			{

				verifying = false;

				// evtl. ProverPunkt mit Konstruktionspunkt verwechseln..
				PointElement a = (PointElement) insertElement(instancePoint, canvas);

				new StringBuilder("proverPoint = ").append(a).toString();

				if (a != instancePoint)
				{

					Algorithm a2 = new OtherIntersectionCC();
					PGElement inputs[] = element.algorithm.getInputs();

					a2.setInputs(new PGElement[] { inputs[0], inputs[1], a });
					a2.setCanvas(canvas);
					a2.initialize(canvas);

					a2.setVisitor(canvas.construction.getDisplay());

					a2.prepare();
					a2.evaluate();
					a2.finishUpdate();

					verifying = true;
					return insertElement(a2.getElements()[0], canvas);
				}
				// As above, the sibling was new, so it is removed before the element itself is
				// inserted.
				removeElement(instancePoint, canvas);
				verifying = true;
			}

		}

		return insertElement(element, canvas);
	}

	/**
	 * Appends the element, names it if needed and registers its algorithm once with its dependency
	 * entries. Then either returns an existing equal element found by the prover, returns an
	 * existing free element moved onto a hinted one, or records incidences and returns the element
	 * itself. Every path that reaches the end updates loci and texts.
	 */
	private PGElement insertElement(PGElement element, Dispatcher canvas) {
		de.telnetec.algorithms.Algorithm algorithm = element.algorithm;
		element.setCanvas(canvas);
		modified = true;

		elements.addElement(element);
		element.setRegistry(this);

		// Unnamed points take the first free predefined point name, lines the first free line
		// name; anything else, or all names taken, gets type code plus the first free number, e.g.
		// code c with c0 and c1 taken gives c2 and caption $c_{2}$.
		if (element.name == null)
		{
			Construction C = this;
			PGElement e = element;

			// first free predefined name, otherwise type code plus running number
			String s = null;
			if (e instanceof PointElement) {
				for (String name : Messages.pointNames()) {
					boolean bUse = C.getElementByLabel(name) == null;
					if (bUse) {
						s = name;
						break;
					}
				}
			}

			if (s == null && e instanceof LineElement) {
				for (String l : Messages.lineNames()) {
					boolean bUse = C.getElementByLabel(l) == null;
					if (bUse) {
						s = l;
						break;
					}
				}
			}

			if (s == null) {
				int i = 0;

				if (e instanceof PointElement) {
					s = e.getTypeCode() + i;
					while (C.getElementByLabel(s) != null) {
						i++;
						s = e.getTypeCode() + i;
					}
				} else {
					s = e.getTypeCode() + i;
					while (C.getElementByLabel(s) != null) {
						i++;
						s = e.getTypeCode() + i;
					}
				}
				e.setCaption("$" + e.getTypeCode() + "_{" + i + "}$");
			}

			element.name = s;
		} else if (elementsByLabel.get(element.name) != null) {
			SharedErrorLog.logError(new StringBuilder("Internal error. Label ").append(element.name).append(" of new Element").toString());
		}

		elementsByLabel.put(element.name, element);

		// add stuff to texts
		if (algorithm instanceof Text) {
			texts.add((de.telnetec.algorithms.Text) algorithm);
			algorithms.add(algorithm);
			updateAll();
			return element;
		}

		// A second output of an already registered algorithm skips registration.
		if (!algorithms.contains(algorithm)) {
			algorithms.add(algorithm);

			// Only Free algorithms get lists, so propagate records dependents on free algorithms
			// alone.
			if (algorithm instanceof Free) {
				dependents.put(algorithm, new ArrayList());
				dependencyMap.put(algorithm, new ArrayList());
			}
			algorithm.registerPoints(elementCollector, vectorCollector);
			// propagate stops at marked algorithms, so every mark is cleared first.
			clearFlags();
			propagate(algorithm, algorithm);

			// When the algorithm has dependents, the inputs it reaches are marked and the
			// dependencyMap entries of the free algorithms below it are rebuilt.
			if (algorithm.countDependents() != 0) {
				clearFlags();
				markReachable(algorithm);
				updateDependencies(algorithm);
			}
		}

		boolean proofSuccessful = false;

		if (prover != null && proveEqualities(element)) {
			if (prover.tryProve(element)) {
				proofSuccessful = true;
			}
		}

		if (proofSuccessful) {
			// the new element equals an existing one: keep that one under the new label
			ConicPart proofOne = (ConicPart) proofs.get(0);
			if (verifying) {
				fireEvent(new ProofCommand(this, proofOne));
			}

			// Takes whichever of the proof's two points is not the new element.
			PGElement equalPoint = proofOne.getPoints()[0];

			if (equalPoint == element) {
				equalPoint = proofOne.getPoints()[1];
			}

			// Saved before removeElement sets element.name to null.
			String label = element.name;
			removeElement(element, canvas);
			// An unnamed equal point is not in the construction yet, so it takes the new label,
			// joins elements and the table, and gets incidences committed if the prover confirms
			// them; a named one is returned as it is and the new label is dropped.
			if (equalPoint.name == null) {
				elements.addElement(equalPoint);
				equalPoint.name = label;
				if (label == null) {
					SharedErrorLog.logError("Internal Error: oldlabel is null");
				}
				elementsByLabel.put(equalPoint.name, equalPoint);
				proofs.removeAllElements();
				proveIncidences(equalPoint);
				if (prover.tryProve(equalPoint)) {
					commitProofs();
				}

			}

			updateLoci();
			updateAll();
			return equalPoint;
		} else {

			// For a hintable element, the earlier elements (n leaves out the new one at the end)
			// are searched for the first unpinned free element whose algorithm accepts it; that
			// element is moved over ten steps and returned.
			if (canvas.getSelectionModel().canHint(element)) {
				Construction C = this;
				Segment2 s0 = (Segment2) element;
				int i;
				int n = C.elements.size() - 1;

				for (i = 0; i < n; i++) {
					PGElement s1 = (PGElement) C.elements.get(i);

					if (!s1.pinned && s1.algorithm instanceof Free) {
						Free a = (Free) s1.algorithm;
						if (a.accepts(s0.algorithm)) {
							// move the existing element towards the new one in ten steps
							Vec start = new Vec(0.0, 0.0, 0.0);
							Vec t = new Vec(0.0, 0.0, 0.0);
							s0.position.normalize();
							int cnt = 10;

							// Each step mixes both positions: at cnt 10 the target is 10 times the
							// existing normalized position plus 0 times the new one, at cnt 1 it
							// is 1 times the existing plus 9 times the new; cnt 0 is never used.
							while (cnt > 0) {
								start.set(((Segment2) s1).position).normalize().scale(cnt);
								t.set(s0.position).scale(10 - cnt);
								start.add(t);
								a.moveTo(s1, start);
								C.applyLocus(a);
								cnt--;
							}

							return s1;
						}
					}
				}
			}
		}

		Construction C = this;
		PGElement e = element;

		// Known proofs come from the algorithm's collect, candidates from proveIncidences; after
		// tryProve only unknown ones are reported when verifying, and every Incidence candidate is
		// linked whatever tryProve returned.
		if (C.prover != null) {
			C.knownProofs.removeAllElements();
			C.newProofs.removeAllElements();
			if (e != null) {
				e.algorithm.collect(C.knownProofs, e);
			}

			C.proveIncidences(element);
		
			C.prover.tryProve(element);

			if (C.verifying) {
				C.applyProofs();
			}
			C.commitProofs();
		}

		// Loci are prepared and texts refreshed after every insertion that reaches here.
		C.updateLoci();
		C.updateAll();

		return element;
	}

	public final void addListener(SelectableElement listener) {
		eventListeners.addElement(listener);
	}

	/**
	 * Holds the vector's lock for the whole loop, so other threads cannot change the listeners
	 * while a command is delivered.
	 */
	final void fireEvent(Command argument) {
		synchronized (eventListeners) {
			for (SelectableElement nl : (Vector<SelectableElement>) eventListeners) {
				nl.onEvent(argument);
			}
		}
	}

	/**
	 * Marks a and its inputs and registers dep as dependent of every reached
	 * algorithm.
	 */
	private void propagate(de.telnetec.algorithms.Algorithm a, de.telnetec.algorithms.Algorithm dep) {
		for (; !a.isMarked(); a = dep.getVisitor().getStepState().algorithm) {
			a.setMarked(true);

			PGElement[] parents = a.getInputs();

			ArrayList l = getDependents(a);

			if (l != null && !l.contains(dep)) {
				l.add(dep);
			}

			for (PGElement e : parents) {
				propagate(e.algorithm, dep);
			}

			if (dep.getStepOwner() == null) {
				break;
			}
		}
	}

	/**
	 * Resets marked and visited on every registered algorithm; preview algorithms keep their
	 * flags.
	 */
	private void clearFlags() {
		int i;
		int n;
		de.telnetec.algorithms.Algorithm a;
		n = algorithms.size();
		for (i = 0; i < n; i++) {
			a = (de.telnetec.algorithms.Algorithm) algorithms.get(i);
			a.setMarked(false);
			a.setVisited(false);
		}
	}

	/**
	 * Marks a and all its transitive inputs; an already marked algorithm ends the walk, so shared
	 * inputs are visited once.
	 */
	private void markReachable(de.telnetec.algorithms.Algorithm a) {
		int j;
		if (!a.isMarked()) {
			a.setMarked(true);
			PGElement[] inputs = a.getInputs();
			for (j = 0; j < inputs.length; j++) {
				markReachable(inputs[j].algorithm);
			}
		}
	}

	/**
	 * Sets drafting on each element whose algorithm reports itself exposed.
	 */
	public final void selectDependents() {
		for (PGElement e : (Iterable<PGElement>) elements) {
			PGElement e2 = e;
			if (e2.algorithm.isExposed()) {
				e2.setDrafting(true);
			}
		}
	}

	/**
	 * Walks a and its inputs depth first, each algorithm once through the visited flag. For a Free
	 * algorithm, its dependencyMap entry becomes the dependents that are either in the old entry
	 * or marked. Example: dependents [X,Y,Z], old entry [X], Z marked gives [X,Z]; if none qualify
	 * the old entry stays.
	 */
	private void updateDependencies(de.telnetec.algorithms.Algorithm a) {
		if (a.isVisited()) {
			return; // already visited
		}
		a.setVisited(true);
		PGElement[] ins = a.getInputs(); // the input elements
		if (a instanceof Free) {
			int j;
			boolean update = false;

			ArrayList todo = new ArrayList();
			ArrayList deps = getDependents(a);
			ArrayList oldDeps = (ArrayList) dependencyMap.get(a);

			for (de.telnetec.algorithms.Algorithm b : (ArrayList<de.telnetec.algorithms.Algorithm>) deps) {
				de.telnetec.algorithms.Algorithm b2 = b;
				if (!oldDeps.contains(b2) && !b2.isMarked()) {
					continue;
				}

				todo.add(b2);
				update = true;
			}

			if (update) {
				dependencyMap.remove(a);
				dependencyMap.put(a, todo);
			}
		}
		for (PGElement e : ins) {
			updateDependencies(e.algorithm);
		}
	}

	/**
	 * Returns the live list, or null for an algorithm without one, i.e. any non-free algorithm.
	 */
	public final ArrayList getDependents(de.telnetec.algorithms.Algorithm a) {
		return (ArrayList) dependents.get(a);
	}

	/**
	 * Two elements of one algorithm put it in pendingAlgorithms twice; each removeFromSelection
	 * takes out one occurrence.
	 */
	public final void addToSelection(PGElement element) {

		pendingElements.add(element);
		pendingAlgorithms.add(element.algorithm);
	}

	public final void removeFromSelection(PGElement element) {
		pendingElements.remove(element);
		pendingAlgorithms.remove(element.algorithm);
	}

	/**
	 * Drops every preview and then deselects every selected element.
	 */
	public final void clearSelection() {

		pendingAlgorithms.clear();

		pendingElements.clear();
		flushSelection();
	}

	public final void refresh() {
		refreshList(algorithms);
	}

	/**
	 * Updates what each element shows, then recomputes allValid as the AND of isTraceable and
	 * anyMarked as the OR of marked over all elements of the list; an empty list yields true and
	 * false. The non-short-circuit & calls isTraceable on every element.
	 */
	public final void refreshList(ArrayList l) {
		int i, j;
		int n;
		n = l.size();
		de.telnetec.algorithms.Algorithm a;
		ArrayList l2 = l;
		for (i = 0; i < n; i++) {
			a = (de.telnetec.algorithms.Algorithm) l2.get(i);
			for (j = 0; j < a.getElements().length; j++) {
				a.getElements()[j].updateShowing();
			}
		}

		allValid = true;
		anyMarked = false;
		for (de.telnetec.algorithms.Algorithm al : (ArrayList<de.telnetec.algorithms.Algorithm>) l) {
			for (int i2 = 0; i2 < al.getElements().length; i2++) {
				PGElement element = al.getElements()[i2];
				allValid = allValid & element.isTraceable();
				anyMarked = anyMarked | element.marked;
			}
		}
	}

	private Object getElementByLabel(String label) {
		Object e = elementsByLabel.get(label);
		if (e != null)
			return e;
		return null;
	}

	/**
	 * With pc set, first derives active, drafting, dirty and cached flags from the selection; then
	 * writes every non-text algorithm in list order, each context header only when the context
	 * changes, then every text. Without pc it ends with the current context's header, and a
	 * blocking line when moveBlocking is set.
	 */
	public final void write(PrintWriter out, boolean pc, boolean wp2, ScriptWriter sw, ArrayList list) {
		int j;

		if (pc) {
			for (PGElement e : (Iterable<PGElement>) elements) {
				e.setActive(e.isSelected());
				e.setDrafting(e.isSelected());
				e.clearExpression();
			}

			selectDependents();

			for (j = elements.size() - 1; j >= 0; j--) {
				PGElement e = (PGElement) elements.get(j);
				if (e.isActive())
					e.algorithm.setDirty(true);
			}

			boolean active = false;

			for (j = elements.size() - 1; j >= 0; j--) {
				PGElement e = (PGElement) elements.get(j);
				if (e.isActive() && e.isDrafting() && e.algorithm.isExposed()) {
					if (active)
						e.algorithm.setCached(true);
					else
						e.algorithm.resetCache();
				}
			}

			// An active drafting element whose expression does not parse against the current
			// context gets its algorithm cached.
			for (j = elements.size() - 1; j >= 0; j--) {
				PGElement e = (PGElement) elements.get(j);
				if (e.isActive() && e.isDrafting()) {
					boolean parsed = e.parseExpression(this.getDisplay());
					if (!parsed)
						e.algorithm.setCached(true);
				}
			}
		}

		// write algorithms
		ConstructionContext last = null;
		int n = algorithms.size();
		de.telnetec.algorithms.Algorithm a;
		for (j = 0; j < n; j++) {
			a = (de.telnetec.algorithms.Algorithm) algorithms.get(j);
			if (!(a instanceof Text)) {
				a.prepareWrite();
				ConstructionContext sn = a.getVisitor();
				// Contexts G1, G1, G2, G1 in turn write three headers: G1, G2 and G1 again.
				if (sn != null && sn != last) {
					sn.writeHeader(out);
					last = sn;
				}
				a.writeTo(out, pc, sw, list);
			}
		}
		for (de.telnetec.algorithms.Algorithm a2 : (ArrayList<de.telnetec.algorithms.Algorithm>) algorithms) {
			de.telnetec.algorithms.Algorithm a3 = a2;
			if (a3 instanceof Text)
				a3.writeTo(out, pc, sw, list);
		}

		if (!pc) {
			getDisplay().writeHeader(out);

		}
		if (moveBlocking.value)
			out.println("program.setBlocking();");

	}

	/**
	 * Writes the given algorithms the way write does with pc set but with no flag preparation,
	 * texts last and without pc, then always the current context's header; each algorithm gets its
	 * own ScriptWriter.
	 */
	public final void writeAll(PrintWriter out, ArrayList _algorithms, ArrayList list) {
		int j;
		de.telnetec.algorithms.Algorithm a;

		// write algorithms
		ConstructionContext last = null;
		int n = _algorithms.size();
		for (j = 0; j < n; j++) {
			a = (de.telnetec.algorithms.Algorithm) _algorithms.get(j);
			if (!(a instanceof Text)) {
				ConstructionContext sn = a.getVisitor();
				if (sn != null && sn != last) {
					sn.writeHeader(out);
					last = sn;
				}
				a.writeTo(out, true, new ScriptWriter(out), list);
			}
		}
		ArrayList k = _algorithms;
		for (de.telnetec.algorithms.Algorithm a2 : (ArrayList<de.telnetec.algorithms.Algorithm>) k) {
			de.telnetec.algorithms.Algorithm a3 = a2;
			if (a3 instanceof Text)
				a3.writeTo(out, false, new ScriptWriter(out), list);
		}
		getDisplay().writeHeader(out);
	}

	public final void setBlocking() {
		moveBlocking.setValue(true);
	}

	public final void updateAllLoci() {
		updateLociIn(algorithms);

	}

	/**
	 * Updates all loci.
	 */
	public final void updateLoci() {
		for (de.telnetec.algorithms.Algorithm a : (ArrayList<de.telnetec.algorithms.Algorithm>) algorithms) {
			if (a instanceof Locus) {
				a.prepare();
			}
		}
	}

	/**
	 * Prepares each locus of the list and invalidates it when updating is set and its base point
	 * is not the pivot, or when it has an algorithm that is locked (&& binds before ||). Example:
	 * updating false with a locked algorithm invalidates; updating true, base point equal to pivot
	 * and no algorithm does not.
	 */
	final void updateLociIn(ArrayList l) {
		int n = l.size();
		de.telnetec.algorithms.Algorithm a;
		for (int j = 0; j < n; j++) {
			a = (de.telnetec.algorithms.Algorithm) l.get(j);
			if (a instanceof Locus) {
				a.prepare();
				if (updating && ((Locus) a).basePoint != pivot || ((Locus) a).getAlgorithmSafe() != null && ((Locus) a).getAlgorithmSafe().isLocked()) {
					a.invalidate();
				}
			}
		}
	}

	/**
	 * Prepares and invalidates every algorithm without evaluating it.
	 */
	public final void reevaluate() {

		int n = algorithms.size();
		for (int j = 0; j < n; j++) {
			de.telnetec.algorithms.Algorithm a = (de.telnetec.algorithms.Algorithm) algorithms.get(j);
			a.prepare();
			a.invalidate();
		}
	}

	/**
	 * Returns the live table, not a copy.
	 */
	final Hashtable getDependencyMap() {
		return dependencyMap;
	}

	public final ArrayList getAlgorithms() {
		return algorithms;
	}

	/**
	 * True when a's algorithm is b's or one of its transitive inputs; clearing the flags also
	 * discards marks any other pass left.
	 */
	public final boolean isDependent(PGElement a, PGElement b) {
		clearFlags();
		markReachable(b.algorithm);
		return a.algorithm.isMarked();
	}

	/**
	 * Moves only elements of free algorithms that are not position-locked and not the current
	 * element, then applies the move like a locus step.
	 */
	public final void moveElement(PGElement source, Vec to) {
		if (source.algorithm instanceof Free) {
			Free a = ((Free) source.algorithm);
			if (!source.appearance.isPositionLocked() && source != currentElement) {
				a.moveTo(source, to);
				applyLocus(a);
			}
		}
	}

	public final void moveElementLater(PGElement source, Vec position) {
		// Copies the position, so the caller may reuse its Vec before the queued task runs.
		Vec moveTo = new Vec(position);
		MoveTask task = new MoveTask(this, source, moveTo);
		Dispatcher.displayUpdater.enqueue(task);
	}

	/**
	 * In a transformed geometry the previous step's basis is disabled; a given state has its basis
	 * enabled, becomes the context and is remembered in pendingBasis, while null returns to the
	 * IDLE context.
	 */
	public final void setStep(StepState state) {
		Construction C = this;

		if (stateHolder.value instanceof TransformedGeometry) {
			de.telnetec.geometry.StepState previous;
			if ((previous = getDisplay().getStepState()) != null) {
				((de.telnetec.algorithms.Basis) previous.algorithm).setEnabled(false);
			}
		}

		if (state != null) {
			((de.telnetec.algorithms.Basis) state.algorithm).setEnabled(true);
			C.stateHolder.setValue(state.visitor);
			C.pendingBasis = state;
		} else {
			C.stateHolder.setValue(ConstructionContext.IDLE);
		}
	}

	public final StepState getBasis() {
		return getDisplay().getStepState();
	}

	/**
	 * The holder's value must be a ConstructionContext, or the cast fails.
	 */
	public final ConstructionContext getDisplay() {
		return (ConstructionContext) stateHolder.value;
	}

	/**
	 * Builds the graph in two passes over the elements: vertices from the vertex attribute v,
	 * stored by element name, and then edges, u from the algorithm's first two inputs and d from
	 * endpointsOf. Vertices must all exist before edges look them up; an end without a vertex is
	 * passed as null.
	 */
	public final de.telnetec.api.visage.Graph toVisage(Dispatcher canvas, de.telnetec.api.visage.GraphAlgorithm a) {
		de.telnetec.api.visage.Graph g;
		g = new de.telnetec.api.visage.Graph(a);
		HashMap cache = new HashMap();
		
		for (PGElement e : (Iterable<PGElement>) elements) {

			String m = e.getUserAttribute("vertex");
			if (m != null && m.equals("v")) {

				de.telnetec.api.visage.Vertex v = g.addVertex(new CindyObject(canvas, e));
				cache.put(e.name, v);

			}
		}

		for (PGElement e : (Iterable<PGElement>) elements) {
			

			String m = e.getUserAttribute("edge");
			if ("u".equals(m)) {

				PGElement ends[] = e.algorithm.getInputs();
				g.addEdge((de.telnetec.api.visage.Vertex) cache.get(ends[0].name), (de.telnetec.api.visage.Vertex) cache.get(ends[1].name), new CindyObject(canvas, e));

			}
			

			if ("d".equals(m)) {

				PGElement ends[] = de.telnetec.api.visage.GraphAlgorithm.endpointsOf(e);

				g.addDirectedEdge((de.telnetec.api.visage.Vertex) cache.get(ends[0].name), (de.telnetec.api.visage.Vertex) cache.get(ends[1].name), new CindyObject(canvas, e));
			}

		}

		return g;
	}

	/**
	 * Turns every undirected edge into a directed one and tells the graph algorithm.
	 */
	public final void markEdgesDown(de.telnetec.api.visage.GraphAlgorithm a) {
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			PGElement e = (PGElement) it.next();
			String type = e.getUserAttribute("edge");
			if ("u".equals(type)) {
				e.setUserAttribute("edge", "d");
				a.markDirected(e);
			}
		}
	}

	/**
	 * Turns directed edges back into undirected ones, except arrows, which are deleted through the
	 * canvas after the loop so the element list is not changed while it is iterated.
	 */
	public final void markEdgesUp(de.telnetec.api.visage.GraphAlgorithm a, Dispatcher canvas) {
		ArrayList todelete = new ArrayList();
		for (PGElement e : (Iterable<PGElement>) elements) {
			String label = e.getUserAttribute("edge");
			if ("d".equals(label)) {
				if (e instanceof ArrowElement) {
					todelete.add(e);
				} else {
					e.setUserAttribute("edge", "u");
					a.markUndirected(e);
				}
			}
		}

		for (PGElement path2 : (ArrayList<PGElement>) todelete) {
			canvas.deleteElement(path2);
		}

	}

	@Override
	public final void update(Observable object, Object arg) {
		if (object == stateHolder) {
			if (pendingBasis != null) {
				((Basis) pendingBasis.algorithm).setEnabled(false);
				pendingBasis = null;
			}
		}
	}

	/**
	 * Clears drafting, marks root and its exposed dependents, and returns root's algorithm
	 * followed by every exposed algorithm in construction order, so root's algorithm appears twice
	 * if it is exposed itself.
	 */
	public final ArrayList getAlgorithmsFor(PGElement root) {
		elements.clearDrafting();
		root.setDrafting(true);
		selectDependents();
		ArrayList list = new ArrayList();
		list.add(root.algorithm);

		for (de.telnetec.algorithms.Algorithm a : (ArrayList<de.telnetec.algorithms.Algorithm>) algorithms) {
			de.telnetec.algorithms.Algorithm a2 = a;
			if (a2.isExposed()) {

				list.add(a2);
			}
		}

		return list;
	}

	/**
	 * Sets every element of args to sel; only elements whose state changed are reported, and no
	 * notification is sent when none changed.
	 */
	public final void changeSelection(ElementSet args, boolean sel) {
		addedBuffer.clear();
		removedBuffer.clear();
		for (int i = 0; i < args.count(); i++) {

			PGElement e = args.at(i);

			if (changeFlag(e, sel)) {

				Collection c = sel ? addedBuffer : removedBuffer;
				c.add(e);
			}
		}

		if (addedBuffer.size() > 0 || removedBuffer.size() > 0) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/**
	 * Deselects everything and reports all of it as removed; an empty selection sends nothing.
	 */
	public final void flushSelection() {
		if (selectedElements.isEmpty())
			return;

		addedBuffer.clear();
		removedBuffer.clear();

		removedBuffer.addAll(selectedElements);

		PGElement e;
		for (PGElement e2 : (ArrayList<PGElement>) selectedElements) {
			e = e2;

			e.setSelected(false);
		}
		selectedElements.clear();

		notifyListeners(addedBuffer, removedBuffer);
	}

	public final void setSelection(Collection set, boolean select) {

		addedBuffer.clear();
		removedBuffer.clear();

		for (PGElement e : (Collection<PGElement>) set) {
			if (changeFlag(e, select))
				(select ? addedBuffer : removedBuffer).add(e);
		}

		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Keeps selectedElements in step with the element's flag; an unchanged state returns false
	 * with no effect, so a duplicate in the input is reported once.
	 */
	private boolean changeFlag(PGElement e, boolean sel) {
		if (e.isSelected() == sel)
			return false;

		e.setSelected(sel);

		if (sel)
			selectedElements.add(e);
		else
			selectedElements.remove(e);

		return true;
	}

	public final void setFlag(PGElement pge, boolean select) {
		PGElement e = pge;
		boolean sel = select;

		addedBuffer.clear();
		removedBuffer.clear();

		if (changeFlag(e, sel)) {

			Collection c = sel ? addedBuffer : removedBuffer;
			c.add(e);
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/**
	 * Toggles each picked element; the bucket is chosen from the state before the toggle, so a
	 * previously selected element is reported as removed.
	 */
	public final void selectFromPorts(PointConstructor selectionModel) {
		if (selectionModel.count() == 0)
			return;

		addedBuffer.clear();
		removedBuffer.clear();

		for (int i = 0; i < selectionModel.count(); i++) {
			PGElement e = selectionModel.at(i);

			Collection c = e.isSelected() ? removedBuffer : addedBuffer;
			c.add(e);

			changeFlag(e, !e.isSelected());
		}

		notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * The same toggle for the elements of a list of ports.
	 */
	public final void selectFromList(AbstractList list) {
		if (list.size() == 0)
			return;

		addedBuffer.clear();
		removedBuffer.clear();

		for (int i = 0; i < list.size(); i++) {

			PGElement e = ((BasePort) list.get(i)).element;

			Collection c = e.isSelected() ? removedBuffer : addedBuffer;
			c.add(e);

			changeFlag(e, !e.isSelected());

		}

		notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * The selection becomes exactly the elements of the given type. Example: selected point A and
	 * line L, point type, points A and B: L is reported removed, B added, and A, kept, in neither.
	 */
	public final void selectByType(Class type) {
		addedBuffer.clear();
		removedBuffer.clear();
		removedBuffer.addAll(selectedElements);
		selectedElements.clear();
		for (PGElement e : (Iterable<PGElement>) elements) {
			PGElement e0 = e;
			boolean add = type.isInstance(e0);
			e0.setSelected(add);
			if (add) {
				selectedElements.add(e0);
				if (!removedBuffer.remove(e0))
					addedBuffer.add(e0);
			}
		}

		notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Listeners receive the live selection and the shared buffers, which the next selection change
	 * clears.
	 */
	private void notifyListeners(Collection added, Collection removed) {
		for (de.telnetec.api.ViewListener v : (Vector<de.telnetec.api.ViewListener>) views) {
			v.selectionChanged(selectedElements, added, removed);
		}
	}

	/**
	 * Sends one empty collection as both added and removed.
	 */
	public final void notifyEmpty() {
		addedBuffer.clear();
		notifyListeners(addedBuffer, addedBuffer);
	}

	/**
	 * A new view immediately receives the whole current selection as added; adding a known view
	 * does nothing.
	 */
	public final void addView(de.telnetec.api.ViewListener vl) {
		if (!views.contains(vl)) {
			views.add(vl);
			removedBuffer.clear();
			vl.selectionChanged(selectedElements, selectedElements, removedBuffer);
		}
	}

	public final ArrayList getSelectedElements() {
		return selectedElements;
	}

	/**
	 * Only deselects the elements of the given ports; nothing is selected.
	 */
	public final void selectCollection(Collection sections, boolean cleanup) {
		addedBuffer.clear();
		removedBuffer.clear();
		for (BasePort section : (Collection<BasePort>) sections) {
			if (changeFlag(section.element, false))
				removedBuffer.add(section.element);
		}

		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * The selection becomes exactly the ports' elements: the listed ones are selected, and others
	 * are removed through the iterator, which allows removal during the walk.
	 */
	public final void selectListExclusive(ArrayList sections) {
		addedBuffer.clear();
		removedBuffer.clear();

		HashSet illegalSelections = new HashSet();

		BasePort section;
		for (BasePort section2 : (ArrayList<BasePort>) sections) {
			section = section2;
			boolean changed = changeFlag(section.element, true);
			if (changed)
				addedBuffer.add(section.element);
			illegalSelections.add(section.element);

		}
		Iterator it = selectedElements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if (!illegalSelections.contains(element)) {
				element.setSelected(false);
				it.remove();

				removedBuffer.add(element);
			}
		}
		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Same exclusive selection for an ElementSet.
	 */
	public final void selectExclusive(ElementSet sections) {
		addedBuffer.clear();
		removedBuffer.clear();

		HashSet illegalSelections = new HashSet();

		PGElement section;
		for (int i = 0; i < sections.count(); i++) {
			section = sections.at(i);
			boolean changed = changeFlag(section, true);
			if (changed)
				addedBuffer.add(section);
			illegalSelections.add(section);

		}

		Iterator it = selectedElements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if (!illegalSelections.contains(element)) {
				element.setSelected(false);
				it.remove();

				removedBuffer.add(element);
			}
		}
		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Same exclusive selection for the elements of an AbstractList of ports.
	 */
	public final void selectAbstractList(AbstractList sections) {
		addedBuffer.clear();
		removedBuffer.clear();

		HashSet illegalSelections = new HashSet();

		for (int i = 0; i < sections.size(); i++) {
			PGElement section = ((BasePort) sections.get(i)).element;
			boolean changed = changeFlag(section, true);
			if (changed)
				addedBuffer.add(section);
			illegalSelections.add(section);

		}

		Iterator it = selectedElements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if (!illegalSelections.contains(element)) {
				element.setSelected(false);
				it.remove();

				removedBuffer.add(element);
			}
		}
		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Same exclusive selection for a vector of elements.
	 */
	public final void selectVector(Vector sections) {
		addedBuffer.clear();
		removedBuffer.clear();

		HashSet illegalSelections = new HashSet();

		for (PGElement section : (Vector<PGElement>) sections) {

			boolean changed = changeFlag(section, true);
			if (changed)
				addedBuffer.add(section);
			illegalSelections.add(section);
		}

		Iterator it = selectedElements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if (!illegalSelections.contains(element)) {
				element.setSelected(false);
				it.remove();

				removedBuffer.add(element);
			}
		}
		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Same exclusive selection for an array of elements.
	 */
	public final void selectArray(PGElement[] sections) {
		addedBuffer.clear();
		removedBuffer.clear();

		HashSet illegalSelections = new HashSet();

		for (PGElement section : sections) {

			boolean changed = changeFlag(section, true);
			if (changed)
				addedBuffer.add(section);
			illegalSelections.add(section);
		}

		Iterator it = selectedElements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if (!illegalSelections.contains(element)) {
				element.setSelected(false);
				it.remove();

				removedBuffer.add(element);
			}
		}
		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * Exclusive selection of one element.
	 */
	public final void selectOnly(PGElement section) {
		addedBuffer.clear();
		removedBuffer.clear();

		boolean changed = changeFlag(section, true);
		if (changed)
			addedBuffer.add(section);

		Iterator it = selectedElements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if (element != section) {
				element.setSelected(false);
				it.remove();
				removedBuffer.add(element);
			}
		}

		if (addedBuffer.size() > 0 || removedBuffer.size() > 0)
			notifyListeners(addedBuffer, removedBuffer);
	}

	/**
	 * The removed view is told with empty buffers and the current selection.
	 */
	public final void removeView(ViewListener vl) {
		views.remove(vl);

		addedBuffer.clear();
		removedBuffer.clear();

		vl.viewRemoved(removedBuffer, removedBuffer, selectedElements);

	}

	public final void writeSimple(PrintWriter out, boolean provable, ScriptWriter sw) {
		// Writes with pc off, so no flag preparation and with the context header at the end.
		write(out, false, false, sw, null);
	}

	/**
	 * Tells every change observer but the one the change came from.
	 */
	public final void notifyOthers(ChangeListener originator) {
		for (ChangeListener o : (Vector<ChangeListener>) observers) {
			if (o != originator)
				o.onChange();
		}
	}

	public final void addObserver(ChangeListener changeListener) {
		observers.add(changeListener);
	}

	public final void removeObserver(ChangeListener changeListener) {
		observers.remove(changeListener);
	}

	/**
	 * Static, so shared by every construction: the elements showAll made visible. Example: hidden
	 * A and visible B in the model; showAll shows and records A, hideAll hides A only.
	 */
	private static final java.util.Set shownByPick = new java.util.HashSet();

	public static void showAll(ArrayList model) {
		for (BasePort section : (ArrayList<BasePort>) model) {
			if (!section.element.isVisible() && shownByPick.add(section.element))
			section.element.setVisible(true);
		}
	}

	public static void hideAll(ArrayList model) {
		for (BasePort section : (ArrayList<BasePort>) model) {
			if (shownByPick.remove(section.element))
			section.element.setVisible(false);
		}
	}

	/**
	 * Locks every element.
	 */
	public final void resetAll() {
		for (PGElement e : (Iterable<PGElement>) elements) {
			e.lock();
		}
	}

	/**
	 * For each unlocked element, while another element is compatible with it and the hit test
	 * succeeds, its free algorithm is applied again, at most five times; the element's algorithm
	 * must be Free.
	 */
	public final void fixPositions(ViewPort view) {
		for (PGElement k : (Iterable<PGElement>) elements) {
			if (!k.isLocked()) {

				int cnt = 0;

				// nudge the element while it coincides with another one, at most five times
				while (true) {
					PGElement source = k;
					Construction C = this;

					boolean up = false;
					Iterator it = C.elements.iterator();

					while (it.hasNext()) {
						PGElement e = (PGElement) it.next();
						if (source != e) {
							if (source.isCompatibleWith(e)) {
								up = true;
								break;
							}
						}
					}

					if (up && k.hitTest(10, -10, view) && cnt < 5) {
						cnt++;
						applyLocus(((Free) k.algorithm));
					} else {
						break;
					}
				}
			}
		}
	}

	public final void moveElementByLabel(String label, Vec position) {

		moveElementLater((PGElement) elementsByLabel.get(label), position);
	}

	/**
	 * Goes straight to insertElement, with no intersection-sibling handling.
	 */
	public final PGElement addElementIfNew(PGElement element, Dispatcher canvas) {
		return insertElement(element, canvas);
	}

	public final void unmarkAll() {
		for (PGElement e : (Iterable<PGElement>) elements) {
			e.setActive(false);
			e.setDrafting(false);
		}
	}

	/**
	 * True when no dependents list exists, i.e. no Free algorithm is registered.
	 */
	public final boolean hasNoDependencies() {
		return dependents.isEmpty();
	}

	public final void markAllDirty() {
		for (PGElement e : (Iterable<PGElement>) elements) {
			e.setReady(true);
		}
	}

	public final Vector getElements() {
		return elements;
	}


	// ---- the names the modes use ----

	/** the selected elements, as the modes read them (construction.selection) */
	public final ConstructionSelection selection = new ConstructionSelection(this);

	public final void setSelected(PGElement e, boolean select) {
		setFlag(e, select);
	}

	/** deselects every selected element */
	public final void beginUpdate() {
		flushSelection();
	}

	/** the geometry the steps compute in */
	public final ConstructionContext getContext() {
		return getDisplay();
	}

	/**
	 * getModel, getVisitor, getGeometry and getScope all return the same context as getDisplay.
	 */
	public final ConstructionContext getModel() {
		return getDisplay();
	}

	public final ConstructionContext getVisitor() {
		return getDisplay();
	}

	public final ConstructionContext getGeometry() {
		return getDisplay();
	}

	public final ConstructionContext getScope() {
		return getDisplay();
	}

	/** toggles the selection of every picked element */
	public final void toggleSelect(PointConstructor picked) {
		selectFromPorts(picked);
	}

	/** toggles the selection of the picked elements (a click of a tool that collects picks) */
	public final void selectPicked(PointConstructor picked) {
		toggleSelect(picked);
	}

	public final void selectPicked(PointConstructor picked, boolean select) {
		changeSelection(picked, select);
	}

	public final void selectElements(Collection list, boolean select) {
		setSelection(list, select);
	}

	/** makes the listed elements the whole selection */
	public final void addElements(PGElement[] list) {
		selectArray(list);
	}

	/** toggles the selection of the elements of the listed ports */
	public final void toggleSelection(AbstractList ports) {
		selectFromList(ports);
	}

	/** makes the elements of the listed ports the whole selection */
	public final void select(ArrayList ports) {
		selectListExclusive(ports);
	}

	public final ArrayList getSelection() {
		return getSelectedElements();
	}

	public final PGElement findByName(String label) {
		return getElement(label);
	}

	public final PGElement getElementByName(String label) {
		return getElement(label);
	}

	public final void renameElement(PGElement element, String label) {
		rename(element, label);
	}

	/** hides a helper element */
	public final void hide(PGElement element) {
		element.setVisible(false);
	}

	/** selects exactly the elements of the listed ports (the ones under a drag) */
	public final void updateSelection(ArrayList ports) {
		selectListExclusive(ports);
	}

	/** sets the selection state of the elements of the listed ports */
	public final void setElementState(Collection ports, boolean select) {
		// Selecting replaces the whole selection with the ports' elements; deselecting only takes
		// them out.
		if (select)
			selectListExclusive(new ArrayList(ports));
		else
			selectCollection(ports, false);
	}

	/** clears the marks a write leaves on the elements (the drafting marks prepare sets; unmarkAll
	 *  would also deactivate them, and inactive elements cannot be picked any more) */
	public final void prepareWrite() {
		for (PGElement e : (Iterable<PGElement>) elements)
			e.setDrafting(false);
	}

	public final void writeConstruction(PrintWriter out, ArrayList algorithmList, ArrayList written) {
		// Same as writeAll with the given algorithm list.
		writeAll(out, algorithmList, written);
	}

	// ---- the names the modes use (kernel.elementManager) ----

	/** the selected elements (selectionHolder.getElements()): the same object as selection */
	public final ConstructionSelection selectionHolder = selection;

	/** the geometry the algorithms compute in */
	public final ConstructionContext getView() {
		return getDisplay();
	}

	public final ConstructionContext getDefaultAppearance() {
		return getDisplay();
	}

	/** toggles the selection of every picked element (a click of the definition modes) */
	/** selects the picked elements too (a tool's click on the elements it needs) */
	public final void setSelection(PointConstructor picked) {
		// Selects the picked elements through changeSelection, reporting only the changed ones.
		selectPicked(picked, true);
	}

	public final void setSelection(PointConstructor picked, boolean select) {
		selectPicked(picked, select);
	}

	public final void setSelected(PointConstructor picked, boolean select) {
		selectPicked(picked, select);
	}

	public final void select(PGElement e) {
		setFlag(e, true);
	}

	public final void select(PGElement e, boolean select) {
		setFlag(e, select);
	}

	public final void deselectAll() {
		flushSelection();
	}

	/** makes the listed elements the whole selection */
	public final void addElements(Vector list) {
		selectVector(list);
	}

	public final void setElements(PGElement[] list) {
		selectArray(list);
	}

	/** deselects the listed elements */
	public final void removeAll(Vector list) {
		// Each element is deselected separately, so views get one notification per changed
		// element.
		for (int i = 0; i < list.size(); i++) {
			setFlag((PGElement) list.get(i), false);
		}
	}

	/**
	 * Makes the element the kernel's current one, as a drag of the move tool does; it does not
	 * lock the element against moves (setCurrentElement does that while a drag lasts).
	 */
	public final void setCurrent(PGElement e) {
		// Delegates to the element's own canvas.
		e.canvas.setCurrentElement(e);
	}

	public final boolean dependsOn(PGElement a, PGElement b) {
		return isDependent(a, b);
	}

	/**
	 * Recomputes every algorithm, in construction order (recalculateAll does the selected ones),
	 * and refreshes the validity flags.
	 */
	public final void recalculate() {
		// Already registered preview algorithms are skipped in the second pass, so none is
		// computed twice; flags are refreshed from the registered algorithms only.
		int n = algorithms.size();
		for (int i = 0; i < n; i++) {
			de.telnetec.algorithms.Algorithm a = (de.telnetec.algorithms.Algorithm) algorithms.get(i);
			a.prepare();
			a.evaluate();
			a.finishUpdate();
			a.invalidate();
		}
		// then the previews of the tools, which hang on the registered elements
		for (int i = 0; i < pendingAlgorithms.size(); i++) {
			de.telnetec.algorithms.Algorithm a = (de.telnetec.algorithms.Algorithm) pendingAlgorithms.get(i);
			if (algorithms.contains(a))
				continue;
			a.prepare();
			a.evaluate();
			a.finishUpdate();
			a.invalidate();
		}
		refreshList(algorithms);
	}

	// ---- the names the app.ui tools and the inspector use ----

	/** the geometry the construction is drawn in (the same holder as stateHolder) */
	public ObservableObject geometry = stateHolder;

	/** the listeners (inspectors) told when attributes of the construction changed */
	private final Vector changeListeners = new Vector();

	public final void addChangeListener(AttributeListener listener) {
		changeListeners.add(listener);
	}

	public final void removeChangeListener(AttributeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * After an attribute was edited: brings the texts up to date and refreshes every change
	 * listener but the one the edit came from. The views of the owner's ports record their
	 * drawing again (an edited colour or size reaches the views' styles) and are redrawn; the
	 * edit runs on the job thread.
	 */
	public final void updateBounds(AttributeListener source) {
		updateAll();
		// Without an owning dispatcher or ports only texts and listeners are refreshed.
		if (owner != null && owner.ports != null) {
			owner.ports.revalidatePorts();
			Dispatcher.displayUpdater.refresh(owner);
		}
		for (int i = 0; i < changeListeners.size(); i++) {
			AttributeListener l = (AttributeListener) changeListeners.get(i);
			if (l != source)
				l.refresh();
		}
	}

	/** every element of the construction, in the order they were added */
	public final Vector getAllElements() {
		return elements;
	}

	/** the geometry the steps compute in (the stroke tools' name) */
	public final ConstructionContext getElementSet() {
		return getDisplay();
	}

	/** the algorithms depending on the element's algorithm */
	public final ArrayList getDependents(PGElement e) {
		// a copy: the redefine tool removes from it while the dispatcher unregisters the steps
		return new ArrayList(getDependents(e.algorithm));
	}

	/** selects or deselects an element */
	public final void addElement(PGElement e, boolean select) {
		// Despite its name this only selects or deselects through setFlag.
		setFlag(e, select);
	}
	// ---- the names the dispatcher uses ----

	/** the dispatcher that owns this construction (set by the dispatcher) */
	private Dispatcher owner;

	public final void setDispatcher(Dispatcher d) {
		// updateElement and updateBounds read owner, so it must be set before they are used.
		owner = d;
	}

	/**
	 * makes a loaded element a live part of the construction, as the dispatcher's registerElement
	 * does for a new one, and shows it in the ports of the owning dispatcher unless it is hidden
	 * (the parser calls this for each element at the end of a file)
	 */
	public final void updateElement(PGElement e) {
		// Activates the element; a visible one is added to the owner's ports and counts as shown
		// only if a port exists.
		e.setActive(true);
		if (!e.hidden) {
			owner.ports.updateElement(e, owner);
			// with no view yet (an applet loads first) the element waits for the view's
			// populatePort, or in an exercise for the user to construct it
			e.inPorts = !owner.ports.getPortList().isEmpty();
		}
	}

	/** empties the construction */
	public final void clear() {
		reset();
	}

	/**
	 * adds a preview element of a tool (not registered, no label): it is recomputed with the
	 * construction until clearSelection (the same as addToSelection)
	 */
	public final PGElement addElement(PGElement element) {
		addToSelection(element);
		return element;
	}

	/** takes a preview element out again (the same as removeFromSelection) */
	public final boolean removeElement(PGElement element) {
		// Returns whether the element was a preview before it was taken out.
		boolean had = pendingElements.contains(element);
		removeFromSelection(element);
		return had;
	}

	/**
	 * Inserts an element with its dependencies; may hand back an element already present in
	 * its place (an intersection point that is already known).
	 */
	public final PGElement register(PGElement element, Dispatcher canvas) {
		return addElementChecked(element, canvas);
	}

	public final boolean unregister(PGElement element, Dispatcher canvas) {
		return removeElement(element, canvas);
	}

	public final Vector getElementVector() {
		return getElements();
	}

	// ---- the names of the drags (MoveDragListener, ElementDragger) ----

	/** While true, a drag keeps its start position instead of following the pointer. */
	public boolean frozen;

	/** Ends the move session a drag started (Step.begin). */
	public final void endMove() {
		// Ends the move by resetting undoManager.
		undoManager.reset();
	}

	// ---- the names the locus steps use ----

	/** set while a locus sweeps its path, so that no locus rebuilds its path in the middle of it */
	public static boolean sweeping;

	/** takes the position the free algorithm was placed at and recomputes what depends on it, as a move does */
	public final void propagate(Free source) {
		applyLocus(source);
	}

	/** recomputes the listed algorithms, in list order, and refreshes their validity flags */
	public final void recalculate(java.util.List list) {
		// A null list is ignored; the pass runs over a copy, so changes to the caller's list
		// during it do not shift the order.
		if (list == null)
			return;
		ArrayList l = new ArrayList(list);
		for (int i = 0; i < l.size(); i++) {
			de.telnetec.algorithms.Algorithm a = (de.telnetec.algorithms.Algorithm) l.get(i);
			a.prepare();
			a.evaluate();
			a.finishUpdate();
			a.invalidate();
		}
		refreshList(l);
	}
	/** Moves the element to the position, as moveElement does (the name the elements call). */
	public final void move(PGElement source, Vec to) {
		moveElement(source, to);
	}

	// ---- the names the stroke drags use (ElementDragger, ScribbleRemoveAction) ----

	/** Marks the element a drag moves: selected and current (not moved by its loci) while it lasts. */
	public final void setDragged(PGElement e, boolean dragged) {
		// Ending a drag clears currentElement whichever element it held.
		setFlag(e, dragged);
		setCurrentElement(dragged ? e : null);
	}

	/** Takes the elements of the free algorithm out of the construction. */
	public final void remove(Free f) {
		// The one-argument removeElement works on the preview lists, so each output is taken out
		// of pendingElements and pendingAlgorithms.
		PGElement[] outs = f.getOutputs();
		if (outs != null)
			for (int i = 0; i < outs.length; i++)
				removeElement(outs[i]);
	}

	/** Puts an element taken out with remove back into the construction. */
	public final void reinsert(PGElement e) {
		// Puts the element back as a preview through addToSelection.
		addElement(e);
	}

	/** The number of numbers (ComplexValue) in the construction. */
	public final int countVectors() {
		// Counts the elements that are ComplexValue instances.
		int n = 0;
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) instanceof ComplexValue)
				n++;
		return n;
	}

	/** The number of transformations (VectorElement) in the construction. */
	public final int countMarks() {
		// Counts the elements that are VectorElement instances.
		int n = 0;
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) instanceof VectorElement)
				n++;
		return n;
	}

	/** the mode flags of the construction: 0 normally; a sweeping locus adds 3 and turns 0 into 4 */
	public final ModeFlags flags = new ModeFlags();

	/** a set of small int flags */
	public static final class ModeFlags {
		private final java.util.BitSet set = new java.util.BitSet();

		ModeFlags() {
			// Flag 0 is set from the start.
			set.set(0);
		}

		public void add(int f) {
			set.set(f);
		}

		public void remove(int f) {
			set.clear(f);
		}

		/** turns flag a into flag b, where a is set */
		public void replace(int a, int b) {
			// No effect when a is clear: from {0}, replace(0,4) gives {4}, and a second call
			// leaves it.
			if (set.get(a)) {
				set.clear(a);
				set.set(b);
			}
		}
	}
	/** Same as addElement (the name the stroke tools call). */
	public final PGElement add(PGElement element) {
		return addElement(element);
	}

	/** Drops the observers and listeners of a construction whose dispatcher is disposed (see clearPending). */
	public final void dispose() {
		// Same as clearPending.
		clearPending();
	}

	// ---- the names of the drag undo steps (RemoveElementAction, ReplaceElementsAction) ----

	/** Same as remove: takes the elements of the free algorithm out of the construction. */
	public final void releaseFree(Free f) {
		remove(f);
	}

	/**
	 * Puts the algorithms in an order where each comes after the algorithms of its inputs, so that
	 * recalculate computes them in a valid order; a list already in such an order stays as it is.
	 */
	public final void sortAlgorithms() {
		// Places each algorithm after those of its inputs in the list, depth first; inputs outside
		// the list are ignored. Example: [C,A,B] with C using B and B using A becomes [A,B,C].
		HashSet members = new HashSet(algorithms);
		HashSet done = new HashSet();
		HashSet visiting = new HashSet();
		ArrayList sorted = new ArrayList(algorithms.size());
		for (int i = 0; i < algorithms.size(); i++)
			placeAfterInputs((Algorithm) algorithms.get(i), members, done, visiting, sorted);
		algorithms.clear();
		algorithms.addAll(sorted);
	}

	private void placeAfterInputs(Algorithm a, HashSet members, HashSet done, HashSet visiting, ArrayList sorted) {
		// visiting guards against a cycle: the algorithm then keeps its place in the old order
		if (done.contains(a) || !visiting.add(a))
			return;
		PGElement[] in = a.getInputs();
		if (in != null)
			for (int i = 0; i < in.length; i++)
				if (in[i] != null && in[i].algorithm != null && members.contains(in[i].algorithm))
					placeAfterInputs(in[i].algorithm, members, done, visiting, sorted);
		visiting.remove(a);
		// done prevents an algorithm reached through several inputs from being added twice.
		if (done.add(a))
			sorted.add(a);
	}

	/** The geometry the algorithms compute in (getContext), under the name the dispatcher uses. */
	public final ConstructionContext getTimestamp() {
		return getContext();
	}

	/**
	 * Marks every element that depends on a marked element, directly or through others, so that
	 * getMarked lists what a deletion of the marked elements takes along.
	 */
	public final void collectMarked() {
		// Repeats passes until one marks nothing, so an element listed before its input is still
		// marked later. Example: order C, B, A with C on B, B on A and A marked: pass one marks B,
		// pass two C, pass three stops.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < elements.size(); i++) {
				PGElement e = (PGElement) elements.get(i);
				if (e.marked || e.algorithm == null)
					continue;
				PGElement[] inputs = e.algorithm.getInputs();
				for (int j = 0; inputs != null && j < inputs.length; j++) {
					if (inputs[j] != null && inputs[j].marked) {
						e.marked = true;
						changed = true;
						break;
					}
				}
			}
		}
	}
}
