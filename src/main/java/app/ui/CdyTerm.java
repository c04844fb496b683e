/*
 * Nodes built by CdyCompiler's parser into one tree per script; Program.evaluate calls eval on the
 * root Sequence each time, and Program.collectVariables walks the same tree through collect. Names
 * resolve through FormulaVariable objects the compiler shares among all its scripts, or else
 * through the compiler's construction, so assigning a name in one script changes what the next one
 * sees. The static helpers at the end do the arithmetic: value first turns elements and vectors
 * into lists, then add, multiply, divide and the rest work on Complex, FormulaList, StringValue
 * and BooleanValue and give UNDEF for any other pairing. Drawing nodes go through the compiler's
 * shared DrawApi or the context's layers.
 */
package app.ui;

import java.util.List;

import de.telnetec.api.CindyObject;
import de.telnetec.api.DrawApi;
import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.geometry.formula.FormulaVariable;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ViewPort;

/**
 * A node of a compiled CindyScript text: eval computes its value each time it is called. Numbers
 * are complex, a point is the list [x, y], an element stands for itself; an operation on values it
 * has no meaning for gives the undefined value.
 */
abstract class CdyTerm {

  /**
   * Nothing is cached, so a variable or an element position read here is the one current at the
   * moment of the call.
   */
  abstract MathValue eval();

  /** Adds the variables this term reads to read and those it assigns to written. */
  void collect(List read, List written) {
  }

  /**
   * One shared instance; equal falls back to identity, so UNDEF == UNDEF evaluates to true.
   */
  static final MathValue UNDEF = UndefinedValue.INSTANCE;

  /** Operator codes of Binary. */
  static final int ADD = 0, SUB = 1, MUL = 2, DIV = 3, POW = 4, LT = 5, GT = 6, LE = 7, GE = 8,
      EQ = 9, NE = 10, AND = 11, OR = 12;

  /** Operator codes of Unary. */
  static final int NEG = 0, NOT = 1, DEGREE = 2;

  /** Function codes of Call. */
  static final int EVAL = 0, MOVETO = 1, ABS = 2, ROUND = 3, SQRT = 4, SIN = 5, COS = 6, TAN = 7,
      EXP = 8, LOG = 9, RE = 10, IM = 11;

  /**
   * Function codes of Call that draw (see Call.draw): the places of the names in
   * CdyCompiler.DRAWING, after the others.
   */
  static final int SETLINECOLOR = 12, SETPOINTCOLOR = 13, SETFILLCOLOR = 14, SETTEXTCOLOR = 15,
      DRAWSEGMENT = 16, DRAWLINE = 17, DRAWRECT = 18, FILLRECT = 19, DRAWTEXT = 20, SLEEP = 21,
      GETMOUSEX = 22, GETMOUSEY = 23, DRAWPOINT = 24, SETORIGIN = 25, ERR = 26, ELEMENT = 27,
      DRAWPOLYGON = 28, DRAWPOLY = 29;

  // ---- the nodes

  static final class Const extends CdyTerm {
    private final MathValue value;

    Const(MathValue value) {
      this.value = value;
    }

    @Override
    MathValue eval() {
      return value;
    }
  }

  /** A name: its variable while that has a value, else the element of that label, else undefined. */
  static final class Var extends CdyTerm {
    final FormulaVariable variable;
    private final CdyCompiler compiler;

    Var(FormulaVariable variable, CdyCompiler compiler) {
      this.variable = variable;
      this.compiler = compiler;
    }

    @Override
    MathValue eval() {
      // A name that has been given a value hides an element of the same label from then on: after
      // "A = 3" in any script, A reads as 3, not as the element.
      if (variable.getValue() != null)
        return variable.getValue();
      PGElement element = compiler.element(variable.getName());
      return element != null ? element : UNDEF;
    }

    @Override
    void collect(List read, List written) {
      // Names of elements are no free variables of the formula.
      if (!read.contains(variable) && compiler.element(variable.getName()) == null)
        read.add(variable);
    }
  }

  /** element.attribute, read through the element's own attribute codes. */
  static final class Attribute extends CdyTerm {
    final CdyTerm target;
    final String name;
    private final CdyCompiler compiler;

    Attribute(CdyTerm target, String name, CdyCompiler compiler) {
      this.target = target;
      this.name = name;
      this.compiler = compiler;
    }

