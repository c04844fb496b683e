/*
 * Reads a construction script token by token and replays it against the Dispatcher in port.
 * Construction statements run an Algorithm and register its named outputs. Port, object, behavior,
 * hardware, program, kernel and label blocks pick a target object, and the block's method calls
 * are then found and invoked on it by reflection. The field current is the state those rules
 * share: each block sets it, and invokeOnCurrent calls methods on whatever it holds, reading and
 * dropping the calls when it is null. Script names reach elements through two tables, nameTable
 * from script name to element name and elementTable from element name to element. Every rule
 * catches its own RecognitionException, prints it and skips ahead to a recovery token set, so one
 * bad statement does not stop the rest.
 */
package app.ui;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.modes.DragElementMode;
import de.telnetec.ports.Dispatcher;

import antlr.collections.impl.BitSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends antlr's LLkParser, whose LA(i), LT(i), match, consume and consumeUntil drive every rule
 * below.
 */
public final class Parser extends antlr.LLkParser {

  /**
   * Used only for the catch-all in invokeOnCurrent; other errors go to SharedErrorLog.logError
   * statically or straight to System.err.
   */
  private static final SharedErrorLog log = SharedErrorLog.getInstance();

  /**
   * Receiver of every statement and source of the construction, selection model and hardware; it,
   * version and nameTable must be assigned before parseScript, which dereferences them without
   * null checks.
   */
  public Dispatcher port;

  // version of the script file; version "1.0" switches on Dispatcher.verbose
  // while parsing
  public String version;

  /**
   * Keyed by element name, the values stored in nameTable; parseConstruction adds each registered
   * output, and the table is passed to ScriptWriter.retrieveElement for argument lookups.
   */
  private Hashtable elementTable; // created by ScriptWriter.getElementsByName

  /**
   * Maps names as written in the script to element names; the caller supplies it, and
   * parseConstruction rewrites entries so later statements resolve to the newly added elements.
   */
  public Hashtable nameTable;

  /**
   * Receiver for invokeOnCurrent; each block sets it before its calls and it keeps its value
   * across blocks, so a block that does not set it, such as exerciseStep, calls methods on the
   * last target.
   */
  private Object current = null;

  // Number of solution sections read
  @SuppressWarnings("unused")
  private int nestCount;

  // Whether elements are added without immediate update, the construction
  // being updated once at the end of the script
  public boolean updateOnEnd = true;

  /**
   * Indexed by token type: entry 26 is LABEL, 27 "null" and 34 LBRACK, so each numeric case below
   * reads off this table; it is installed as tokenNames so error messages print these labels.
   */
  private static String[] tokenLabels = { "<0>", "EOF", "<2>",
      "NULL_TREE_LOOKAHEAD", "SEMI", "\"port\"", "IDENT", "LPAREN", "RPAREN",
      "LCURLY", "RCURLY", "\"object\"", "\"hint\"", "\"behavior\"",
      "\"hardware\"", "\"program\"", "DOT", "\"kernel\"", "\"exercise\"",
      "\"exerciseStep\"", "\"input\"", "\"arrows\"", "\"solution\"",
      "\"Geometry\"", "DEFINE", "COMMA", "LABEL", "\"null\"", "\"true\"",
      "\"false\"", "PLUS", "MINUS", "NUMBER", "\"NaN\"", "LBRACK", "RBRACK",
      "STAR", "\"I\"", "\"i\"", "CCHAR", "LT", "GT", "ESC", "DIGIT", "WS",
      "SL_COMMENT", "ML_COMMENT", "EXPONENT" };

  /**
   * Each long holds 64 token-type bits, bit i set meaning token type i is in the set; 2L is bit 1
   * alone, EOF, where parseScript skips to after an error.
   */
  private static final long _tokenSet_0_data[] = { 2L, 0L };

  // EOF
  private static BitSet _tokenSet_0 = new BitSet(_tokenSet_0_data);

  /**
   * Recovery set of every top-level statement rule, so after an error parsing resumes at the next
   * token that can start or end a statement.
   */
  private static final long _tokenSet_1_data[] = { 210168498L, 0L };

  // EOF SEMI "port" LPAREN LCURLY "object" "behavior" "hardware" "program"
  // "kernel" "exercise" "Geometry" LABEL "null"
  private static BitSet _tokenSet_1 = new BitSet(_tokenSet_1_data);

