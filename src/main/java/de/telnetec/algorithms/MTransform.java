/*
 * Drives a repeated transformation step: it applies a PGTG target's transform tree to a source
 * element and collects the results in one PGMElement output. setElements records the source and
 * target and defines the inner Transform from them. createElements, or later rebuild, makes one
 * element per step from that Transform, plus segments between mirrored point pairs. The step's own
 * six settings reach the target only during run, which saves the target's settings, loads its own,
 * rebuilds, recomputes and restores. A block of alias accessors maps other setting names onto
 * these fields.
 */
package de.telnetec.algorithms;

import app.ui.ScriptWriter;
import app.ui.UndoableState;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Parameters;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ColorInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class MTransform extends AbstractAlgorithm implements UndoableState, Definable,
		Parameters {

	String tree = "";

	int depth = 0;

	int offset = 0;

	public boolean reverse = false;

	public boolean closed = true;

	public int count = 0;

	/**
	 * First output slot holding a mirror segment; createMirrorPoints sets it to steps for a
	 * mirrored point source.
	 */
	public int mirrorStart;

	PGElement source;

	/**
	 * Source type code: 0 point, 1 line, 2 circle (ComplexPoint), 3 polygon, 4 locus, 5 segment.
	 * It is set by classify and by matchesDefinition.
	 */
	public int kind = 0;

	PGElement[] sourcePoints;

	boolean mirrored = false;

	public PGTG target;

	PGMElement element;

	Transform transform = new Transform();

	int savedOffset, savedDepth;

	boolean savedClosed, savedMirrored, savedReverse;

	String savedTree;

	/**
	 * Number of transform results, read from target.getSteps(). It is distinct from depth, which
	 * this class's own getSteps returns.
	 */
	int steps;

	public int getDepth() {
		return depth;
	}

	public void setDepth(int a) {
		depth = a;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int a) {
		offset = a;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean a) {
		reverse = a;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean a) {
		closed = a;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean a) {
		mirrored = a;
	}

	public void setTree(String s) {
		tree = s;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setParameters(Parameters params) {
	}

	public Parameters getParameters() {
		return this;
	}

	public void addListener(Object o) {
	}

	public void removeListener(Object o) {
	}

	public UndoableState getUpdatable() {
		return this;
	}

	public boolean accepts(Object o) {
		return false;
	}

	/**
	 * Must run before loadState, which overwrites these target settings.
	 */
	public void saveState() {
		savedOffset = target.getOffset();
		savedDepth = target.getDepth();
		savedClosed = target.isClosed();
		savedMirrored = target.isMirrored();
		savedReverse = target.isReverse();
		savedTree = target.getTree();
	}

	public void restoreSavedState() {
		target.setOffset(savedOffset);
		target.setDepth(savedDepth);
		target.setClosed(savedClosed);
		target.setMirrored(savedMirrored);
		target.setReverse(savedReverse);
		target.setTree(savedTree);
		target.update();
	}

	public void loadState() {
		target.setOffset(offset);
		target.setDepth(depth);
		target.setClosed(closed);
		target.setMirrored(mirrored);
		target.setReverse(reverse);
		// The target rebuilds its tree from the loaded settings, and that tree is kept as this
		// step's tree.
		target.rebuildTree();
		tree = target.getTree();
	}

	public void recompute() {
		target.apply(source, element, tree);
	}

	// prefix of the tree up to the (n+1)-th 'm', with closed bracket groups removed
	public String treeString(int n) {
		// The local depth shadows the field and counts 'm' characters. Scanning stops just past
		// the (n+1)-th one, or at the end if there are fewer. For tree "m<m>m", n = 1 stops at
		// "m<m" and n = 2 takes the whole string.
		int depth = 0;
		int at = 0;
		while (at < tree.length() && depth != n + 1) {
			if (tree.charAt(at) == 'm')
				depth++;
			at++;
		}
		String s = tree.substring(0, at);
		// Angle brackets become square ones so that each closing bracket can be matched backwards.
		// Every matched pair and its contents is cut out, starting from the last ']'.
		s = s.replace('<', '[').replace('>', ']');
		int at2 = s.lastIndexOf(']');
		while (at2 != -1) {
			int prio = 1;
			int i = at2 - 1;
			// prio counts the unmatched ']' seen so far. The scan stops one left of the matching
			// '[', so substring(0, i + 1) keeps everything before that bracket.
			while (i >= 0 && prio != 0) {
				char c = s.charAt(i);
				if (c == '[')
					prio--;
				if (c == ']')
					prio++;
				i--;
			}
			s = s.substring(0, i + 1) + s.substring(at2 + 1);
			at2 = s.lastIndexOf(']');
		}
		// With n = 2, "m[m]m" has become "mm", while in "m[m" the unmatched opening bracket
		// survives and turns back into '<'.
		s = s.replace('[', '<');
		return s;
	}

	public String treeStringAlt(int n) {
		return treeString(n);
	}

	@Override
	public void setElements(PGElement[] elements) {
		// Errors after the clone are printed and swallowed, so some fields may be left unset.
		inputs = elements.clone();
		try {
			source = inputs[0];
			classify(source);
			target = (PGTG) inputs[1];
			tree = target.getTree();
			ElementSet cs = new ElementSet();
			cs.add(source);
			cs.add(target.elements[0]);
			// matchesDefinition is called before createFromDefinition, the same order this class's
			// createFromDefinition needs for kind.
			transform.matchesDefinition(cs);
			transform.createFromDefinition(cs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMoveCount(int s) {
		steps = s;
	}

	public PGElement[] createElements(Dispatcher k) {
		tree = target.getTree();
		setMoveCount(target.getSteps());
		outputs = new PGElement[] { new PGMElement(k) };
		outputs[0].algorithm = this;
		element = (PGMElement) outputs[0];
		// Each mirror pair takes one extra slot: with 5 steps and 6 entries in mirrorPairs, the
		// size is 5 + 3 = 8.
		element.setSize(mirrored ? steps + target.mirrorPairs.size() / 2 : steps);
		element.reset();
		// On each pass the Transform creates elements, and the first of its inputs fills the next
		// slot.
		for (int i = 0; i < steps; i++) {
			transform.createElements(k);
			element.add(transform.getInput()[0]);
			element.next();
		}
		sourcePoints = element.childElements;
		createMirrorPoints(k);
		return outputs;
	}

	private void createMirrorPoints(Dispatcher k) {
		// Segments are made only for a point source with mirroring on. mirrorPairs is read two
		// entries at a time as 1-based slot numbers, so it needs an even length, and 0 stands for
		// the source point; a pair (0, 3) joins the source to sourcePoints[2].
		if (mirrored && kind == 0) {
			mirrorStart = steps;
			ArrayList pairs = target.mirrorPairs;
			for (int i = 0; i < pairs.size(); i += 2) {
				LineSegment l = new LineSegment(k);
				element.add(l);

				int p1 = ((Integer) pairs.get(i)).intValue() - 1;
				int p2 = ((Integer) pairs.get(i + 1)).intValue() - 1;
				if (p1 != -1)
					l.startPoint = ((PointElement) sourcePoints[p1]).vector;
				else
					l.startPoint = ((PointElement) source).vector;
				l.endPoint = ((PointElement) sourcePoints[p2]).vector;
				l.update();
				element.next();
			}
		}
	}

	public boolean isMirroredIndex(int i) {
		return i >= mirrorStart && mirrored;
	}

	public PGElement[] rebuild() {
		// Reuses the existing output together with its kernel and appearance, so createElements
		// must have run first.
		Dispatcher k = outputs[0].kernel;
		ColorInfo state = outputs[0].appearance;
		tree = target.getTree();
		setMoveCount(target.getSteps());
		element = (PGMElement) outputs[0];
		element.setSize(mirrored ? steps + target.mirrorPairs.size() / 2 : steps);
		element.reset();
		ElementSet cs = new ElementSet();
		cs.add(source);
		cs.add(target.elements[0]);
		// The Transform is defined again from the source and target before new step elements are
		// made.
		transform.matchesDefinition(cs);
		transform.createFromDefinition(cs);
		for (int i = 0; i < steps; i++) {
			transform.createElements(k);
			element.add(transform.getInput()[0]);
			element.next();
		}
		sourcePoints = element.childElements;
		createMirrorPoints(k);
		// The saved appearance is reapplied after the children are rebuilt.
		outputs[0].setAppearanceData(state);
		element.setAppearanceData(element.appearance);
		return outputs;
	}

	public int classifyDefinition(ElementSet cs) {
		// Zero points return 1, one point 2, and two or more points 0.
		if (cs.countPoints() < 2) {
			return cs.countPoints() + 1;
		}
		return 0;
	}

	public void createFromDefinition(ElementSet cs) {
		PGElement[] elements = new PGElement[2];
		// kind must already be set, normally by matchesDefinition on the same set. An unknown kind
		// leaves elements[0] null.
		switch (kind) {
		case 0:
			elements[0] = cs.getPoint(0);
			break;
		case 1:
			elements[0] = cs.getLine(0);
			break;
		case 2:
			elements[0] = cs.getCircle(0);
			break;
		case 3:
			elements[0] = cs.getPolygon(0);
			break;
		case 4:
			elements[0] = cs.getLocus(0);
			break;
		case 5:
			elements[0] = cs.getSegment(0);
			break;
		}
		elements[1] = cs.getPgtg(0);
		// Mirroring is turned on only for a point source whose target has connectTheDots set.
		mirrored = (cs.getPgtg(0).connectTheDots && kind == 0);
		setElements(elements);
	}

	public boolean matchesDefinition(ElementSet cs) {
		// Exactly one PGTG is required. The tests then run in a fixed order, so a set with one
		// point and one segment counts as a point (kind 0).
		if (cs.countPgtg() != 1)
			return false;

		if (cs.countPoints() == 1) {
			kind = 0;
			return true;
		} else if (cs.countSegments() == 1) {
			kind = 5;
			return true;
		} else if (cs.countLines() == 1) {
			kind = 1;
			return true;
		} else if (cs.countCircles() == 1) {
			kind = 2;
			return true;
		} else if (cs.countLoci() == 1) {
			kind = 4;
			return true;
		} else if (cs.countPolygons() == 1) {
			kind = 3;
			return true;
		}
		return false;
	}

	public void classify(PGElement p) {
		// The tests are independent ifs, so for an element matching several types the last
		// matching test sets kind. A null element leaves kind unchanged.
		if (p != null) {
			if (p instanceof PointElement)
				kind = 0;
			if (p instanceof LineSegment)
				kind = 5;
			if (p instanceof LineElement)
				kind = 1;
			if (p instanceof ComplexPoint)
				kind = 2;
			if (p instanceof LocusCurve)
				kind = 4;
			if (p instanceof Polygon2)
				kind = 3;
		}
	}

	/**
	 * Order matters: the target's settings are saved before this step's are loaded, and restored
	 * only after rebuild and recompute have used them. count records the completed runs.
	 */
	public void run() {
		saveState();
		loadState();
		rebuild();
		recompute();
		count++;
		restoreSavedState();
	}

	public boolean dirty;

	public void markDirty() {
		dirty = true;
	}

	@Override
	public void exportTo(PrintWriter w, boolean whole, ScriptWriter ec,
			Vector cl) {
		super.exportTo(w, whole, ec, cl);
		w.println(outputs[0] + ".setTree(\"" + tree + "\");");
		// Writes the setTree and setMTransParams lines for the output. Circles (kind 2) pass the
		// appearance's circle parameter; other kinds pass its general parameter.
		if (kind == 2)
			w.println(outputs[0] + ".setMTransParams(" + offset + "," + depth + ","
					+ mirrored + "," + reverse + "," + closed + ","
					+ outputs[0].appearance.getCircleParameter() + ");");
		else
			w.println(outputs[0] + ".setMTransParams(" + offset + "," + depth + ","
					+ mirrored + "," + reverse + "," + closed + ","
					+ outputs[0].appearance.getParameter() + ");");
	}

	@Override
	public void registerPoints(ElementCollector h3, VectorCollector h2) {
		super.registerPoints(h3, h2);
		h3.register(this);
		h2.register(this);
	}

	@Override
	public void unregisterPoints(ElementCollector h3, VectorCollector h2) {
		super.unregisterPoints(h3, h2);
		h3.unregister(this);
		h2.unregister(this);
	}

	// ---- the names the 002 PGMElement and PGTG use for the settings above ----

	/** bumped when PGMElement builds a new tree source */
	public int revision;

	/** reads the tree sources of PGMElement.setMTransParams: the step itself (see parse). */
	public final MTransform treeParser = this;

	public void parse(String s) {
		setTree(s);
	}

	public void buildTree() {
		rebuild();
	}

	public Transform getCurrentTransform() {
		return getTransform();
	}

	/**
	 * Iterations map to offset, while max transforms and steps both map to depth.
	 */
	public void setIterations(int a) {
		setOffset(a);
	}

	public int getIterations() {
		return getOffset();
	}

	public void setMaxTransforms(int a) {
		setDepth(a);
	}

	public void setSteps(int a) {
		setDepth(a);
	}

	public int getSteps() {
		return getDepth();
	}

	/**
	 * Auto-simplify and the Y offset map to reverse, connect-the-dots and the X offset to
	 * mirrored, and rotate to closed. The double overloads treat any nonzero value as true.
	 */
	public void setAutoSimplify(boolean a) {
		setReverse(a);
	}

	public void setConnectTheDots(boolean a) {
		setMirrored(a);
	}

	public void setXOffset(boolean a) {
		setMirrored(a);
	}

	public void setXOffset(double a) {
		setMirrored(a != 0);
	}

	public boolean getXOffset() {
		return isMirrored();
	}

	public void setYOffset(boolean a) {
		setReverse(a);
	}

	public void setYOffset(double a) {
		setReverse(a != 0);
	}

	public boolean getYOffset() {
		return isReverse();
	}

	public void setRotate(boolean a) {
		setClosed(a);
	}

	public void setRotate(double a) {
		setClosed(a != 0);
	}

	public boolean getRotate() {
		return isClosed();
	}

	/** whether output slot i is a mirror handle (PGMElement gives those the saved appearance) */
	public boolean isMarked(int i) {
		return isMirroredIndex(i);
	}

	/** the tree up to slot i (treeString), shown for the selected slot */
	public String getLabel(int i) {
		return treeString(i);
	}

	public boolean accepts(ElementSet cs) {
		return matchesDefinition(cs);
	}

	// ---- UndoableState: the settings of the step, saved and restored by the element collector ----

	public boolean holds(Object value) {
		// Equal only when all six settings match; source, target and outputs are not compared.
		if (!(value instanceof MTransform))
			return false;
		MTransform m = (MTransform) value;
		return tree.equals(m.tree) && depth == m.depth && offset == m.offset
				&& reverse == m.reverse && closed == m.closed && mirrored == m.mirrored;
	}

	public void setValue(Object value) {
		assign(value);
	}

	public void assign(Object value) {
		// A value that is not an MTransform throws ClassCastException.
		MTransform m = (MTransform) value;
		tree = m.tree;
		depth = m.depth;
		offset = m.offset;
		reverse = m.reverse;
		closed = m.closed;
		mirrored = m.mirrored;
	}

	public UndoableState copy() {
		// The copy carries only the six settings, with no source, target or outputs.
		MTransform m = new MTransform();
		m.assign(this);
		return m;
	}
}
