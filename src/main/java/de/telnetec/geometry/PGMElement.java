/*
 * Adapts an MTransform algorithm into a styled element that owns a row of child elements, one slot
 * per nesting depth. The attribute list depends on the transform's kind. Loaded values are routed
 * either to the transform, which then rebuilds, or to the shared appearance, which is then pushed
 * to every child through setAppearanceData. The depth methods are called while the transform
 * builds its children; allocate must run before any of them. Selecting the element arms a one-shot
 * step that isConstruction performs once and reports.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.AttributeKey;
import app.ui.IndexedColorAttribute;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.Complex;
import de.telnetec.math.BooleanValue;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortHandler;

import java.util.Vector;

public class PGMElement extends StyledElement {

	/**
	 * Set by setSelected and cleared by isConstruction, so a selection is acted on only once.
	 */
	private boolean pendingUpdate;
	private Vector parameters;
	/**
	 * Copy of the last appearance, changed for kind 0, that marked children receive in place of
	 * the plain appearance.
	 */
	private ColorInfo savedState = new ColorInfo();

	private String treeSource = "";

	public PGElement[] childElements;

	private int depth;

	public boolean[] occupied;
	public int maxDepth;
	private int capacity;

	public PGMElement(Dispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public final Vector getAttributes() {
		// The list is built on the first call and cached, so a later change of the transform's
		// kind does not change it.
		if (parameters == null) {
			parameters = new Vector();
			PGElement.addBaseAttributes(parameters);
			Vector vector = parameters;
			PGMElement pgmelement = this;
			parameters.add(AttributeKey.OPACITY);
			parameters.add(AttributeKey.EMPTY);
			parameters.add(countParam);
			parameters.add(speedParam);
			parameters.add(rotateParam);
			if (((MTransform) pgmelement.algorithm).kind == 0) {
				vector.add(AttributeKey.ANGLE_STEP);
				vector.add(modeParam);
				vector.add(depthParam);
				vector.add(xOffsetParam);
				vector.add(yOffsetParam);
			}
			if (((MTransform) pgmelement.algorithm).kind == 1)
				vector.add(LineElement.lineWidth);
			if (((MTransform) pgmelement.algorithm).kind == 5)
				vector.add(LineElement.lineWidth);
			if (((MTransform) pgmelement.algorithm).kind == 2 || ((MTransform) pgmelement.algorithm).kind == 3) {
				vector.add(LineElement.lineWidth);
				vector.add(AttributeKey.HEADER);
				vector.add(AttributeKey.FILL_OPACITY);
				vector.add(AttributeKey.DEPRECATED_B);
			}

		}
		return parameters;
	}

	@Override
	public final void loadAttribute(AttributeKey param, Value value)
			throws LoadException, UnsupportedAttributeException {
		// beginUpdate runs for every id, including ids that fall through to the superclass.
		algorithm.beginUpdate();
		switch (param.getId()) {
			case 70:
				// values are clamped to 0..1500
				int iterations = value.asInt();
				if (iterations < 0)
					iterations = 0;
				if (iterations > 1500)
					iterations = 1500;
				((MTransform) algorithm).setIterations(iterations);
				((MTransform) algorithm).rebuild();
				return;

			case 71:
				// Steps are clamped like iterations: -5 becomes 0 and 2000 becomes 1500.
				int steps = value.asInt();
				if (steps < 0)
					steps = 0;
				if (steps > 1500)
					steps = 1500;
				((MTransform) algorithm).setSteps(steps);
				((MTransform) algorithm).rebuild();
				return;

			case 72:
				((MTransform) algorithm).setXOffset(value.asDouble());
				((MTransform) algorithm).rebuild();
				return;

			case 73:
				((MTransform) algorithm).setRotate(value.asDouble());
				((MTransform) algorithm).rebuild();
				return;

			case 74:
				((MTransform) algorithm).setYOffset(value.asDouble());
				((MTransform) algorithm).rebuild();
				return;

			case 4: // '\004'
				appearance.setColorIndex(value.asInt());
				setAppearanceData(appearance);
				return;

			case 1: // '\001'
				appearance.setSize(value.asInt());
				setAppearanceData(appearance);
				return;

			case 76:
				appearance.setColorMode(value.asInt());
				setAppearanceData(appearance);
				return;

			case 12:
			// Ids 12 and 75 both set the depth, so either key edits the same value.
			case 75:
				appearance.setDepth(value.asInt());
				setAppearanceData(appearance);
				return;

			case 5: // '\005'
				appearance.setAlpha(value.asInt());
				setAppearanceData(appearance);
				return;

		}
		super.loadAttribute(param, value);
	}

	@Override
	public final Object getAttributeValue(AttributeKey param,
			CoordinateFormat format) throws UnsupportedAttributeException {
		switch (param.getId()) {
			case 1: // '\001'
				return appearance.getSize();

			case 120:
				// Id 120 can be read here, but loadAttribute has no case for it and passes it to
				// the superclass.
				return appearance.getDrawMode();

			case 76:
				return appearance.getColorMode();

			case 12:
			case 75:
				return appearance.getDepth();

			case 70:
				return ((MTransform) algorithm).getIterations();

			case 71:
				return ((MTransform) algorithm).getSteps();

			case 72:
				return ((MTransform) algorithm).getXOffset();

			case 73:
				return ((MTransform) algorithm).getRotate();

			case 74:
				return ((MTransform) algorithm).getYOffset();
		}
		return super.getAttributeValue(param, format);
	}

	// The following methods manage one element slot per nesting depth.
	public final void rewind() {
		// Unlike reset, this keeps maxDepth, so a rebuild can revisit the slots and still know the
		// deepest level reached.
		depth = 0;
	}

	public final void reset() {
		depth = 0;
		maxDepth = 0;
	}

	public final void enter() {
		// There is no bounds check; depth must stay below the capacity given to allocate, or the
		// slot methods index past the arrays.
		depth++;
		maxDepth = Math.max(maxDepth, depth);
	}

	public final PGElement takeElement() {
		occupied[depth] = true;
		return childElements[depth];
	}

	public final void setElement(PGElement child) {
		occupied[depth] = true;
		childElements[depth] = child;
	}

	public final void release(boolean hadChild) {
		occupied[depth] = false;
	}

	/**
	 * Replaces both arrays, dropping all earlier children and occupied flags.
	 */
	public final void allocate(int i) {
		capacity = i;
		childElements = new PGElement[i];
		occupied = new boolean[i];
	}

	@Override
	public final void setAppearanceData(ColorInfo info) {
		super.setAppearanceData(info);
		// savedState gets the appearance first, and for kind 0 its color index is then replaced by
		// the color mode.
		savedState.copyFrom(info);
		if (((MTransform) algorithm).kind == 0)
			savedState.setColorIndex(info.getColorMode());
		// The loop is bounded by capacity, so before allocate it does nothing and empty slots are
		// skipped.
		for (int i = 0; i < capacity; i++)
			if (childElements[i] != null) {
				// Every child first gets the plain appearance; a slot that MTransform marks then
				// gets savedState on top of it.
				childElements[i].setAppearanceData(info);
				if (algorithm instanceof MTransform)
					if (((MTransform) algorithm).isMarked(i)) {
						childElements[i].setAppearanceData(savedState);
					}
				PGElement pgelement;
				(pgelement = childElements[i]).appearance.setSelectable(false);
			}

	}

	@Override
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		PGElement[] children;
		// childElements is read without a null check, so allocate must have been called first.
		int length = (children = childElements).length;
		for (int i = 0; i < length; i++) {
			PGElement child;
			(child = children[i]).setSelected(selected);
		}

		pendingUpdate = isSelected();
	}

	@Override
	public final boolean isConstruction() {
		if (isSelected() && pendingUpdate) {
			pendingUpdate = false;
			// setSelected(false) also sets pendingUpdate again from isSelected(), so later calls
			// return false until the element is selected anew.
			setSelected(false);
			// selectedIndex must point at an allocated slot here; its default of -1 would index
			// outside the array.
			canvas.construction.setFlag(childElements[selectedIndex], true);
			label = ((MTransform) algorithm).getLabel(selectedIndex);
			canvas.construction.setFlag(this, true);
			Dispatcher.displayUpdater.refresh(canvas);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Index of the child that isConstruction flags and names.
	 */
	public int selectedIndex = -1;

	/**
	 * The ids handled in loadAttribute and getAttributeValue, 70 to 76, appear as arguments of
	 * these constructors.
	 */
	private static AttributeKey countParam = new IntRangeAttribute(0, 0, 100,
			70, 0, 300, true);
	private static AttributeKey speedParam = new IntRangeAttribute(0, 0, 101,
			71, 0, 300, true);
	private static AttributeKey rotateParam = new BooleanControl(0, 0, 102, 73,
			true);
	private static AttributeKey xOffsetParam = new BooleanControl(1, 12, 0, 72,
			true);
	private static AttributeKey yOffsetParam = new BooleanControl(1, 12, 1, 74,
			true);

	private static AttributeKey depthParam = new IntRangeAttribute(1, 12, 2, 75,
			0, 16, true);
	private static AttributeKey modeParam = new IndexedColorAttribute(1, 12, 3,
			76, true);

	public String label = "";

	public void setTree(ValueEvent v) {
		setTree(v.text);
	}

	public void setTree(String tree) {
		// The stored source is used only by setMTransParams; an empty string makes that method
		// take the rebuild path.
		treeSource = tree;
	}

	public void setMTransParams(Complex iterations, Complex steps,
			BooleanValue mirrored, BooleanValue reverse, BooleanValue closed,
			Complex colorMode) {

		MTransform t = (MTransform) algorithm;
		// The arguments come in the order MTransform.exportTo writes them: mirrored, reverse,
		// closed; setXOffset sets mirrored, setYOffset reverse and setRotate closed.
		t.setXOffset(mirrored.value);
		t.setRotate(closed.value);
		t.setYOffset(reverse.value);
		// The cast truncates the real part, so 2.9 iterations become 2.
		t.setIterations((int) iterations.re);
		t.setSteps((int) steps.re);

		// With a tree source, the tree is set, parsed and built, and the algorithm is invalidated
		// and its revision raised; otherwise a plain rebuild suffices.
		if (!treeSource.equals("")) {
			t.setTree(treeSource);
			t.treeParser.parse(treeSource);
			t.buildTree();
			algorithm.invalidate();
			t.revision++;
		} else
			t.rebuild();
		// The same imaginary part acts as the color mode in mode 0 and as the circle parameter in mode 2.
		// Other modes ignore it.
		if (t.kind == 0)
			appearance.setColorMode((int) colorMode.re);
		if (t.kind == 2)
			appearance.setCircleParameter((int) colorMode.re);

		// The appearance is pushed last, so children built by the steps above receive it.
		setAppearanceData(appearance);
	}

	@Override
	public final BasePort createRenderer(PortHandler porthandler) {
		// The handler decides which port renders this element.
		return porthandler.createPort(this);
	}

	// ---- the names MTransform uses ----

	/** allocate, under the name MTransform uses */
	public final void setSize(int n) {
		allocate(n);
	}

	/** setElement, under the name MTransform uses */
	public final void add(PGElement child) {
		setElement(child);
	}

	/** enter, under the name MTransform uses */
	public final void next() {
		enter();
	}
}