  /**
   * Recovery set of invokeOnCurrent; it adds IDENT and RCURLY, so a bad call skips to the next
   * call or the closing brace of its block.
   */
  private static final long _tokenSet_2_data[] = { 210169586L, 0L };

  // EOF SEMI "port" IDENT LPAREN LCURLY RCURLY "object" "behavior" "hardware"
  // "program" "kernel" "exercise" "Geometry" LABEL "null"
  private static BitSet _tokenSet_2 = new BitSet(_tokenSet_2_data);

  /**
   * parseQualifiedName skips to the LPAREN that follows an algorithm or object name.
   */
  private static final long _tokenSet_3_data[] = { 128L, 0L };

  // LPAREN
  private static BitSet _tokenSet_3 = new BitSet(_tokenSet_3_data);

  /**
   * Recovery set of the exercise sub-blocks, letting parseExercise go on with the next hint, step,
   * arrows or solution block or its closing brace.
   */
  private static final long _tokenSet_4_data[] = { 6820864L, 0L };

  // RCURLY "hint" "exerciseStep" "arrows" "solution"
  private static BitSet _tokenSet_4 = new BitSet(_tokenSet_4_data);

  /**
   * parseArguments skips to the RPAREN that closes the argument list.
   */
  private static final long _tokenSet_5_data[] = { 256L, 0L };

  // RPAREN
  private static BitSet _tokenSet_5 = new BitSet(_tokenSet_5_data);

  /**
   * Recovery set of parseStringLiteral.
   */
  private static final long _tokenSet_6_data[] = { 33621248L, 0L };

  // RPAREN RCURLY DOT COMMA
  private static BitSet _tokenSet_6 = new BitSet(_tokenSet_6_data);

  /**
   * 1280 is 256 + 1024, bits 8 and 10, the two closers of a name list; used by parseStringArgs.
   */
  private static final long _tokenSet_7_data[] = { 1280L, 0L };

  // RPAREN RCURLY
  private static BitSet _tokenSet_7 = new BitSet(_tokenSet_7_data);

  /**
   * 33554688 is 2^25 + 256, bits 25 and 8, the tokens that can end one argument; used by
   * parseArgument, parseMatrix and parseBoolean.
   */
  private static final long _tokenSet_8_data[] = { 33554688L, 0L };

  // RPAREN COMMA
  private static BitSet _tokenSet_8 = new BitSet(_tokenSet_8_data);

  /**
   * Set 8 plus 2^35 for RBRACK, since a number may also close a vector row; used by parseComplex
   * and parseReal.
   */
  private static final long _tokenSet_9_data[] = { 34393293056L, 0L };

  // RPAREN COMMA RBRACK
  private static BitSet _tokenSet_9 = new BitSet(_tokenSet_9_data);

  /**
   * 2^25 + 1024 + 256; recovery set of parseVec, which can sit in an argument list or end a name
   * list.
   */
  private static final long _tokenSet_10_data[] = { 33555712L, 0L };

  // RPAREN RCURLY COMMA
  private static BitSet _tokenSet_10 = new BitSet(_tokenSet_10_data);

  /**
   * Set 9 plus 2^36 for STAR, because an imaginary unit may be followed by a star; used by
   * parseImaginaryUnit.
   */
  private static final long _tokenSet_11_data[] = { 103112769792L, 0L };

  // RPAREN COMMA RBRACK STAR
  private static BitSet _tokenSet_11 = new BitSet(_tokenSet_11_data);

  /**
   * The k argument is ignored: lookahead is fixed at two tokens, which parseStringArgs and
   * parseArgument rely on when they test LA(2).
   */
  private Parser(antlr.TokenStream tokenBuf, int k) {
    super(tokenBuf, 2);
    tokenNames = tokenLabels;
  }

  /**
   * Public entry point; after construction assign port, version and nameTable before calling
   * parseScript.
   */
  public Parser(antlr.TokenStream tokenBuf) {
    this(tokenBuf, 2);
  }