    @Override
    MathValue eval() {
      MathValue t = target.eval();
      if (!(t instanceof PGElement))
        return UNDEF;
      PGElement element = (PGElement) t;
      // A code of 0 or below means the element has no attribute of that name.
      int code = element.getAttributeCode(name);
      if (code <= 0)
        return UNDEF;
      // fillFormulaValue leaves its answer in context.result; a context of its own keeps this read
      // apart from any other evaluation.
      FormulaContext context = new FormulaContext(compiler.getContext());
      element.fillFormulaValue(code, context);
      return context.result != null ? context.result : UNDEF;
    }

    /** Writes value into the attribute; the element moves through its construction. */
    MathValue assign(MathValue value) {
      MathValue t = target.eval();
      if (!(t instanceof PGElement))
        return UNDEF;
      PGElement element = (PGElement) t;
      int code = element.getAttributeCode(name);
      if (code <= 0)
        return UNDEF;
      element.setAttributeValue(code, value, compiler.getContext().construction);
      return value;
    }

    @Override
    void collect(List read, List written) {
      // Only the target can read variables; the attribute name is a fixed word, not a variable.
      target.collect(read, written);
    }
  }

  static final class Assign extends CdyTerm {
    private final CdyTerm left;
    private final CdyTerm right;

    /** left is a Var or an Attribute. */
    Assign(CdyTerm left, CdyTerm right) {
      this.left = left;
      this.right = right;
    }

    @Override
    MathValue eval() {
      // The right side runs before the store, so in "a = a + 1" the old a is read; since the
      // parser groups "=" to the right, "a = b = 3" gives both the value 3.
      MathValue value = right.eval();
      if (left instanceof Var) {
        ((Var) left).variable.setValue(value);
        return value;
      }
      // A failed attribute write yields UNDEF, which is also what a chained assignment around it
      // receives.
      return ((Attribute) left).assign(value);
    }

    @Override
    void collect(List read, List written) {
      // For "x = x + 1", x ends up in both read and written, so Program.collectVariables does not
      // report it.
      right.collect(read, written);
      if (left instanceof Var) {
        if (!written.contains(((Var) left).variable))
          written.add(((Var) left).variable);
      } else {
        left.collect(read, written);
      }
    }
  }

  /** Statements separated by ";": the value is the last one's. */
  static final class Sequence extends CdyTerm {
    private final CdyTerm[] terms;

    Sequence(CdyTerm[] terms) {
      this.terms = terms;
    }

    @Override
    MathValue eval() {
      // An empty text or one of only ";" gives UNDEF.
      MathValue value = UNDEF;
      for (CdyTerm term : terms)
        value = term.eval();
      return value;
    }

    @Override
    void collect(List read, List written) {
      for (CdyTerm term : terms)
        term.collect(read, written);
    }
  }

  static final class ListTerm extends CdyTerm {
    private final CdyTerm[] items;

    ListTerm(CdyTerm[] items) {
      this.items = items;
    }

    @Override
    MathValue eval() {
      FormulaList list = new FormulaList();
      // Items are not passed through value, so [A, B] keeps the elements themselves; xy and value
      // convert them later where a point is needed.
      for (CdyTerm item : items)
        list.add(item.eval());
      return list;
    }

    @Override
    void collect(List read, List written) {
      for (CdyTerm item : items)
        item.collect(read, written);
    }
  }

  static final class Unary extends CdyTerm {
    private final int op;
    private final CdyTerm operand;

    Unary(int op, CdyTerm operand) {
      this.op = op;
      this.operand = operand;
    }

    @Override
    MathValue eval() {
      MathValue v = operand.eval();
      switch (op) {
        case NEG:
          // Through value, negating an element negates its position list.
          return negate(value(v));
        case NOT:
          // NOT skips value: only a BooleanValue operand is accepted.
          return v instanceof BooleanValue ? new BooleanValue(!((BooleanValue) v).value) : UNDEF;
        default:
          v = value(v);
          // Degrees to radians: 90° becomes 90·π/180 ≈ 1.5708; a list gives UNDEF.
          return v instanceof Complex ? scale((Complex) v, Math.PI / 180.0) : UNDEF;
      }
    }

    @Override
    void collect(List read, List written) {
      operand.collect(read, written);
    }
  }

  static final class Binary extends CdyTerm {
    private final int op;
    private final CdyTerm left;
    private final CdyTerm right;

