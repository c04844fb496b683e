package de.telnetec.algorithms;

import app.Options;
import app.ui.AttributeHolder;
import app.ui.AttributeKey;
import app.ui.AttributeLoader;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.ScriptWriter;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.ports.IconHandle;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Common base of the construction steps: holds the input elements, the output elements and the
 * geometry the step computes in. A step sets its inputs with setElements, builds its outputs with
 * createElements and computes them from the inputs in recompute.
 */
public abstract class AbstractAlgorithm implements Algorithm, AttributeHolder {

	/** the elements this step is computed from. */
	public PGElement[] inputs = new PGElement[0];

	/** the elements this step computes. */
	public PGElement[] outputs = new PGElement[0];

	/**
	 * The outputs under the names some steps assign them by; results() gives whichever was set.
	 */
	public PGElement[] output, created, elements, resultElements;

	/** the same array as inputs, under the names some steps use. */
	public PGElement[] parents = inputs, input = inputs, elementList = inputs;

	/** the geometry (Euclidean, hyperbolic, elliptic) the step computes in. */
	public ConstructionContext geometryHelper;

	/** the same as geometryHelper, under the names some steps use. */
	public ConstructionContext geometry, context, space, graphHelper, construction, baseElement;

	/** the transform from the construction to the view coordinates, or null (viewSettings: the same). */
	public TransformBase viewTransform, viewSettings, view, mapping, matrix;

	/** the kernel the outputs belong to. */
	public Dispatcher canvas;

	protected boolean dirty = true;
	protected boolean marked, visited;
	protected boolean visible = true;
	protected boolean selected;
	protected boolean locked;
	public boolean fixed;
	protected boolean temporary;
	protected boolean initialized;

	/** sets the inputs; the steps that take them under the name setParents get them there. */
	public void setElements(PGElement[] pe) {
		setParents(pe);
	}

	/** the outputs, whichever of outputs, output, created and elements the step assigned. */
	protected PGElement[] results() {
		if (outputs != null && outputs.length > 0)
			return outputs;
		if (output != null)
			return output;
		if (created != null)
			return created;
		if (elements != null)
			return elements;
		if (resultElements != null)
			return resultElements;
		return outputs;
	}

	/** the inputs, whichever of inputs, input, parents and elementList the step assigned. */
	protected PGElement[] arguments() {
		if (inputs != null && inputs.length > 0)
			return inputs;
		if (input != null && input.length > 0)
			return input;
		if (parents != null && parents.length > 0)
			return parents;
		if (elementList != null)
			return elementList;
		return inputs;
	}

	/** the input elements; the 001 part calls this getter getOutput. */
	public PGElement[] getOutput() {
		return arguments();
	}

	/** the output elements; the 001 part calls this getter getInput. */
	public PGElement[] getInput() {
		return results();
	}

	public PGElement[] getInputs() {
		return arguments();
	}

	public PGElement[] getOutputs() {
		return results();
	}

	public PGElement[] getElements() {
		return results();
	}

	public void prepare() {
		dirty = true;
	}

	/**
	 * Takes the arguments a construction file gives the step (Parser): its elements become the
	 * inputs, the other values (coordinates, numbers, flags) its free parameters, in order.
	 */
	public boolean isValidFor(Vector lastFew) {
		Vector elements = new Vector();
		Vector values = new Vector();
		for (Object o : lastFew)
			(o instanceof PGElement ? elements : values).add(o);
		setElements((PGElement[]) elements.toArray(new PGElement[elements.size()]));
		if (!values.isEmpty())
			restore(values);
		return true;
	}

	public void computeWithAnchor(Vector lastFew, Vec anchor, Hashtable ht, ConstructionContext oi) {
		computeFromPoints(lastFew, ht, oi);
	}

	/** computes the outputs and gives them the names the file lists for them (pEset). */
	public void computeFromPoints(Vector pEset, Hashtable ht, ConstructionContext oi) {
		if (oi != null)
			setGeometryHelper(oi);
		recompute();
		PGElement[] out = results();
		for (int i = 0; i < out.length && i < pEset.size(); i++)
			if (pEset.get(i) instanceof String)
				out[i].name = (String) pEset.get(i);
	}

	public void reset() {
		dirty = true;
	}

	public abstract PGElement[] createElements(Dispatcher ck);

	public boolean isReady() {
		PGElement[] in = arguments();
		if (in == null)
			return false;
		for (int i = 0; i < in.length; i++)
			if (in[i] == null)
				return false;
		return results() != null;
	}