  /**
   * Reads statements until a token that starts none of them, then finishes the construction; an
   * unexpected token such as a stray RCURLY therefore ends the script just as EOF does.
   */
  public final void parseScript() throws antlr.TokenStreamException {

    try { // for error handling

      // Loaded before any statement so label lookups can find elements the construction already
      // holds.
      elementTable = ScriptWriter.getElementsByName(port);

      // The flag is static, shared by every Dispatcher, and is cleared again only when the loop
      // reaches its ending branch.
      Dispatcher.verbose = version.equals("1.0");
      port.noop();

      while (true) {
        switch (LA(1)) {
        // Empty statements, a lone semicolon, are skipped.
        case 4: {
          match(4);
          break;
        }
        case 5: {
          parsePort();
          break;
        }
        // A name list in parentheses or in braces starts an assignment from an algorithm; the
        // brace form marks an anchor vector.
        case 7:
        case 9: {
          parseConstruction();
          break;
        }
        case 11: {
          parseObject();
          break;
        }
        case 13: {
          parseBehavior();
          break;
        }
        case 14: {
          parseHardware();
          break;
        }
        case 15: {
          // "program . call;" sends the call to port.construction.
          try { 
            match(15);
            match(16);
            current = port.construction;
            invokeOnCurrent();
          } catch (antlr.RecognitionException ex) {
            System.err.println(ex);
            consume();
            consumeUntil(_tokenSet_1);
          }
          break;
        }
        case 17: {
          // "kernel . call;" sends the call to the port itself.
          try { 
            match(17);
            match(16);
            current = port;
            invokeOnCurrent();
          } catch (antlr.RecognitionException ex) {
            System.err.println(ex);
            consume();
            consumeUntil(_tokenSet_1);
          }
          break;
        }
        case 18: {
          parseExercise();
          break;
        }
        case 23: {
          // "Geometry = IDENT ;" passes the identifier text to ScriptWriter.setGeometry.
          try { 
            match(23);
            match(24);
            antlr.Token selector = LT(1);
            match(6);
            String s = selector.getText();
            ScriptWriter.setGeometry(port, s);
            match(4);
          } catch (antlr.RecognitionException ex) {
            System.err.println(ex);
            consume();
            consumeUntil(_tokenSet_1);
          }
          break;
        }
        case 26:
        case 27: {
          // A label or null followed by a dot names an element to call a method on; when no
          // element is found, current is set to null so invokeOnCurrent still reads the call's
          // tokens but invokes nothing, keeping the stream aligned.
          try { 
            Vector v = new Vector();
            String name = null;
            name = parseStringLiteral();

            match(16);

            if (name == null) {
              SharedErrorLog.logError("invalid null object in file");
              current = null;
              invokeOnCurrent();
              // This break leaves the switch, not the loop, so parsing goes on with the next
              // statement.
              break;
            }
            // Two-step lookup: with nameTable {"A" → "P1"} and elementTable {"P1" → point}, the
            // label A makes point the current target; a miss in either table drops the call.
            Object key = nameTable.get(name);
            if (key == null
                || (current = (PGElement) elementTable.get(key)) == null) {
              current = null;
              invokeOnCurrent();
              break;
            }
            invokeOnCurrent();
          } catch (antlr.RecognitionException ex) {
            System.err.println(ex);
            consume();
            consumeUntil(_tokenSet_1);
          }
          break;
        }
        default: {

          // Deferred updates: every element is updated from the last to the first, then the
          // selection is cleared and the construction is updated as a whole and refreshed.
          if (updateOnEnd) {

            for (int i = port.construction.elements.size() - 1; i >= 0; --i) {
              PGElement e = (PGElement) port.construction.elements.elementAt(i);
              port.construction.updateElement(e);
            }
            port.construction.selection.set(null);
            port.construction.updateAll();
            port.construction.refresh();
          }
          // Proofs are committed whether or not updates were deferred.
          port.construction.commitProofs();
          Dispatcher.verbose = false;
          return;
        }
        }
      }

    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      // A recognition error reaching this level skips everything up to EOF.
      consumeUntil(_tokenSet_0);
    }
    return;
  }

