package de.telnetec.algorithms;

import app.ui.ScriptWriter;
import app.Node;
import app.Options;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.ports.IconHandle;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/** 
    basic interface for dependent elements.
*/
public interface Algorithm extends Node {

  /**
   * Seven triples with each component 0 or 1, covering every combination except all zeros.
   */
  static final Vec[] presetColors = new Vec[] {
    new Vec(1, 0, 0),
    new Vec(0, 1, 0),
    new Vec(0, 0, 1),
    new Vec(1, 1, 0),
    new Vec(1, 0, 1),
    new Vec(0, 1, 1),
    new Vec(1, 1, 1)
  };

  /** sets the parents of the object. */
  public void setElements(PGElement[] pe);

  public void prepare();

  boolean isValidFor(Vector lastFew);
  void computeWithAnchor(Vector lastFew, Vec anchor, Hashtable ht, ConstructionContext oi);
  void computeFromPoints(Vector pEset, Hashtable ht, ConstructionContext oi);

  PGElement[] getOutput();
  PGElement[] getInput();

  public void reset();

  /**
   * Builds the output elements for this algorithm and returns them.
   */
  public PGElement[] createElements(Dispatcher ck);

  boolean isReady();

  /** do the math */
  public void recompute();

  public void exportTo(PrintWriter out, boolean edit, ScriptWriter s,
                       Vector layout);
  public void setParameter(String pid, Complex c);
  public String getTypeName();
  public String describe(CoordinateFormat lc);
  public String describeShort(CoordinateFormat lc);
  /**
   * Paired with unregisterPoints, which must remove the same vectors this adds.
   */
  public void registerPoints(ElementCollector st, VectorCollector e);
  public void unregisterPoints(ElementCollector st, VectorCollector e);

  public int getArgCount();
  public int getOutputCount();

  public void attach(Vector lastFew, PGElement pe);

  public void clearCache();
  public void invalidate();
  public boolean isDirty();
  public boolean containsPoint(Vec n1);
  public boolean isSelectable();
  public ConstructionContext getGeometryHelper();
  public IconHandle getDrawer();
  public void setGeometryHelper(ConstructionContext va);

  public void refresh();

  public int getStepCount();
  public boolean isComplete();

  public void setVisible(boolean b);
  public boolean isHidden();

  public void setSelected(boolean b);
  public boolean isLocked();
  public void setPreview(boolean b, ConstructionContext oi);
  public void setFixed(boolean b);

  public void setTemporary(boolean visible);

  public void finish(); 

  public String describeElement(PGElement pe, ConstructionContext sm);

  public boolean isInitialized();

  public void setView(ConstructionContext oi);
  public void addElement(PGElement pe);

  boolean isEditable();

  boolean isConstructible();

  public void commit();
  public void discard();

  public String getLabel();
  public void addElements(Collection ce);
  public void applyOptions(Options o);

  void restoreState(Stack s);

  // The names the 002 part calls these methods by.

  /** the input elements (the 001 name of this getter is getOutput). */
  default PGElement[] getInputs() {
    return getOutput();
  }

  /** the output elements (the 001 name of this getter is getInput). */
  default PGElement[] getOutputs() {
    return getInput();
  }

  /** the output elements. */
  default PGElement[] getElements() {
    return getInput();
  }

  default void setInputs(PGElement[] pe) {
    setElements(pe);
  }

  default void update() {
    recompute();
  }

  default void calculate() {
    invalidate();
  }

  default void setCanvas(Dispatcher d) {
  }

  /**
   * Whether a is a step of the same kind on the same inputs. The steps implement this under one
   * of the names below; each name hands on to the next.
   */
  default boolean isSameAs(Algorithm a) {
    return matchesType(a);
  }

  default boolean matchesType(Algorithm a) {
    return sameAs(a);
  }

  default boolean sameAs(Algorithm a) {
    return isSameKind(a);
  }

  default boolean isSameKind(Algorithm a) {
    return a != null && a.getClass() == getClass()
        && java.util.Arrays.equals(a.getInputs(), getInputs());
  }