    Binary(int op, CdyTerm left, CdyTerm right) {
      this.op = op;
      this.left = left;
      this.right = right;
    }

    @Override
    MathValue eval() {
      // & and | look at their right side only where the left one does not decide.
      if (op == AND || op == OR) {
        MathValue a = left.eval();
        if (!(a instanceof BooleanValue))
          return UNDEF;
        // The left side decides when it is true for | or false for &: "false & x" returns false
        // without evaluating x. A non-boolean left side gives UNDEF without looking at the right.
        if (((BooleanValue) a).value == (op == OR))
          return new BooleanValue(op == OR);
        MathValue b = right.eval();
        return b instanceof BooleanValue ? new BooleanValue(((BooleanValue) b).value) : UNDEF;
      }
      // Both sides go through value, so with a point A, "A + [1, 0]" adds to A's position.
      MathValue a = value(left.eval());
      MathValue b = value(right.eval());
      switch (op) {
        case ADD:
          return add(a, b);
        case SUB:
          // Subtraction adds the negated right side, so lists subtract entry by entry.
          return add(a, negate(b));
        case MUL:
          return multiply(a, b);
        case DIV:
          return divide(a, b);
        case POW:
          return a instanceof Complex && b instanceof Complex ? power((Complex) a, (Complex) b) : UNDEF;
        case EQ:
          return new BooleanValue(equal(a, b));
        case NE:
          return new BooleanValue(!equal(a, b));
        default:
          // What remains here are LT, GT, LE and GE.
          return compare(op, a, b);
      }
    }

    @Override
    void collect(List read, List written) {
      left.collect(read, written);
      right.collect(read, written);
    }
  }

  /** if(condition, then) and if(condition, then, else): only the branch taken is evaluated. */
  static final class If extends CdyTerm {
    private final CdyTerm[] args;

    If(CdyTerm[] args) {
      this.args = args;
    }

    @Override
    MathValue eval() {
      MathValue c = args[0].eval();
      // A condition that is not boolean runs neither branch.
      if (!(c instanceof BooleanValue))
        return UNDEF;
      if (((BooleanValue) c).value)
        return args[1].eval();
      return args.length > 2 ? args[2].eval() : UNDEF;
    }

    @Override
    void collect(List read, List written) {
      for (CdyTerm arg : args)
        arg.collect(read, written);
    }
  }

  /**
   * plot(f): draws the graph of f over the width of the compiler's view into the script layer, f
   * read as a function of # where f uses it, else of x.
   */
  static final class Plot extends CdyTerm {
    /**
     * 400 steps sample 401 values of x and draw at most 400 segments.
     */
    private static final int STEPS = 400;
    private final CdyTerm function;
    private final FormulaVariable variable;
    private final CdyCompiler compiler;

    Plot(CdyTerm function, FormulaVariable variable, CdyCompiler compiler) {
      this.function = function;
      this.variable = variable;
      this.compiler = compiler;
    }

    @Override
    MathValue eval() {
      ViewPort port = compiler.getProvider();
      if (port == null)
        return UNDEF;
      Vec left = new Vec(0, 0, 0);
      Vec right = new Vec(0, 0, 0);
      // The left and right edges of the view (screen x 0 and the width) go to world coordinates;
      // the results are homogeneous, hence the division by z. For a view over world x -5 to 5,
      // each step is 10/400 = 0.025.
      port.toWorld(0, 0, left);
      port.toWorld(port.getWidth(), 0, right);
      double x0 = left.xRe / left.zRe;
      double x1 = right.xRe / right.zRe;
      DrawBuffer layer = compiler.getContext().getLayer(Integer.MIN_VALUE);
      // The variable's value is saved and restored in finally, so a value a script gave x before
      // plot survives it, even if f throws.
      variable.pushValue();
      try {
        Vec last = null;
        for (int n = 0; n <= STEPS; n++) {
          double x = x0 + (x1 - x0) * n / STEPS;
          variable.setValue(new Complex(x));
          MathValue y = value(function.eval());
          // The graph breaks where f is undefined or not real.
          if (!(y instanceof Complex) || !isReal((Complex) y) || Double.isInfinite(((Complex) y).re)) {
            // Clearing last means the next good sample starts a new piece of the graph instead of
            // joining across the gap.
            last = null;
            continue;
          }
          // Points of the view are stored with y negated, as DrawApi draws them.
          Vec p = new Vec(x, -((Complex) y).re, 1);
          if (last != null)
            layer.addLineSegment(last, p, false, null);
          last = p;
        }
      } finally {
        variable.popValue();
      }
      return UNDEF;
    }