  /**
   * Handles "(names) = Qualified.Name(args);" and "{names, [vec]} = Qualified.Name(args);": builds
   * the named algorithm, checks its arguments, computes it with the names as output labels and
   * registers the first n outputs in both tables.
   */
  private void parseConstruction() throws antlr.TokenStreamException {

    Vector args = new Vector();
    Vector names = null;
    String algoName = null;
    Algorithm algorithm = null;

    boolean secretArrows = false;
    Vec secretArrow = null;

    try { // for error handling
      switch (LA(1)) {
      case 7: {

        match(7);
        names = parseStringArgs();

        match(8);

        break;
      }
      case 9: {

        match(9);
        names = parseStringArgs();

        match(10);
        // Only the brace form later computes through computeWithAnchor.
        secretArrows = true;

        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }

      match(24);

      algoName = parseQualifiedName();

      match(7);

      // An RPAREN right away means no arguments, leaving args an empty Vector.
      switch (LA(1)) {
      case 7:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34: {
        args = parseArguments();
        break;
      }
      case 8: {
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }

      // n counts the output names; a trailing Vec appended by parseStringArgs is taken off, so
      // names "A", "B", [..] give n = 2 with that vector as secretArrow.
      int n = names.size();

      // check for a secretArrow construction
      if (names.elementAt(n - 1) instanceof Vec) {
        secretArrow = (Vec) names.elementAt(--n);
      }

      algorithm = ScriptWriter.createAlgorithm(algoName, port);
      // An unknown algorithm name still consumes the closing RPAREN and SEMI, so the statement
      // adds nothing and parsing stays aligned.
      if (algorithm == null) {
        match(8);
        match(4);
        return;
      }

      // Text algorithms are accepted whatever their arguments; any other algorithm that rejects
      // args adds nothing, though the statement's closing tokens are still matched below.
      if ((algorithm instanceof Text) || algorithm.acceptsArguments(args)) {

        // These four setup calls run in this order before either compute call.
        algorithm.setCanvas(port);
        algorithm.initialize(port);
        algorithm.resetState();
        algorithm.prepare();

        if (secretArrows) {
          algorithm.computeWithAnchor(names, secretArrow, nameTable,
              port.construction.getGeometry());
        } else {
          algorithm.computeFromPoints(names, nameTable, port.construction.getGeometry());
        }
        // The i-th output pairs with the i-th name, so getOutputElements must return at least n
        // elements; outputs whose name is null are not registered.
        PGElement[] e = algorithm.getOutputElements();

        for (int i = 0; i < n; i++) {
          if (e[i].name != null) {
            String nameTag = e[i].name;
            PGElement g;
            if (updateOnEnd) {
              // Deferred mode: the element prepared by the port is registered under the output's
              // own name.
              g = port.prepareElement(e[i]);
              nameTable.put(nameTag, g.name);
            } else {
              // Immediate mode: if some script name already maps to this output name, that key,
              // the first one the Hashtable enumerates if several do, is pointed at the copy's
              // name instead, e.g. {"A" → "P"} with output "P" and copy "Q" becomes {"A" → "Q"};
              // otherwise the output name itself is added.
              g = port.copyElement(e[i]);
              // we update the nametable to maintain the linkage with the new
              // element.
              // deal with aliasing names that refer to the same object. keep
              // the original name.
              DragElementMode.clearTable(nameTable);
              if (nameTable.containsValue(nameTag)) {
                // this name is in the name tag. we need to get the new name tag,
                // and assign the old one to the new object.
                Enumeration keys = nameTable.keys();
                // containsValue has just found the value, so the loop always sets newKey before
                // the put.
                Object newKey = null;
                while (keys.hasMoreElements()) {
                  Object k = keys.nextElement();
                  // we have a match, save anchor.
                  if (nameTag.equals(nameTable.get(k))) {
                    newKey = k;
                    break;
                  }
                }
                // update the nametable
                nameTable.put(newKey, g.name);
              } else { // if this name isn't already in the name tag, put it in.
                nameTable.put(nameTag, g.name);
              }
              DragElementMode.clearTable(nameTable);
            }
            // The element table is keyed by the registered element's own name, matching the values
            // just stored in nameTable.
            elementTable.put(g.name, g);
          }
        }
      }
      match(8);

      match(4);

    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    return;
  }

  /**
   * Parses "exercise { input {…} then any mix of exerciseStep, arrows, hint and solution blocks
   * }", installing the input model as the port's selection model first so the later blocks and the
   * final register call work on it.
   */
  private void parseExercise() throws antlr.TokenStreamException {

    ExerciseModel ec = null;
    ExerciseRow er = null;

    try { // for error handling
      match(18);

      match(9);

      ec = parseInput();
      port.setSelectionModel(ec);
      while (true) {
        switch (LA(1)) {
        case 19: {

          try { // for error handling
            match(19);

            match(9);

            // exerciseStep reads an identifier and empty parentheses that are not used, then sends
            // its calls to whatever current already holds.
            LT(1);
            match(6);
            match(7);
            match(8);
            match(4);
            while (LA(1) == 6) {
              invokeOnCurrent();
            }
            match(10);
          } catch (antlr.RecognitionException ex) {
            System.err.println(ex);
            consume();
            consumeUntil(_tokenSet_4);
          }
          break;
        }
        case 21: {
          // Arrows calls go to the selection model installed above.
          current = port.getSelectionModel();
          try { // for error handling
            match(21);

            match(9);

            while (LA(1) == 6) {
              invokeOnCurrent();
            }
            match(10);
          } catch (antlr.RecognitionException ex) {
            System.err.println(ex);
            consume();
            consumeUntil(_tokenSet_4);
          }
          break;
        }
        case 12: {

          // Hint rows are added with addRow, solution rows with addCheckedRow.
          er = parseHint();
          port.getSelectionModel().addRow(er);
          break;
        }
        case 22: {

          er = parseSolution();
          port.getSelectionModel().addCheckedRow(er);
          break;
        }
        default: {
          // register runs before the closing brace is matched, so it has run even if that match
          // fails.
          port.getSelectionModel().register();
          match(10);

          return;
        }
        }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    return;
  }

  /**
   * Parses "port IDENT() { calls }": the identifier is resolved by Dispatcher.createInstance with
   * the "de.telnetec.ports." prefix and becomes current for the calls in the block.
   */
  private void parsePort() throws antlr.TokenStreamException {

    try { // for error handling
      match(5);

      antlr.Token portSelector = LT(1);
      match(6);
      match(7);

      match(8);
      try {
        current = Dispatcher.createInstance(portSelector.getText(),
            "de.telnetec.ports.");

      } catch (Exception e) {
        e.printStackTrace(System.err);
        // A failed creation leaves current null, so the block's calls are read and dropped.
        current = null;
      }
      ;

      match(9);
      // unloadObject and postLoad bracket the calls and receive current even when it is null.
      port.unloadObject(current);
      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      port.postLoad(current);
      match(10);

    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    return;
  }

  /**
   * Parses "object Qualified.Name() { calls }" the same way as parsePort, but the full dotted name
   * is passed with an empty prefix.
   */
  private void parseObject() throws antlr.TokenStreamException {

    try { // for error handling
      match(11);

      String object = parseQualifiedName();
      match(7);

      match(8);
      try {
        // only classes of the program's own packages, as saving writes them (the graph algorithm)
        current = object.startsWith("de.telnetec.") || object.startsWith("app.")
            ? Dispatcher.createInstance(object, "") : null;

      } catch (Exception e) {
        e.printStackTrace(System.err);
        current = null;
      }
      ;

      match(9);
      port.unloadObject(current);
      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      port.postLoad(current);
      match(10);
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    return;
  }

  /**
   * Parses "behavior { IDENT(); calls }", with the brace before the name; the class is loaded by
   * name from the animations package through its no-argument constructor, attached to port when
   * that succeeded, and made current.
   */
  private void parseBehavior() throws antlr.TokenStreamException {

    de.telnetec.animations.Behavior a = null;
    try { // for error handling
      match(13);
      match(9);

      antlr.Token behavior = LT(1);
      match(6);

      try {
        a = (de.telnetec.animations.Behavior) Class.forName(
            "de.telnetec.animations." + behavior.getText()).newInstance();

      } catch (Exception e) {
        e.printStackTrace(System.err);
      }
      ;
      if (a != null) {
        a.attach(port);
      }
      // On failure a stays null, so the calls that follow are skipped.
      current = a;
      match(7);

      match(8);
      match(4);
      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      match(10);
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    return;
  }

  /**
   * Parses "hardware { IDENT(); calls }" like parseBehavior but from the hardware package;
   * initHardware is called even if loading failed, and the port's hardware view is repainted after
   * the calls.
   */
  private void parseHardware() throws antlr.TokenStreamException {

    de.telnetec.hardware.HardwareDevice hardware = null;
    try { // for error handling
      match(14);

      match(9);

      antlr.Token hw = LT(1);
      match(6);

      try {
        hardware = (de.telnetec.hardware.HardwareDevice) Class.forName(
            "de.telnetec.hardware." + hw.getText()).newInstance();
      } catch (Exception e) {
        e.printStackTrace(System.err);
        SharedErrorLog.logError("cannot load hardware, missing class d.c.h."
            + hw.getText());
      }
      ;

      ScriptWriter.initHardware(port, hardware);

      current = hardware;
      match(7);
      match(8);
      match(4);
      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      match(10);
      port.hardware.repaint();
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    return;
  }

  /**
   * Parses one "IDENT(args);" call and invokes the public method of that name on current, choosing
   * it by exact parameter classes.
   */
  private void invokeOnCurrent() throws antlr.TokenStreamException {

    Vector args = new Vector();
    try { // for error handling
      antlr.Token methodSelector = LT(1);
      match(6);

      match(7);

      {
        switch (LA(1)) {
        case 7:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34: {
          args = parseArguments();
          break;
        }
        case 8: {
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
      }
      match(8);

      match(4);

      // The whole call is consumed before this check, so a null target only skips the call.
      if (current == null) {
        return;
      }

      String name = methodSelector.getText();

      Class[] argTypes = new Class[args.size()];
      Object[] realArgs = new Object[args.size()];
      // Parameter types come from runtime classes, except that null and every PGElement,
      // subclasses included, are typed PGElement; a point and a BooleanValue look up m(PGElement,
      // BooleanValue), so a method declared with Object parameters is not found.
      for (int i = 0; i < args.size(); ++i) {
        realArgs[i] = args.elementAt(i);
        if (realArgs[i] == null || args.elementAt(i) instanceof PGElement) {
          argTypes[i] = PGElement.class;
        } else {
          argTypes[i] = args.elementAt(i).getClass();
        }
      }

      java.lang.reflect.Method mm = null;
      try {
        // getMethod sees public methods only, inherited ones included.
        mm = current.getClass().getMethod(name, argTypes);
      } catch (NoSuchMethodException nsme) {
        nsme.printStackTrace(System.err);

        StringBuffer sb = new StringBuffer();
        sb.append(current.getClass().getName());
        sb.append(":");
        sb.append(name);
        sb.append(":");
        for (int i = 0; i < argTypes.length; i++) {
          if (i > 1) {
            sb.append(":");
          }
          sb.append(argTypes[i]);
        }
        return;
      } catch (SecurityException s) {
        s.printStackTrace(System.err);
        return;
      }

      if (mm == null) {
        return;
      }

      // Failures of the invoked method are printed and parsing continues with the next call.
      try {
        mm.invoke(current, realArgs);
      } catch (java.lang.reflect.InvocationTargetException itex) {
        itex.printStackTrace(System.err);
        itex.getTargetException();
      } catch (IllegalAccessException iex) {
        iex.printStackTrace(System.err);
      } catch (Exception ex) {
        log.logErrorWithTrace("Catch all Exception", ex);
        return;
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_2);
    }
    return;
  }

  /**
   * Joins identifiers with dots: IDENT(a) DOT IDENT(b) LPAREN yields "a.b" and stops at the
   * LPAREN; DOT tokens are skipped and each later IDENT is appended after a ".", so "a b" also
   * gives "a.b".
   */
  private String parseQualifiedName() throws antlr.TokenStreamException {

    antlr.Token firstSelector = null;
    antlr.Token selector = null;
    String result = null;

    try { // for error handling
      firstSelector = LT(1);
      match(6);

      result = firstSelector.getText();
      while (true) {
        switch (LA(1)) {
        case 16: {
          match(16);
          break;
        }
        case 6: {
          selector = LT(1);
          match(6);

          result = result.concat(".").concat(selector.getText());
          break;
        }
        default: {
          return result;
        }
        }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_3);
    }
    return result;
  }

  /**
   * Builds a row created with false, where parseSolution passes true, makes it current before
   * reading so the block's calls configure it, and returns it even after an error.
   */
  private ExerciseRow parseHint() throws antlr.TokenStreamException {

    ExerciseRow h = new ExerciseRow(port, false);
    current = h;
    try { // for error handling
      match(12);
      match(9);

      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      match(10);
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_4);
    }
    return h;
  }

  private ExerciseModel parseInput() throws antlr.TokenStreamException {

    // The model is enabled and made current before its block's calls run on it.
    ExerciseModel ex = new ExerciseModel(port);
    ex.enabled = true;
    current = ex;
    try { // for error handling
      match(20);
      match(9);

      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      match(10);
    } catch (antlr.RecognitionException ex1) {
      System.err.println(ex1);
      consume();
      consumeUntil(_tokenSet_4);
    }
    return ex;
  }

  private ExerciseRow parseSolution() throws antlr.TokenStreamException {

    ExerciseRow sol = new ExerciseRow(port, true);

    nestCount++;
    current = sol;
    try { // for error handling
      match(22);
      match(9);

      while (LA(1) == 6) {
        invokeOnCurrent();
      }
      match(10);
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_4);
    }
    return sol;
  }

  /**
   * Reads one or more comma-separated arguments; after an error the arguments read so far are
   * returned.
   */
  private Vector parseArguments() throws antlr.TokenStreamException {

    Vector args = new Vector();
    Object argument = null;

    try { // for error handling

      argument = parseArgument();
      args.addElement(argument);
      while (LA(1) == 25) {
        match(25);

        argument = parseArgument();
        args.addElement(argument);
      }

    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_5);
    }
    return args;
  }

  /**
   * A LABEL's text loses its first and last character, the delimiters, so a six-character token
   * text gives its four inner characters; the "null" keyword returns null.
   */
  private String parseStringLiteral() throws antlr.TokenStreamException {

    String result = null;
    antlr.Token str = null;

    try { // for error handling

      switch (LA(1)) {
      case 26: {
        str = LT(1);
        match(26);

        result = str.getText();
        result = result.substring(1, result.length() - 1);
        break;
      }
      case 27: {
        match(27);

        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_6);
    }
    return result;
  }

  /**
   * Each name goes through ConstructionFiles.unescape; names are read while a comma is followed by
   * LABEL or "null", and that two-token check is what tells another name from a trailing ", [ … ]"
   * vector, which is appended last as a Vec.
   */
  private Vector parseStringArgs() throws antlr.TokenStreamException {

    Vector args = new Vector();

    try { // for error handling
      args.add(ConstructionFiles.unescape(parseStringLiteral()));
      while (true) {
        if (!(LA(1) == 25 && (LA(2) == 26 || LA(2) == 27))) {
          break;
        }
        match(25);

        args.add(ConstructionFiles.unescape(parseStringLiteral()));
      }

      switch (LA(1)) {
      case 8:
      case 10: {
        break;
      }
      case 25: {
        match(25);

        args.addElement(parseVec());
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_7);
    }
    return args;
  }

  /**
   * Maps one argument to an object: "( … )" to a Vector, empty for "()", a label or null to the
   * element found by ScriptWriter.retrieveElement, true or false to BooleanValue, a signed number
   * or NaN to Complex, "[" then a number to Vec and "[[" to ConicCurve.
   */
  private Object parseArgument() throws antlr.TokenStreamException {

    String str = null;
    Object result = null;

    try { // for error handling
      switch (LA(1)) {
      case 7: {
        match(7);

        result = new Vector();
        switch (LA(1)) {
        case 7:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34: {
          result = parseArguments();
          break;
        }
        case 8: {
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
        match(8);

        break;
      }
      case 26:
      case 27: {
        str = parseStringLiteral();

        result = ScriptWriter.retrieveElement(str, nameTable, elementTable);
        break;
      }
      case 28:
      case 29: {
        result = parseBoolean();
        break;
      }
      case 30:
      case 31:
      case 32:
      case 33: {
        result = parseComplex();
        break;
      }
      default:
        // LA(2) tells vector from matrix: "[ 1" starts a Vec, "[ [" a matrix.
        if (LA(1) == 34 && LA(2) >= 30 && LA(2) <= 33) {
          result = parseVec();
          break;
        } else if (LA(1) == 34 && LA(2) == 34) {
          result = parseMatrix();
          break;
        } else {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_8);
    }
    return result;
  }

  /**
   * Reads an optional sign, a real part and an optional imaginary part that must begin with its
   * own sign; tokens MINUS NUMBER(2) PLUS NUMBER(3) STAR i give re = -2 and im = 3.
   */
  private Complex parseComplex() throws antlr.TokenStreamException {
    Complex result = null;

    double sign = 1.0;

    try { // for error handling
      result = new Complex();
      switch (LA(1)) {
      case 30: {
        match(30);

        break;
      }
      case 31: {
        match(31);

        sign = -1.0;
        break;
      }
      case 32:
      case 33: {
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
      switch (LA(1)) {
      case 32: {
        antlr.Token re = LT(1);
        match(32);

        result.re = sign * Double.valueOf(re.getText());
        break;
      }
      case 33: {
        match(33);

        // NaN ignores any sign read before it.
        result.re = Double.NaN;
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
      {
        // After the real part only a signed imaginary term or a closer, RPAREN, COMMA or RBRACK,
        // may follow; without the term, im keeps the value the Complex constructor gave it.
        switch (LA(1)) {
        case 30:
        case 31: {
          result.im = parseReal();
          break;
        }
        case 8:
        case 25:
        case 35: {
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_9);
    }
    return result;
  }

  /**
   * "[ c1, c2, c3 ]": three Complex values passed to Vec in that order.
   */
  private Vec parseVec() throws antlr.TokenStreamException {

    Vec result = null;

    try { // for error handling
      match(34);

      Complex re = parseComplex();
      match(25);

      Complex im = parseComplex();
      match(25);

      Complex w = parseComplex();
      match(35);

      result = new Vec(re, im, w);
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_10);
    }
    return result;
  }

  /**
   * "[[a11,a12,a13][a21,a22,a23][a31,a32,a33]]": three bracketed rows with no comma between them,
   * read row by row into the nine ConicCurve arguments.
   */
  private ConicCurve parseMatrix() throws antlr.TokenStreamException {

    ConicCurve result = null;

    try { // for error handling
      match(34);
      match(34);

      Complex a11 = parseComplex();
      match(25);

      Complex a12 = parseComplex();
      match(25);

      Complex a13 = parseComplex();
      match(35);
      match(34);

      Complex a21 = parseComplex();
      match(25);

      Complex a22 = parseComplex();
      match(25);

      Complex a23 = parseComplex();
      match(35);
      match(34);

      Complex a31 = parseComplex();
      match(25);

      Complex a32 = parseComplex();
      match(25);

      Complex a33 = parseComplex();
      match(35);
      match(35);

      result = new ConicCurve(a11, a12, a13, a21, a22, a23, a31, a32,
          a33);
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_8);
    }
    return result;
  }

  private de.telnetec.math.BooleanValue parseBoolean() throws antlr.TokenStreamException {

    de.telnetec.math.BooleanValue result = null;

    try { // for error handling
      switch (LA(1)) {
      case 28: {
        match(28);

        result = new de.telnetec.math.BooleanValue(true);
        break;
      }
      case 29: {
        match(29);

        result = new de.telnetec.math.BooleanValue(false);
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_8);
    }
    return result;
  }

  /**
   * Returns only the imaginary coefficient and needs a leading sign; it accepts "sign unit *
   * [sign] number" and "sign number [*] unit", so PLUS i STAR MINUS NUMBER(3) gives -3 and MINUS
   * NUMBER(2) i gives -2.
   */
  private double parseReal() throws antlr.TokenStreamException {

    double result = 0.0;
    antlr.Token re = null;

    double sign = 1.0;

    try { // for error handling

      switch (LA(1)) {
      case 30: {
        match(30);

        break;
      }
      case 31: {
        match(31);

        sign = -1.0;
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
      switch (LA(1)) {
      case 37:
      case 38: {
        parseImaginaryUnit();
        match(36);

        switch (LA(1)) {
        case 30: {
          match(30);

          break;
        }
        case 31: {
          match(31);

          // A second sign after the star multiplies the first: minus then minus gives plus.
          sign = -sign;
          break;
        }
        case 32:
        case 33: {
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
        switch (LA(1)) {
        case 32: {
          antlr.Token im = LT(1);
          match(32);

          result = sign * Double.valueOf(im.getText());
          break;
        }
        case 33: {
          match(33);

          result = Double.NaN;
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
        break;
      }
      case 32:
      case 33: {
        switch (LA(1)) {
        case 32: {
          re = LT(1);
          match(32);

          result = sign * Double.valueOf(re.getText());
          break;
        }
        case 33: {
          match(33);

          result = Double.NaN;
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
        switch (LA(1)) {
        case 36: {
          match(36);

          break;
        }
        case 37:
        case 38: {
          break;
        }
        default: {
          throw new antlr.NoViableAltException(LT(1), getFilename());
        }
        }
        parseImaginaryUnit();
        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_9);
    }
    return result;
  }

  private void parseImaginaryUnit() throws antlr.TokenStreamException {

    try { // for error handling
      switch (LA(1)) {
      case 37: {
        match(37);

        break;
      }
      case 38: {
        match(38);

        break;
      }
      default: {
        throw new antlr.NoViableAltException(LT(1), getFilename());
      }
      }
    } catch (antlr.RecognitionException ex) {
      System.err.println(ex);
      consume();
      consumeUntil(_tokenSet_11);
    }
  }
}
