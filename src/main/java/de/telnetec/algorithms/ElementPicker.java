package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Collects the drawables under a movable anchor point and snaps the anchor to a point
 * constructible from them. setView must be called before addElement or update.
 */
public final class ElementPicker extends AbstractAlgorithm implements
		DraggableElement {

	private Point offset = new Point();
	private PointElement anchor;
	private ViewPort view;
	private ArrayList elements = new ArrayList();
	private Construction context;
	private IconHandle style = new UnhiddenElementFilter();

	public final void setStyle(IconHandle style) {
		this.style = style;
	}

	public final void addElement(PGElement p) {
		// The view's drawable for p is stored, not p itself.
		elements.add(view.getDrawable(p));
	}

	public final void setView(ViewPort p) {
		this.view = p;
	}

	private boolean valid;

	@Override
	public final boolean isValid() {
		return valid;
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		outputs = new PGElement[] { new PointElement(disp) };
		outputs[0].algorithm = this;
		anchor = (PointElement) outputs[0];
		return outputs;
	}

	public final void moveTo(Vec c) {
		anchor.coords.set(c);
	}

	private Vec result = new Vec(0, 0, 0);

	@Override
	public final void recompute() {
		// Fills offset with the anchor's position in the view, which selectCollection below needs.
		view.hitTestPoint(anchor.coords, offset);

		// collect the elements under the anchor anew
		Construction.hideAll(elements);
		// The old collection is hidden before it is cleared, since clearing first would leave
		// those elements shown.
		elements.clear();
		view.selectCollection(elements, style, offset.x, offset.y);
		Construction.showAll(elements);

		// The anchor takes result even when valid is false.
		valid = PointConstructor.isConstructible(elements, anchor.coords,
				result);
		anchor.coords.set(result);
	}

	/**
	 * Unlike getResult, this leaves the collection shown.
	 */
	public final boolean hasResult() {
		PointElement ps;
		if ((ps = PointConstructor.firstPoint(elements)) != null)
			return true;
		return false;
	}

	public final PointElement getResult() {
		PointElement ps;
		Construction.hideAll(elements);
		if ((ps = PointConstructor.firstPoint(elements)) != null)
			return ps;
		return null;
	}

	public final PGElement pickElement(ConstructionContext filter) {
		PGElement el = anchor.canvas.scene.pickFrom(elements, anchor.coords,
				filter);

		// Picking hides the collection, while findElement leaves it shown.
		Construction.hideAll(elements);
		return el;
	}

	public final PGElement findElement(ConstructionContext filter) {
		return anchor.canvas.scene.pickFrom(elements, anchor.coords,
				filter);
	}

	public final void setContext(Dispatcher disp) {
		this.context = disp.construction;
	}

	public final PGElement pickDefault() {
		PGElement el = anchor.canvas.scene.pickDefault(geometryHelper,
				anchor.coords);
		Construction.hideAll(elements);
		return el;
	}

	public final void release() {
		Construction.hideAll(elements);
	}

	// The names the tools call these methods by.

	/** the same as setStyle. */
	public final void setTargetType(IconHandle style) {
		setStyle(style);
	}

	/** the same as moveTo. */
	public final void setPoint(Vec c) {
		moveTo(c);
	}

	/** the same as pickDefault: the element at the anchor, made anew where there is none. */
	public final PGElement createNew() {
		return pickDefault();
	}

	/** the same as setStyle. */
	public final void setAppearance(IconHandle style) {
		setStyle(style);
	}

	/** the same as hasResult. */
	public final boolean isPending() {
		return hasResult();
	}

	/** the same as setView. */
	public final void setScreen(ViewPort p) {
		setView(p);
	}

	/** the same as setContext; the anchor made by createElements stays. */
	public final void initialize(Dispatcher disp) {
		setContext(disp);
	}

	/** the same as moveTo. */
	public final void setOffset(Vec c) {
		moveTo(c);
	}

	/** the same as hasResult. */
	public final boolean computeCoordinates() {
		return hasResult();
	}

	/** the same as getResult. */
	public final PointElement startDragging() {
		return getResult();
	}

	/** the same as pickElement. */
	public final PGElement createDependent(ConstructionContext filter) {
		return pickElement(filter);
	}
}