    @Override
    void collect(List read, List written) {
      function.collect(read, written);
    }
  }

  static final class Call extends CdyTerm {
    private final int function;
    private final CdyTerm[] args;
    private final CdyCompiler compiler;

    Call(int function, CdyTerm[] args, CdyCompiler compiler) {
      this.function = function;
      this.args = args;
      this.compiler = compiler;
    }

    @Override
    MathValue eval() {
      // Codes from SETLINECOLOR up are the names of CdyCompiler.DRAWING, at the same offset.
      if (function >= SETLINECOLOR)
        return draw();
      // eval returns its argument unchanged; an element stays an element.
      if (function == EVAL)
        return args[0].eval();
      if (function == MOVETO)
        return moveTo(args[0].eval(), value(args[1].eval()));
      MathValue v = value(args[0].eval());
      if (function == ABS && v instanceof FormulaList)
        return new Complex(norm((FormulaList) v));
      if (!(v instanceof Complex))
        return UNDEF;
      Complex z = (Complex) v;
      switch (function) {
        case ABS:
          return new Complex(Math.hypot(z.re, z.im));
        case ROUND:
          // Both parts round with Math.round, halves going up: round(2.5 - 1.5i) gives 3 - i.
          return new Complex(Math.round(z.re), Math.round(z.im));
        case SQRT:
          return sqrt(z);
        case SIN:
          // sin(a+bi) = sin a cosh b + i cos a sinh b; cos below has the matching formula.
          return new Complex(Math.sin(z.re) * Math.cosh(z.im), Math.cos(z.re) * Math.sinh(z.im));
        case COS:
          return new Complex(Math.cos(z.re) * Math.cosh(z.im), -Math.sin(z.re) * Math.sinh(z.im));
        case TAN:
          // tan is sin over cos, so where cos is exactly zero, divide gives UNDEF.
          return divide(new Complex(Math.sin(z.re) * Math.cosh(z.im), Math.cos(z.re) * Math.sinh(z.im)),
              new Complex(Math.cos(z.re) * Math.cosh(z.im), -Math.sin(z.re) * Math.sinh(z.im)));
        case EXP:
          return exp(z);
        case LOG:
          return z.re == 0 && z.im == 0 ? UNDEF : log(z);
        case RE:
          return new Complex(z.re);
        default:
          return new Complex(z.im);
      }
    }