  /** flags of the kernel's walks over the steps. */
  public boolean isMarked();
  public void setMarked(boolean b);
  public boolean isVisited();
  public void setVisited(boolean b);
  public void setDirty(boolean b);

  /** the transform from the construction to the view, or null. */
  default TransformBase getTransformation() {
    return null;
  }

  default ConstructionContext getVisitor() {
    return getGeometryHelper();
  }

  default void recalculate() {
    recompute();
  }

  default void recalc() {
    recompute();
  }

  default void evaluate() {
    recompute();
  }

  default void compute() {
    recompute();
  }

  default void resetState() {
    reset();
  }

  default boolean acceptsArguments(Vector lastFew) {
    return isValidFor(lastFew);
  }

  default PGElement[] getOutputElements() {
    return getOutputs();
  }

  default PGElement[] getResults() {
    return getOutputs();
  }

  default PGElement[] getParents() {
    return getInputs();
  }

  default boolean isMovable() {
    return this instanceof Free;
  }

  default void writeTo(PrintWriter out, boolean edit, ScriptWriter s, java.util.ArrayList layout) {
    exportTo(out, edit, s, layout == null ? null : new Vector(layout));
  }

  /** the geometry the step computes in. */
  default ConstructionContext getConicBasis() {
    return getGeometryHelper();
  }

  default void setVisitor(ConstructionContext c) {
    setGeometryHelper(c);
  }

  /** builds the outputs in the kernel d (the first step of the 002 sequences). */
  default PGElement[] run(Dispatcher d) {
    return createElements(d);
  }

  default void attach(Dispatcher d) {
    createElements(d);
  }

  default void setGeometry(ConstructionContext c) {
    setGeometryHelper(c);
  }

  default void setModel(ConstructionContext c) {
    setGeometryHelper(c);
  }

  default void setContext(ConstructionContext c) {
    setGeometryHelper(c);
  }

  /** true when an output of the step can be dragged directly. */
  default boolean isFree() {
    return this instanceof Free;
  }

  default void initialize(Dispatcher d) {
    createElements(d);
  }

  default void setDispatcher(Dispatcher d) {
    createElements(d);
  }

  /**
   * computes the outputs and settles them (the last step of the 002 sequences, which call no
   * recompute of their own: 001's recompute and getArgCount).
   */
  default void release() {
    recompute();
    getArgCount();
  }

  default void publish() {
    getArgCount();
  }

  default void validate() {
    getArgCount();
  }

  default void complete() {
    getArgCount();
  }

  default void finishUpdate() {
    getArgCount();
  }

  /** sets the geometry the step computes in (the 002 modes' name). */
  default void init(ConstructionContext c) {
    setGeometryHelper(c);
  }

  /** marks the outputs for redrawing after a computation (the 002 modes' name of invalidate). */
  default void attach() {
    invalidate();
  }

  /** tells the step that an output was renamed (the 002 modes' name of refresh). */
  default void nameChanged() {
    refresh();
  }
  // ---- the names the 002 elements and the construction call these by

  /** true when an input is marked (drafting): walked in construction order, the marks reach every dependent. */
  default boolean isExposed() {
    PGElement[] in = getInputs();
    if (in != null)
      for (int i = 0; i < in.length; i++)
        if (in[i] != null && in[i].isDrafting())
          return true;
    return false;
  }

  /** a cached step keeps its outputs: it is not dirty. */
  default void setCached(boolean b) {
    setDirty(!b);
  }

  default void resetCache() {
    clearCache();
  }

  /** brings the step up to date before it is written. */
  default void prepareWrite() {
    refresh();
  }

  /** an attribute of an output is about to change: the outputs need recomputing. */
  default void prepareChange() {
    invalidate();
  }

  default void beginUpdate() {
    invalidate();
  }

  /** true for a step that reacts by itself when a free element moves (see attachConstruction). */
  default boolean isDynamic() {
    return false;
  }

  /** hooks a dynamic step to the construction while a move is applied; a plain step has nothing to hook. */
  default void attachConstruction(de.telnetec.geometry.Construction c) {
    recompute();
  }