	/** computes the outputs from the inputs. */
	public void recompute() {
		updateGeometry();
	}

	private boolean inUpdate;

	/**
	 * the same as recompute, under the name some steps implement it by; the steps that implement
	 * it as update (Compass, CompassByRadius, ...) compute there (update falls back to recompute,
	 * so the call is guarded).
	 */
	public void updateGeometry() {
		if (inUpdate)
			return;
		inUpdate = true;
		try {
			update();
		} finally {
			inUpdate = false;
		}
	}

	/** writes the step to a construction file. */
	public void exportTo(PrintWriter out, boolean edit, ScriptWriter s, Vector layout) {
		exportScript(out, edit, s, layout == null ? null : new ArrayList(layout));
	}

	/** the same as exportTo, under the name the 002 steps implement. */
	public void exportScript(PrintWriter out, boolean edit, ScriptWriter s, ArrayList layout) {
		PGElement[] res = results();
		// an element the caller lists as written already is left out (the redefine tool lists the
		// dragged point, which the new point replaces under its name)
		if (layout != null && res.length > 0 && layout.contains(res[0]))
			return;
		// a copied element whose parents stay behind is written as its expression (parseExpression)
		if (edit && res.length > 0 && res[0].hasExpression()) {
			out.println(res[0].getExpression());
			return;
		}
		// ("out1","out2"):=Step("in1","in2",parameters); as the Parser reads it back
		StringBuffer b = new StringBuffer("(");
		for (int i = 0; i < res.length; i++)
			b.append(i > 0 ? "," : "").append(res[i]);
		String name = getClass().getName();
		b.append("):=").append(name.startsWith("de.telnetec.algorithms.") ? name.substring(23) : name).append("(");
		Vector args = new Vector(java.util.Arrays.asList(arguments()));
		collectPoints(args);
		for (int i = 0; i < args.size(); i++)
			b.append(i > 0 ? "," : "").append(scriptValue(args.get(i)));
		out.println(b.append(");"));
		// then each output's appearance, attributes and flags: "out".setAppearance(...); ...
		for (int i = 0; s != null && i < res.length; i++)
			if (res[i] != null && res[i].name != null)
				res[i].writeScript(out, s);
	}

	/** a free parameter as the Parser reads it: a number "re+i*im", a vector "[x,y,z]", an element by name */
	static String scriptValue(Object o) {
		if (o instanceof Vec) {
			Vec v = (Vec) o;
			return "[" + scriptValue(v.xRe, v.xIm) + "," + scriptValue(v.yRe, v.yIm) + "," + scriptValue(v.zRe, v.zIm) + "]";
		}
		if (o instanceof Complex)
			return scriptValue(((Complex) o).re, ((Complex) o).im);
		return String.valueOf(o);
	}

	private static String scriptValue(double re, double im) {
		return im == 0.0 ? String.valueOf(re) : re + (im < 0 ? "-" : "+") + "i*" + Math.abs(im);
	}

	public void setParameter(String pid, Complex c) {
	}

