/*
 * Editor window for the turtle script plus an initializer area. It turns the script text into an
 * array of Command steps and marks the running step or the failing line. parseScript splits the
 * script into non-blank lines, looks up each lower-cased command name in a static keyword table of
 * step factories, and builds one step per line. It registers the array with the ExecutionState
 * before filling it. updateHighlight maps a step index back to a character range, painting the
 * running step green and a parse error red. Only one of the two highlights exists at a time.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import de.telnetec.api.visage.Graph;

final class ScriptEditor {
  private static final SharedErrorLog logger = SharedErrorLog.getInstance();
  private JFrame frame = new JFrame("Turtle alg");

  private HighlightableTextInput scriptArea;
  private HighlightableTextInput initializerArea;
  private Highlighter highlighter;

  private static final DefaultHighlighter.DefaultHighlightPainter okPainter =
      new DefaultHighlighter.DefaultHighlightPainter(new Color(22, 186, 122));

  private static final DefaultHighlighter.DefaultHighlightPainter errorPainter =
      new DefaultHighlighter.DefaultHighlightPainter(new Color(230, 15, 25));

  /**
   * Highlight handles kept so later calls can move them with changeHighlight instead of adding new
   * ones. Each branch of updateHighlight removes the other handle.
   */
  private Object activeHighlight;
  private Object errorHighlight;

  public ScriptEditor() {
    frame.getContentPane().setLayout(new RowLayout());

    initializerArea = ComponentFactory.createTextArea("", 5, 80);
    scriptArea = ComponentFactory.createTextArea("", 20, 80);

    // Default script, one step per line. parseScript trims each line, so the indentation is only
    // for reading.
    scriptArea.setText(
        "flash\n"
            + "visit\n"
            + "doLoopOutEdges\n"
            + "  loopVertexFlash\n"
            + "  ifLoopVertexUnvisited\n"
            + "    loopvertexgo\n"
            + "  endif\n"
            + "endloop\n"
            + "goback\n");

    highlighter = scriptArea.getHighlighter();
    frame.getContentPane().add(ComponentFactory.createLabel("Initializer"), "cn");
    frame.getContentPane().add((Component) initializerArea, "cn");
    frame.getContentPane().add(ComponentFactory.createLabel("Script"), "cn");
    frame.getContentPane().add((Component) scriptArea, "cn");
  }

  public final void show() {
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Keys are lower case because parseScript lower-cases each line before the lookup. "visit" and
   * "setcolor" map to the same factory.
   */
  static private HashMap commands = new HashMap();

  static {
    commands.put("doloopoutedges", ForLoopStep.FACTORY);
    commands.put("endif", NopStep.FACTORY);
    commands.put("endloop", LoopEndStep.FACTORY);
    commands.put("ifloopvertexunvisited", EdgeUnvisitedIfCommand.FACTORY);
    commands.put("flash", HighlightStep.FACTORY);
    commands.put("goback", ReturnStep.FACTORY);
    commands.put("loopvertexflash", LoopVertexFlashCommand.FACTORY);
    commands.put("loopvertexgo", LoopVertexGoCommand.FACTORY);
    commands.put("setcolor", SetColorStep.FACTORY);
    commands.put("stop", StopCommand.FACTORY);
    commands.put("visit", SetColorStep.FACTORY);
  }

  public final Command[] parseScript(ExecutionState state, Graph graph) {
    String scriptText = scriptArea.getText();
    StringTokenizer instructions;
    // A newline tokenizer skips empty lines, so the array has one slot per non-blank line. A line
    // of only spaces still counts; it trims to an empty name and fails the lookup.
    Command[] steps = new Command[(instructions = new StringTokenizer(scriptText, "\n")).countTokens()];
    // Registered before it is filled, so ExecutionState.skipToEndif later scans this same array.
    state.setCommands(steps);
    int instructionCount = 0;

    while (instructions.hasMoreTokens()) {
      String command = instructions.nextToken().trim().toLowerCase();
      String[] args = null;
      int paren;

      // Arguments are the text between the first '(' and the last ')', split at commas and left
      // untrimmed. For example, "setColor(Red, 2)" gives command "setcolor" with args "red" and "
      // 2". "()" gives an empty array, and no parentheses leave args null.
      if ((paren = command.indexOf('(')) != -1) {
        int endParen;

        if ((endParen = command.lastIndexOf(')')) == -1) {
          // debug text, not printed
          new StringBuilder("no closing parenthesis in ").append(command).toString();
          // The failing line is painted red. Returning null tells runAlgorithm not to run.
          updateHighlight(instructionCount, true);

          return null;
        }

        String argString = command.substring(paren + 1, endParen);
        StringTokenizer argTokens;
        args = new String[(argTokens = new StringTokenizer(argString, ",")).countTokens()];

        int argCount = 0;

        while (argTokens.hasMoreTokens()) {
          args[argCount] = argTokens.nextToken();
          argCount++;
        }

        // Any space before '(' stays in the name: "setcolor (red)" looks up "setcolor " and fails.
        command = command.substring(0, paren);
      }

      StepFactory factory;

      if ((factory = (StepFactory) commands.get(command)) == null) {
        // debug text, not printed
        new StringBuilder("unknown command ").append(command).toString();
        // instructionCount is the index of this line among the non-blank lines, which is how
        // updateHighlight counts.
        updateHighlight(instructionCount, true);

        return null;
      }

      // Each factory is handed the shared state and graph, so every step works on the same
      // ExecutionState.
      steps[instructionCount++] = factory.create(state, graph, args);
    }

    return steps;
  }

  /**
   * Marks a step as running; this also clears any error highlight.
   */
  public final void highlightLine(int line) {
    updateHighlight(line, false);
  }

  /**
   * Finds the character range of the 0-based line by counting newlines. Example: in "a\nbc\nd",
   * line 1 gives start 2 and end 4. Blank lines are not counted, as parseScript gives them no
   * step, so line is a step index: in "\na\n\nbc", line 0 is "a" and line 1 is "bc".
   */
  private void updateHighlight(int line, boolean isError) {
    String doc = scriptArea.getText();
    int start = 0;
    int end = doc.length();
    int currentLineIndex = 0;

    // start stays 0 when line is 0 with no leading newline. end stays at the document length when
    // the target is the last line.
    for (int i = 0; i < doc.length(); i++) {
      if (doc.charAt(i) == '\n') {
        if (i > 0 && doc.charAt(i - 1) != '\n') {
          currentLineIndex++;
        }

        // Each newline reached while the count equals line moves start past it, so blank lines
        // just before the target line are skipped.
        if (currentLineIndex == line) {
          start = i + 1;

          continue;
        }

        if (currentLineIndex == line + 1) {
          end = i;

          break;
        }
      }
    }

    // debug text, not printed
    new StringBuilder("line. ").append(line).append("; start: ").append(start).append("; end: ").append(end).toString();

    try {
      // An error hides the running-step highlight, and the reverse is also true. Only the colour
      // of the current state is shown.
      if (isError) {
        if (activeHighlight != null) {
          highlighter.removeHighlight(activeHighlight);
          activeHighlight = null;
        }

        if (errorHighlight == null) {
          errorHighlight = highlighter.addHighlight(
              start, end, errorPainter);
        } else {
          highlighter.changeHighlight(errorHighlight, start, end);
        }
      } else {
        if (errorHighlight != null) {
          highlighter.removeHighlight(errorHighlight);
          errorHighlight = null;
        }

        if (activeHighlight == null) {
          activeHighlight = highlighter.addHighlight(
              start, end, okPainter);
        } else {
          highlighter.changeHighlight(activeHighlight, start, end);
        }
      }

    } catch (BadLocationException e) {
      logger.logErrorWithTrace("", e);
      return;
    }
    scriptArea.repaint();
  }
}
