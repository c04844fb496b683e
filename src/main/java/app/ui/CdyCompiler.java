package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.telnetec.api.DrawApi;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CompiledFormula;
import de.telnetec.geometry.formula.FormulaVariable;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * Back end of the built-in script language (CindyScript). A text is statements separated by ";"
 * over numbers (complex), texts, booleans and lists [a, b]; + - * / ^, comparisons, & | !, the
 * degree sign, names, element.attribute and assignments to both, and the functions eval, moveto,
 * if, plot, abs, round, sqrt, sin, cos, tan, exp, log, re and im, and the drawing functions of
 * DRAWING. Names are global to the compiler: a value assigned by one script is seen by the next
 * one. A name without value stands for the element of that label; an element's attributes are
 * read and written through the element's own attribute codes, so a point moved this way moves
 * through its construction.
 */
public final class CdyCompiler extends ScriptCompiler {

  @Override
  public final String getClassName() {
    return "de.telnetec.geometry.formula.CindyScriptCompiler";
  }

  /** Forgets every variable; the next compile starts with none. */
  @Override
  public final void reset() {
    variables = null;
  }

  @Override
  public final String getLanguageName() {
    return "CindyScript";
  }

  @Override
  public final void initEngine() {
    variables = new HashMap();
  }

  /**
   * Compiles s; s1 names the script. A text that does not parse gives a SegmentFormula over the
   * faulty part, which reports the error, its message and its line.
   */
  @Override
  public final ScriptResult compile(String s, String s1) {
    if (variables == null)
      initEngine();
    try {
      return new Program(new TextParser(s).program(), this);
    } catch (SyntaxError error) {
      SegmentFormula segment = new SegmentFormula(error.start, error.end, error.getMessage(), null);
      int line = 1;
      for (int n = 0; n < error.start && n < s.length(); n++)
        if (s.charAt(n) == '\n')
          line++;
      segment.setLine(line);
      return segment;
    }
  }

  /** The element labelled so in the construction, or null. */
  final PGElement element(String label) {
    if (context == null || context.construction == null)
      return null;
    return context.construction.getElement(label);
  }

  final FormulaVariable variable(String name) {
    FormulaVariable variable = (FormulaVariable) variables.get(name);
    if (variable == null) {
      variable = new FormulaVariable(name);
      variables.put(name, variable);
    }
    return variable;
  }

  private HashMap variables;

  /** A compiled text: each evaluate runs it again and gives the value of its last statement. */
  static final class Program extends CompiledFormula {
    private final CdyTerm term;
    private final CdyCompiler compiler;
    private final int run;

    Program(CdyTerm term, CdyCompiler compiler) {
      this.term = term;
      this.compiler = compiler;
      this.run = compiler.run;
    }

    /** A text compiled before the compiler's last stop runs no more and gives undefined. */
    @Override
    public final MathValue evaluate() {
      if (run != compiler.run)
        return CdyTerm.UNDEF;
      return term.eval();
    }

    @Override
    public final boolean hasError() {
      return false;
    }

    /** The variables the text reads before or without assigning them, each once. */
    @Override
    public final void collectVariables(List list) {
      ArrayList read = new ArrayList();
      ArrayList written = new ArrayList();
      term.collect(read, written);
      for (Object variable : read)
        if (!written.contains(variable) && !list.contains(variable))
          list.add(variable);
    }
  }

  static final class SyntaxError extends Exception {
    final int start, end;

    SyntaxError(String message, int start, int end) {
      super(message);
      this.start = start;
      this.end = end;
    }
  }

  private static final String[] FUNCTIONS = { "eval", "moveto", "abs", "round", "sqrt", "sin", "cos",
      "tan", "exp", "log", "re", "im" };