    /**
     * The drawing functions, each the DrawApi call of the Python function of that name; points
     * are [x, y] or elements, as for moveto. drawpolygon and drawpoly draw the outline of the
     * polygon through a list of points, fillpolygon and fillpoly fill it.
     */
    private MathValue draw() {
      DrawApi api = compiler.drawApi();
      MathValue[] v = new MathValue[args.length];
      double[] d = new double[args.length];
      // Every argument is evaluated once, before the switch. v keeps the raw values for functions
      // that take points or texts; d holds each real part, or NaN for a non-number, which is what
      // setlinecolor("red", 0, 0) passes on.
      for (int n = 0; n < args.length; n++) {
        v[n] = args[n].eval();
        MathValue x = value(v[n]);
        d[n] = x instanceof Complex ? ((Complex) x).re : Double.NaN;
      }
      switch (function) {
        case SETLINECOLOR:
          api.setLineColor(d[0], d[1], d[2]);
          break;
        case SETPOINTCOLOR:
          api.setPointColor(d[0], d[1], d[2]);
          break;
        case SETFILLCOLOR:
          api.setFillColor(d[0], d[1], d[2]);
          break;
        case SETTEXTCOLOR:
          api.setTextColor(d[0], d[1], d[2]);
          break;
        case DRAWSEGMENT: {
          // A segment is drawn only when both ends are points, lists or elements with a position.
          double[] a = xy(v[0]), b = xy(v[1]);
          if (a != null && b != null)
            api.drawSegmentHom(a[0], a[1], b[0], b[1]);
          break;
        }
        case DRAWLINE:
          api.drawLine(d[0], d[1], d[2], d[3]);
          break;
        case DRAWRECT:
          api.drawRect(d[0], d[1], d[2], d[3]);
          break;
        case FILLRECT:
          api.fillRect(d[0], d[1], d[2], d[3]);
          break;
        case DRAWTEXT:
          // Any value can be the text; toText prints it.
          api.drawText(v[0].toText(), d[1], d[2]);
          break;
        case SLEEP:
          api.sleep(d[0]);
          break;
        case GETMOUSEX:
          return new Complex(api.getMouseX());
        case GETMOUSEY:
          return new Complex(api.getMouseY());
        case DRAWPOINT: {
          // With one argument that argument is a point; with two, the two numbers are x and y.
          double[] p = args.length == 1 ? xy(v[0]) : d;
          if (p != null)
            api.drawPointXY(p[0], p[1]);
          break;
        }
        case SETORIGIN:
          // The origin is set only from an element; other values leave it as it was.
          if (v[0] instanceof PGElement)
            api.setOrigin(new CindyObject(compiler.getContext(), (PGElement) v[0]));
          break;
        case ERR:
          api.err(v[0].toText());
          break;
        case ELEMENT: {
          // element("A") gives the element labelled with the text, so moveto and attributes can
          // reach it through an expression.
          PGElement element = compiler.element(v[0].toText());
          return element != null ? element : UNDEF;
        }
        default:
          // The remaining codes are drawpolygon 28, drawpoly 29, fillpolygon 30 and fillpoly 31;
          // only the last two fill.
          polygon(api.getDrawBuffer(), value(v[0]), function > DRAWPOLY);
      }
      // Drawing functions, apart from getMouseX, getMouseY and element, give UNDEF.
      return UNDEF;
    }

    /** The corners in the view's coordinates (y negated, as DrawApi draws them). */
    private void polygon(DrawBuffer layer, MathValue list, boolean fill) {
      if (!(list instanceof FormulaList))
        return;
      FormulaList corners = (FormulaList) list;
      // One slot more than the corners, for the copy of the first point that closes an outline.
      Vec[] points = new Vec[corners.size() + 1];
      for (int n = 0; n < corners.size(); n++) {
        double[] p = xy(corners.get(n));
        // A single corner that is not a point drops the whole polygon.
        if (p == null)
          return;
        points[n] = new Vec(p[0], -p[1], 1);
      }
      if (corners.size() == 0)
        return;
      if (fill) {
        // The fill gets only the corners; the spare slot stays unused.
        layer.addPolygon(points, corners.size());
      } else {
        // The outline closes on itself: a triangle passes four points, the last equal to the
        // first.
        points[corners.size()] = points[0];
        layer.addPolyline(points, points.length);
      }
    }

    /** A point [x, y] or an element's position, or null. */
    private static double[] xy(MathValue v) {
      // Through value an element gives its position; only the real parts of x and y are used.
      v = value(v);
      if (!(v instanceof FormulaList) || ((FormulaList) v).size() < 2)
        return null;
      MathValue x = ((FormulaList) v).get(0), y = ((FormulaList) v).get(1);
      if (!(x instanceof Complex && y instanceof Complex))
        return null;
      return new double[] { ((Complex) x).re, ((Complex) y).re };
    }

    /** moveto(A, p): A's position becomes p, a list [x, y] or [x, y, z] or the number x + i y. */
    private MathValue moveTo(MathValue target, MathValue p) {
      if (!(target instanceof PGElement))
        return UNDEF;
      PGElement element = (PGElement) target;
      if (p instanceof Complex)
        p = FormulaList.create(((Complex) p).re, ((Complex) p).im);
      if (!(p instanceof FormulaList))
        return UNDEF;
      int code = element.getAttributeCode("xy");
      // An element without an "xy" attribute is left where it is.
      if (code > 0)
        element.setAttributeValue(code, p, compiler.getContext().construction);
      return UNDEF;
    }

    @Override
    void collect(List read, List written) {
      for (CdyTerm arg : args)
        arg.collect(read, written);
    }
  }

  // ---- arithmetic on values