	public String getTypeName() {
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public String describe(CoordinateFormat lc) {
		return getLabel(lc);
	}

	/** the same as describe. */
	public String getLabel(CoordinateFormat lc) {
		return toFormula(lc);
	}

	public String toFormula(CoordinateFormat lc) {
		return getDescription(lc);
	}

	/** the inputs, separated by commas; the callers put the type name and brackets around it. */
	public String getDescription(CoordinateFormat lc) {
		StringBuffer b = new StringBuffer();
		PGElement[] in = arguments();
		for (int i = 0; i < in.length; i++) {
			if (i > 0)
				b.append(',');
			b.append(in[i]);
		}
		return b.toString();
	}

	public String describeShort(CoordinateFormat lc) {
		return getTypeName();
	}

	/**
	 * Registers the vectors the step owns with the two collectors. The steps implement this
	 * under one of the names below; each name hands on to the next.
	 */
	public void registerPoints(ElementCollector st, VectorCollector e) {
		addPoints(st, e);
	}

	public void addPoints(ElementCollector st, VectorCollector e) {
		addTo(st, e);
	}

	public void addTo(ElementCollector st, VectorCollector e) {
		addAll(st, e);
	}

	public void addAll(ElementCollector st, VectorCollector e) {
		addElements(st, e);
	}

	public void addElements(ElementCollector st, VectorCollector e) {
	}

	/** removes what registerPoints registered. */
	public void unregisterPoints(ElementCollector st, VectorCollector e) {
		removePoints(st, e);
	}

	public void removePoints(ElementCollector st, VectorCollector e) {
		removeFrom(st, e);
	}

	public void removeFrom(ElementCollector st, VectorCollector e) {
		removeAll(st, e);
	}

	public void removeAll(ElementCollector st, VectorCollector e) {
		removeElements(st, e);
	}

	public void removeElements(ElementCollector st, VectorCollector e) {
	}

	/** adds the vectors and numbers the step moves by itself (its free parameters) to c. */
	public void collectPoints(Collection c) {
		collectVectors(c);
	}

	public void collectVectors(Collection c) {
		addVectorsTo(c);
	}

	public void addVectorsTo(Collection c) {
		addComplexesTo(c);
	}

	public void addComplexesTo(Collection c) {
	}

	/** sets the free parameters from the values collectPoints gave, in the same order. */
	public void restore(Vector v) {
		setState(v);
	}

	public void setState(Vector v) {
		restoreState(v);
	}

	public void restoreState(Vector v) {
		readFromVector(v);
	}

	public void readFromVector(Vector v) {
		setFromVector(v);
	}

	public void setFromVector(Vector v) {
	}

	public int getArgCount() {
		return arguments() == null ? 0 : arguments().length;
	}

	public int getOutputCount() {
		return results() == null ? 0 : results().length;
	}

	public void attach(Vector lastFew, PGElement pe) {
	}

	public void clearCache() {
	}

	public void invalidate() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean containsPoint(Vec n1) {
		return false;
	}

	public boolean isSelectable() {
		return visible && !locked;
	}

	public ConstructionContext getGeometryHelper() {
		return geometryHelper;
	}

	public IconHandle getDrawer() {
		return null;
	}

	public void setGeometryHelper(ConstructionContext va) {
		geometryHelper = geometry = context = space = graphHelper = construction = baseElement = va;
	}

	/** the same as setElements. */
	public void setParents(PGElement[] pe) {
		inputs = parents = input = elementList = pe;
		initialized = true;
		dirty = true;
	}

	/** the transform from the construction to the view, or null. */
	public TransformBase getTransformation() {
		return viewTransform;
	}

	public void setTransformation(TransformBase t) {
		viewTransform = viewSettings = view = mapping = matrix = t;
	}

	public void refresh() {
		dirty = false;
	}

	public int getStepCount() {
		return 1;
	}

	public boolean isComplete() {
		return isReady();
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isHidden() {
		return !visible;
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setPreview(boolean b, ConstructionContext oi) {
		temporary = b;
		if (oi != null)
			setGeometryHelper(oi);
	}

	public void setFixed(boolean b) {
		fixed = b;
	}

	public void setTemporary(boolean visible) {
		temporary = visible;
	}

	/** settles the outputs after a computation (for the steps with several results, their order). */
	public void finish() {
		getArgCount();
		refresh();
	}

	/** a script line that builds pe in another way than this step, or null for none. */
	public String describeElement(PGElement pe, ConstructionContext sm) {
		return null;
	}

	/**
	 * What describeElement gives when the step has no other way to build pe: null, so the step's
	 * own line is written.
	 */
	public String describeDefault(PGElement pe, ConstructionContext sm) {
		return null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setView(ConstructionContext oi) {
		setGeometryHelper(oi);
	}

	public void addElement(PGElement pe) {
		PGElement[] r = results();
		PGElement[] n = new PGElement[r.length + 1];
		System.arraycopy(r, 0, n, 0, r.length);
		n[r.length] = pe;
		outputs = n;
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isConstructible() {
		return this instanceof Constructible;
	}

	public void commit() {
		temporary = false;
	}

	public void discard() {
		temporary = true;
	}

	public String getLabel() {
		return getTypeName();
	}

	public void addElements(Collection ce) {
		PGElement[] r = results();
		for (int i = 0; i < r.length; i++)
			ce.add(r[i]);
	}

	public void applyOptions(Options o) {
	}

	/** takes the step's elements from the stack of a script; see loadFromStack. */
	public void restoreState(Stack s) {
		loadFromStack(s);
	}

	public void setCanvas(Dispatcher d) {
		canvas = d;
	}

	/** true when the step's output can be dragged directly. */
	public boolean isFree() {
		return this instanceof Free;
	}

	/** the number of inputs the step needs. */
	public int getParentCount() {
		return arguments().length;
	}

	public int getMinParents() {
		return getParentCount();
	}

	public int getInputCount() {
		return getParentCount();
	}

	/** the number of points the step creates. */
	public int getPointCount() {
		return getOutputCount();
	}

	/** true when the inputs allow the step to be computed. */
	public boolean isUsable() {
		return isReady();
	}

	public boolean isValid() {
		return isUsable();
	}

	/** prepares the step for the geometry it is created in. */
	public void initFromCreator(ConstructionContext cc) {
		setGeometryHelper(cc);
	}

	/** the geometry the step computes in (setGeometryHelper), under the name PGTG uses */
	public void setDisplay(ConstructionContext cc) {
		setGeometryHelper(cc);
	}

	/**
	 * prepares a step another step uses inside (a polygon's rotation, a point's incidence) for the
	 * kernel it is created in: its canvas, its geometry and its outputs.
	 */
	public void initFromCreator(Dispatcher d) {
		setCanvas(d);
		if (d != null && d.construction != null)
			setGeometryHelper(d.construction.getGeometry());
		PGElement[] made = createElements(d);
		// the creating step may read them under another name (PolygonMP: rotation.elements)
		if (elements == null)
			elements = made;
	}

	/**
	 * Takes the values on top of the stack (the step's free parameters, pushed in order) and
	 * hands them to restore.
	 */
	public void loadFromStack(Stack s) {
		Vector v = new Vector();
		while (!s.isEmpty() && !(s.peek() instanceof PGElement))
			v.add(0, s.pop());
		restore(v);
	}

	/** the same as attach. */
	public void addGeneratedElement(Vector derived, PGElement pe) {
		attach(derived, pe);
	}

	// The step's attributes (its settings shown in the inspector and written to files). A step
	// answers them under one of the names below; each name hands on to the next.

	public Object getAttributeValue(AttributeKey key, CoordinateFormat f) throws UnsupportedAttributeException {
		return getValue(key, f);
	}

	public Object getValue(AttributeKey key, CoordinateFormat f) throws UnsupportedAttributeException {
		return getPropertyValue(key, f);
	}

	public Object getPropertyValue(AttributeKey key, CoordinateFormat f) throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, null);
	}

	public void loadAttribute(AttributeKey key, Value v) throws LoadException, UnsupportedAttributeException {
		setPropertyValue(key, v);
	}

	public void setPropertyValue(AttributeKey key, Value v) throws LoadException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, v);
	}

	/** the keys of the step's attributes. */
	public Vector getAttributes() {
		return getAllowedTypes();
	}

	public Vector getAllowedTypes() {
		return getProperties();
	}

	public Vector getProperties() {
		return getSettingsList();
	}

	public Vector getSettingsList() {
		return new Vector(0);
	}

	public Iterable getAttributeList() {
		return getAttributes();
	}

	public void setAttribute(ValueEvent key, ValueEvent value) {
		AttributeLoader.applyAttribute(this, key, value);
	}

	public void setAttributeByName(String key, String value) {
		AttributeLoader.applyAttributeByName(this, key, value);
	}

	public AttributeHolder[] getChildren() {
		return AttributeHolder.NO_CHILDREN;
	}

	private final Vector listeners = new Vector(1);

	public void addListener(AttributeListener l) {
		listeners.add(l);
	}

	public void removeListener(AttributeListener l) {
		listeners.remove(l);
	}

	/** true when an output can be dragged. */
	public boolean isDraggable() {
		return this instanceof Free;
	}

	/** the variant of the step, for steps that come in several. */
	public int getSubtype() {
		return 0;
	}

	/** the number of values restore takes. */
	public int getMiscCount() {
		return 0;
	}

	/** writes the step's parameters for element e so that setParameter reads them back. */
	public void writeParameters(PrintWriter pw, PGElement e) {
	}

	protected void writeParameter(PrintWriter pw, PGElement e, String name, int value) {
		writeParameter(pw, e, name, new Complex(value, 0));
	}

	protected void writeParameter(PrintWriter pw, PGElement e, String name, Complex value) {
		pw.println(e + ".setParameter(\"" + name + "\"," + value + ");");
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean b) {
		marked = b;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean b) {
		visited = b;
	}

	public void setDirty(boolean b) {
		dirty = b;
	}
}