  private static final int[] ARITY = { 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

  /**
   * The functions the Python back end defines for scripts (JythonCompiler.initEngine), which draw
   * through DrawApi into the script layer, and the polygon functions whose names older files'
   * scripts are rewritten from and to (Dispatcher.setCompatibility); see CdyTerm.Call.draw. drawpoint
   * also takes one point.
   */
  private static final String[] DRAWING = { "setlinecolor", "setpointcolor", "setfillcolor", "settextcolor",
      "drawsegment", "drawline", "drawrect", "fillrect", "drawtext", "sleep", "getMouseX", "getMouseY",
      "drawpoint", "setorigin", "err", "element", "drawpolygon", "drawpoly", "fillpolygon", "fillpoly" };

  private static final int[] DRAWING_ARITY = { 3, 3, 3, 3, 2, 4, 4, 4, 3, 1, 0, 0, 2, 1, 1, 1, 1, 1, 1, 1 };

  private DrawApi drawApi;

  /** The drawing calls of this compiler's construction, made on first use. */
  final DrawApi drawApi() {
    if (drawApi == null)
      drawApi = new DrawApi(context);
    return drawApi;
  }

  /** Recursive descent over the text, lowest precedence first. */
  private final class TextParser {
    private final String text;
    private int pos;
    // the current token: its kind, its text and where it starts
    private int kind;
    private String token;
    private int start;
    // where the token before the current one ends
    private int last;

    private static final int END = 0, NUMBER = 1, STRING = 2, NAME = 3, SYMBOL = 4;

    TextParser(String text) throws SyntaxError {
      this.text = text;
      next();
    }

    private SyntaxError error(String message) {
      return new SyntaxError(message, start, Math.max(pos, start + 1));
    }

    private void next() throws SyntaxError {
      last = pos;
      // white space and comments: // to the end of the line, /* ... */
      while (pos < text.length()) {
        char c = text.charAt(pos);
        if (Character.isWhitespace(c)) {
          pos++;
        } else if (text.startsWith("//", pos)) {
          while (pos < text.length() && text.charAt(pos) != '\n')
            pos++;
        } else if (text.startsWith("/*", pos)) {
          int close = text.indexOf("*/", pos + 2);
          if (close < 0) {
            start = pos;
            pos = text.length();
            throw error("unclosed comment");
          }
          pos = close + 2;
        } else {
          break;
        }
      }
      start = pos;
      if (pos >= text.length()) {
        kind = END;
        token = "";
        return;
      }
      char c = text.charAt(pos);
      if (Character.isDigit(c) || c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1))) {
        while (pos < text.length() && Character.isDigit(text.charAt(pos)))
          pos++;
        if (pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
          pos++;
          while (pos < text.length() && Character.isDigit(text.charAt(pos)))
            pos++;
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
          int mark = pos++;
          if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
            pos++;
          if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            while (pos < text.length() && Character.isDigit(text.charAt(pos)))
              pos++;
          } else {
            pos = mark;
          }
        }
        kind = NUMBER;
      } else if (c == '"') {
        int close = text.indexOf('"', pos + 1);
        if (close < 0) {
          pos = text.length();
          throw error("unclosed string");
        }
        pos = close + 1;
        kind = STRING;
        token = text.substring(start + 1, close);
        return;
      } else if (Character.isLetter(c) || c == '_' || c == '#') {
        pos++;
        if (c != '#')
          while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
            pos++;
        kind = NAME;
      } else {
        pos++;
        String two = pos < text.length() ? text.substring(start, pos + 1) : "";
        if (two.equals("==") || two.equals("!=") || two.equals("<>") || two.equals("<=") || two.equals(">="))
          pos++;
        else if ("+-*/^()[],;.=<>&|!\u00b0".indexOf(c) < 0)
          throw error("unexpected character '" + c + "'");
        kind = SYMBOL;
      }
      token = text.substring(start, pos);
    }

    private boolean at(String symbol) {
      return kind == SYMBOL && token.equals(symbol);
    }

    private void expect(String symbol) throws SyntaxError {
      if (!at(symbol))
        throw error("'" + symbol + "' expected" + (kind == END ? " at the end" : " before '" + token + "'"));
      next();
    }

    /** statement (";" statement)*, empty statements allowed. */
    CdyTerm program() throws SyntaxError {
      ArrayList terms = new ArrayList();
      while (kind != END) {
        if (at(";")) {
          next();
          continue;
        }
        terms.add(assignment());
        if (kind != END)
          expect(";");
      }
      return new CdyTerm.Sequence((CdyTerm[]) terms.toArray(new CdyTerm[0]));
    }

    private CdyTerm assignment() throws SyntaxError {
      int mark = start;
      CdyTerm left = or();
      if (!at("="))
        return left;
      if (!(left instanceof CdyTerm.Var || left instanceof CdyTerm.Attribute)) {
        start = mark;
        throw error("cannot assign to this");
      }
      next();
      return new CdyTerm.Assign(left, assignment());
    }

    private CdyTerm or() throws SyntaxError {
      CdyTerm left = and();
      while (at("|")) {
        next();
        left = new CdyTerm.Binary(CdyTerm.OR, left, and());
      }
      return left;
    }

    private CdyTerm and() throws SyntaxError {
      CdyTerm left = comparison();
      while (at("&")) {
        next();
        left = new CdyTerm.Binary(CdyTerm.AND, left, comparison());
      }
      return left;
    }

    private CdyTerm comparison() throws SyntaxError {
      CdyTerm left = sum();
      int op;
      if (at("<"))
        op = CdyTerm.LT;
      else if (at(">"))
        op = CdyTerm.GT;
      else if (at("<="))
        op = CdyTerm.LE;
      else if (at(">="))
        op = CdyTerm.GE;
      else if (at("=="))
        op = CdyTerm.EQ;
      else if (at("!=") || at("<>"))
        op = CdyTerm.NE;
      else
        return left;
      next();
      return new CdyTerm.Binary(op, left, sum());
    }

    private CdyTerm sum() throws SyntaxError {
      CdyTerm left = product();
      while (at("+") || at("-")) {
        int op = at("+") ? CdyTerm.ADD : CdyTerm.SUB;
        next();
        left = new CdyTerm.Binary(op, left, product());
      }
      return left;
    }

    private CdyTerm product() throws SyntaxError {
      CdyTerm left = unary();
      while (at("*") || at("/")) {
        int op = at("*") ? CdyTerm.MUL : CdyTerm.DIV;
        next();
        left = new CdyTerm.Binary(op, left, unary());
      }
      return left;
    }

    /** Signs bind weaker than ^: -2^2 is -4. */
    private CdyTerm unary() throws SyntaxError {
      if (at("-")) {
        next();
        return new CdyTerm.Unary(CdyTerm.NEG, unary());
      }
      if (at("+")) {
        next();
        return unary();
      }
      if (at("!")) {
        next();
        return new CdyTerm.Unary(CdyTerm.NOT, unary());
      }
      return power();
    }

    /** ^ groups to the right: 2^3^2 is 2^9. */
    private CdyTerm power() throws SyntaxError {
      CdyTerm base = postfix();
      if (!at("^"))
        return base;
      next();
      return new CdyTerm.Binary(CdyTerm.POW, base, unary());
    }

    private CdyTerm postfix() throws SyntaxError {
      CdyTerm term = primary();
      while (true) {
        if (at(".")) {
          next();
          if (kind != NAME)
            throw error("attribute name expected after '.'");
          term = new CdyTerm.Attribute(term, token, CdyCompiler.this);
          next();
        } else if (at("\u00b0")) {
          next();
          term = new CdyTerm.Unary(CdyTerm.DEGREE, term);
        } else {
          return term;
        }
      }
    }

    private CdyTerm primary() throws SyntaxError {
      if (kind == NUMBER) {
        double d = Double.parseDouble(token);
        next();
        return new CdyTerm.Const(new Complex(d));
      }
      if (kind == STRING) {
        String s = token;
        next();
        return new CdyTerm.Const(new StringValue(s));
      }
      if (at("(")) {
        next();
        CdyTerm term = assignment();
        expect(")");
        return term;
      }
      if (at("[")) {
        next();
        return new CdyTerm.ListTerm(arguments("]"));
      }
      if (kind != NAME)
        throw error(kind == END ? "unexpected end of text" : "unexpected '" + token + "'");
      String name = token;
      int mark = start;
      next();
      if (!at("("))
        return name(name);
      next();
      CdyTerm[] args = arguments(")");
      if (name.equals("if")) {
        if (args.length < 2 || args.length > 3)
          throw arity(name, mark);
        return new CdyTerm.If(args);
      }
      if (name.equals("plot")) {
        if (args.length != 1)
          throw arity(name, mark);
        ArrayList read = new ArrayList();
        args[0].collect(read, new ArrayList());
        FormulaVariable hash = (FormulaVariable) variables.get("#");
        return new CdyTerm.Plot(args[0], read.contains(hash) && hash != null ? hash : variable("x"), CdyCompiler.this);
      }
      for (int n = 0; n < DRAWING.length; n++) {
        if (DRAWING[n].equals(name)) {
          int code = CdyTerm.SETLINECOLOR + n;
          if (args.length != DRAWING_ARITY[n] && !(code == CdyTerm.DRAWPOINT && args.length == 1))
            throw arity(name, mark);
          return new CdyTerm.Call(code, args, CdyCompiler.this);
        }
      }
      for (int n = 0; n < FUNCTIONS.length; n++) {
        if (FUNCTIONS[n].equals(name)) {
          if (args.length != ARITY[n])
            throw arity(name, mark);
          return new CdyTerm.Call(n, args, CdyCompiler.this);
        }
      }
      start = mark;
      throw error("unknown function " + name);
    }

    private SyntaxError arity(String name, int mark) {
      return new SyntaxError("wrong number of arguments for " + name, mark, last);
    }

    private CdyTerm name(String name) {
      if (name.equals("true") || name.equals("false"))
        return new CdyTerm.Const(new BooleanValue(name.equals("true")));
      if (name.equals("pi"))
        return new CdyTerm.Const(new Complex(Math.PI));
      if (name.equals("i"))
        return new CdyTerm.Const(new Complex(0.0, 1.0));
      return new CdyTerm.Var(variable(name), CdyCompiler.this);
    }

    /** Comma-separated statements up to the closing symbol. */
    private CdyTerm[] arguments(String close) throws SyntaxError {
      ArrayList args = new ArrayList();
      if (!at(close)) {
        args.add(assignment());
        while (at(",")) {
          next();
          args.add(assignment());
        }
      }
      expect(close);
      return (CdyTerm[]) args.toArray(new CdyTerm[0]);
    }
  }

  /** Counts the stops: a compiled text runs only while the count is the one it was compiled in. */
  private volatile int run;

  private int level;

  /** Stops the scripts compiled so far: from now on evaluating them does nothing. */
  public final void stop() {
    run++;
  }

  /** The level the scripts run at; the script tree sets Integer.MIN_VALUE once all have compiled. */
  public final void setLevel(int level) {
    this.level = level;
  }

  public final int getLevel() {
    return level;
  }

  /**
   * The pattern a call of the function name starts with (the name and "("), as Script.replaceInSource
   * matches it: a regular expression, so the name and the parenthesis are taken literally.
   */
  public static String callPrefix(String name) {
    return java.util.regex.Pattern.quote(name.concat("("));
  }
}