  /**
   * The value an operator works on: an element is its position [x, y] (or the value its "xy"
   * stands for), a vector the list of its coordinates.
   */
  static MathValue value(MathValue v) {
    if (v instanceof PGElement) {
      // An element without an "xy" attribute stays an element, so arithmetic on it gives UNDEF.
      PGElement element = (PGElement) v;
      int code = element.getAttributeCode("xy");
      if (code <= 0)
        return v;
      // Unlike Attribute.eval, no compiler context is at hand here, so the context starts from
      // null.
      FormulaContext context = new FormulaContext(null);
      element.fillFormulaValue(code, context);
      return context.result != null ? context.result : UNDEF;
    }
    if (v instanceof Vec2) {
      // Both coordinates keep their imaginary parts.
      Vec2 p = (Vec2) v;
      FormulaList list = new FormulaList();
      list.add(new Complex(p.xRe, p.xIm));
      list.add(new Complex(p.yRe, p.yIm));
      return list;
    }
    if (v instanceof Vec) {
      FormulaList list = new FormulaList();
      list.addVector((Vec) v);
      return list;
    }
    return v;
  }

  static boolean isReal(Complex z) {
    // The bound grows with the real part: 1e6 + 1e-7i counts as real, since the bound there is
    // 1e-6.
    return Math.abs(z.im) <= 1e-12 * Math.max(1.0, Math.abs(z.re));
  }

  static Complex scale(Complex z, double d) {
    return new Complex(z.re * d, z.im * d);
  }

  static MathValue negate(MathValue a) {
    if (a instanceof Complex)
      return scale((Complex) a, -1.0);
    if (a instanceof FormulaList) {
      FormulaList l = (FormulaList) a;
      FormulaList r = new FormulaList();
      for (int n = 0; n < l.size(); n++)
        r.add(negate(l.get(n)));
      return r;
    }
    return UNDEF;
  }

  /** Numbers and lists of one length add up; a text joined to anything gives a text. */
  static MathValue add(MathValue a, MathValue b) {
    // A text on either side makes the result the two texts joined, before any number case is
    // tried.
    if (a instanceof StringValue || b instanceof StringValue)
      return new StringValue(a.toText() + b.toText());
    if (a instanceof Complex && b instanceof Complex)
      return new Complex(((Complex) a).re + ((Complex) b).re, ((Complex) a).im + ((Complex) b).im);
    // Lists of different lengths give UNDEF; nested lists add recursively.
    if (a instanceof FormulaList && b instanceof FormulaList && ((FormulaList) a).size() == ((FormulaList) b).size()) {
      FormulaList l = (FormulaList) a, m = (FormulaList) b, r = new FormulaList();
      for (int n = 0; n < l.size(); n++)
        r.add(add(l.get(n), m.get(n)));
      return r;
    }
    return UNDEF;
  }

  /** Numbers multiply, a number scales a list, two lists of one length give their scalar product. */
  static MathValue multiply(MathValue a, MathValue b) {
    if (a instanceof Complex && b instanceof Complex) {
      Complex x = (Complex) a, y = (Complex) b;
      return new Complex(x.re * y.re - x.im * y.im, x.re * y.im + x.im * y.re);
    }
    if (a instanceof Complex && b instanceof FormulaList)
      return multiply(b, a);
    if (a instanceof FormulaList && b instanceof Complex) {
      FormulaList l = (FormulaList) a, r = new FormulaList();
      for (int n = 0; n < l.size(); n++)
        r.add(multiply(l.get(n), b));
      return r;
    }
    if (a instanceof FormulaList && b instanceof FormulaList && ((FormulaList) a).size() == ((FormulaList) b).size()) {
      FormulaList l = (FormulaList) a, m = (FormulaList) b;
      // The sum starts at 0: [1, 2]*[3, 4] = 3 + 8 = 11, and two empty lists give 0.
      MathValue sum = new Complex(0.0);
      for (int n = 0; n < l.size(); n++)
        sum = add(sum, multiply(l.get(n), m.get(n)));
      return sum;
    }
    return UNDEF;
  }

  /** Division by a number; by zero it is undefined. */
  static MathValue divide(MathValue a, MathValue b) {
    // Only a number can divide; list by list gives UNDEF.
    if (!(b instanceof Complex))
      return UNDEF;
    Complex y = (Complex) b;
    double d = y.re * y.re + y.im * y.im;
    if (d == 0.0)
      return UNDEF;
    if (a instanceof Complex) {
      Complex x = (Complex) a;
      // x/y = x·conj(y)/|y|²: (1+i)/(1-i) has d = 2 and gives (0 + 2i)/2 = i.
      return new Complex((x.re * y.re + x.im * y.im) / d, (x.im * y.re - x.re * y.im) / d);
    }
    if (a instanceof FormulaList) {
      FormulaList l = (FormulaList) a, r = new FormulaList();
      for (int n = 0; n < l.size(); n++)
        r.add(divide(l.get(n), b));
      return r;
    }
    return UNDEF;
  }