  /** the number of elements that depend on the step directly: its outputs. */
  default int countDependents() {
    return getOutputCount();
  }

  /** adds to proofs the facts about pe that the step implies by its definition; a plain step implies none. */
  default void collect(Vector proofs, PGElement pe) {
  }

  /** the basis step whose geometry this step computes in, or null in a plain geometry. */
  default de.telnetec.geometry.StepState getStepOwner() {
    ConstructionContext c = getVisitor();
    return c == null ? null : c.getStepState();
  }

  /** the geometry that measures distances and angles for the step. */
  default ConstructionContext getMetric() {
    return getGeometryHelper();
  }

  default String getName() {
    return getTypeName();
  }

  /** the inputs, separated by commas. */
  default String getArgumentText(CoordinateFormat lc) {
    StringBuffer b = new StringBuffer();
    PGElement[] in = getInputs();
    for (int i = 0; in != null && i < in.length; i++) {
      if (i > 0)
        b.append(',');
      b.append(in[i]);
    }
    return b.toString();
  }

  default void setData(String key, Complex value) {
    setParameter(key, value);
  }

  default boolean isShowing() {
    return !isHidden();
  }

  default boolean isVisibleAt(Vec position) {
    return !isHidden();
  }

  /** changes when the step reads another number of variables (inputs): the views redraw then. */
  default int getStamp() {
    return getVariableCount();
  }

  default int getVariableCount() {
    return getArgCount();
  }

  /** the script line that builds pe, or null where the step has none for it. */
  default String checkExpression(PGElement pe, ConstructionContext c) {
    return describeElement(pe, c);
  }

  /** the transformation the outputs are docked in (their local coordinates), or null. */
  default TransformBase getDock() {
    return getTransformation();
  }

  default TransformBase getCamera() {
    return getTransformation();
  }

  /** sets the geometry (the basis) the step computes in. */
  default void setBasis(ConstructionContext basis) {
    setGeometryHelper(basis);
  }

  /** computes the outputs anew and returns them. */
  default PGElement[] rebuild() {
    recompute();
    return getOutputs();
  }

  /**
   * Prepares the step for a partial write of the construction c: its outputs are marked drafting
   * (or unmarked), so that the steps depending on them write their current form.
   */
  default void prepare(boolean mark, de.telnetec.geometry.Construction c) {
    PGElement[] out = getOutputs();
    if (out != null)
      for (int i = 0; i < out.length; i++)
        if (out[i] != null)
          out[i].setDrafting(mark);
    prepareWrite();
  }
  /** sets the geometry the step computes in (the name the transformation groups use). */
  default void setDisplay(ConstructionContext c) {
    setGeometryHelper(c);
  }

  /** takes the number format of the view that shows the step's text (a text label); only text
   *  steps use it. */
  default void setDocument(CoordinateFormat f) {
  }

  /** the inputs, separated by commas (getArgumentText), as the text views list them. */
  default String getArguments(CoordinateFormat f) {
    return getArgumentText(f);
  }

  /**
   * Writes the step as an Intergeo constraint: an element named by its type, holding the outputs
   * (out="true") and then the inputs, each by its element kind and name.
   */
  default void writeI2G(app.ui.HtmlWriter w) {
    String tag = getTypeName();
    if (tag == null) {
      w.writeComment("Unknown constraint " + this);
      return;
    }
    w.openTagLine(tag);
    PGElement[] out = getOutputs();
    for (int i = 0; out != null && i < out.length; i++)
      if (out[i] != null)
        w.writeElement(out[i].getXmlName(), out[i].name, true);
    PGElement[] in = getInputs();
    for (int i = 0; in != null && i < in.length; i++)
      if (in[i] != null)
        w.writeElement(in[i].getXmlName(), in[i].name, false);
    w.closeTag(tag);
  }

  /** sets the geometry the step computes in (the dispatcher's name; see Construction.getTimestamp). */
  default void setTimestamp(ConstructionContext c) {
    setGeometryHelper(c);
  }
}