  /** A whole real exponent multiplies out; any other goes through exp and log. */
  static MathValue power(Complex a, Complex b) {
    // Whole exponents up to 1024 multiply out: 2^-2 gives 4, then 1/4. 0^0 gives 1, and 0^-1 gives
    // UNDEF through division by zero.
    if (b.im == 0 && b.re == Math.rint(b.re) && Math.abs(b.re) <= 1024) {
      MathValue r = new Complex(1.0);
      for (int n = 0; n < Math.abs(b.re); n++)
        r = multiply(r, a);
      return b.re < 0 ? divide(new Complex(1.0), r) : r;
    }
    if (a.re == 0 && a.im == 0)
      return b.re > 0 ? new Complex(0.0) : UNDEF;
    // exp(b·log a) takes the principal branch: (-8)^(1/3) gives 1 + 1.732i, not -2.
    return exp((Complex) multiply(b, log(a)));
  }

  static Complex exp(Complex z) {
    double m = Math.exp(z.re);
    return new Complex(m * Math.cos(z.im), m * Math.sin(z.im));
  }

  static Complex log(Complex z) {
    // atan2 puts the angle in (-π, π].
    return new Complex(Math.log(Math.hypot(z.re, z.im)), Math.atan2(z.im, z.re));
  }

  /** The principal root: non-negative real part. */
  static Complex sqrt(Complex z) {
    double m = Math.hypot(z.re, z.im);
    double re = Math.sqrt((m + z.re) / 2.0);
    double im = Math.sqrt((m - z.re) / 2.0);
    // sqrt(-4): m = 4, the real part is 0 and the imaginary part 2, so the result is 2i.
    return new Complex(re, z.im < 0 ? -im : im);
  }

  static double norm(FormulaList l) {
    double s = 0.0;
    for (int n = 0; n < l.size(); n++) {
      // A non-number entry makes the length NaN.
      if (!(l.get(n) instanceof Complex))
        return Double.NaN;
      Complex c = (Complex) l.get(n);
      s += c.re * c.re + c.im * c.im;
    }
    return Math.sqrt(s);
  }

  static boolean equal(MathValue a, MathValue b) {
    if (a instanceof Complex && b instanceof Complex) {
      Complex x = (Complex) a, y = (Complex) b;
      // Each part is compared within a tolerance relative to the left value's part, at least
      // 1e-12.
      return Math.abs(x.re - y.re) <= 1e-12 * Math.max(1.0, Math.abs(x.re))
          && Math.abs(x.im - y.im) <= 1e-12 * Math.max(1.0, Math.abs(x.im));
    }
    if (a instanceof StringValue && b instanceof StringValue)
      return a.toText().equals(b.toText());
    if (a instanceof BooleanValue && b instanceof BooleanValue)
      return ((BooleanValue) a).value == ((BooleanValue) b).value;
    if (a instanceof FormulaList && b instanceof FormulaList && ((FormulaList) a).size() == ((FormulaList) b).size()) {
      for (int n = 0; n < ((FormulaList) a).size(); n++)
        if (!equal(((FormulaList) a).get(n), ((FormulaList) b).get(n)))
          return false;
      return true;
    }
    // Other pairs are equal only if they are the same object, such as one element compared with
    // itself.
    return a == b;
  }

  /** < > <= >= compare real numbers; anything else is undefined. */
  static MathValue compare(int op, MathValue a, MathValue b) {
    // Complex values such as 1 + i in "1 + i < 2" give UNDEF, as do lists and texts.
    if (!(a instanceof Complex && b instanceof Complex && isReal((Complex) a) && isReal((Complex) b)))
      return UNDEF;
    double x = ((Complex) a).re, y = ((Complex) b).re;
    switch (op) {
      case LT:
        return new BooleanValue(x < y);
      case GT:
        return new BooleanValue(x > y);
      case LE:
        return new BooleanValue(x <= y);
      default:
        return new BooleanValue(x >= y);
    }
  }
}
