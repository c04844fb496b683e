/*
 * Graph algorithm whose steps come from a user-edited script. attach opens the ScriptEditor.
 * runAlgorithm parses the script into Command steps over a fresh ExecutionState, starts at the
 * start vertex, and then executes the step at state.pc until a step sets finished. Before each
 * step it highlights that line and waits for the step signal.
 */
package app.ui;

import java.awt.Color;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;

public final class TurtleAlgorithm extends GraphAlgorithm {
  private static final SharedErrorLog logger = SharedErrorLog.getInstance();

  private ScriptEditor editor;

  @Override
  public final void attach(Dispatcher dispatcher) {
    super.attach(dispatcher);
    // The editor exists only after attach, so runAlgorithm depends on attach having run.
    this.editor = new ScriptEditor();
    this.editor.show();
  }

  @Override
  public final boolean supportsVertices() {
    return true;
  }

  @Override
  public final boolean supportsEdges() {
    return true;
  }

  @Override
  public final int getStartVertexCount() {
    return 1;
  }

  @Override
  public final Color getVertexColor() {
    return Color.gray;
  }

  @Override
  public final Color getEdgeColor() {
    return Color.gray;
  }

  @Override
  public final Color getBackgroundColor() {
    return Color.white;
  }

  @Override
  public final String getName() {
    return "Turtle";
  }

  @Override
  protected final void runAlgorithm() {
    ExecutionState state = new ExecutionState();
    Command[] script;

    // null means a parse error, which parseScript has already marked red.
    if ((script = this.editor.parseScript(state, this.graph)) == null) {
      return;
    }

    if (this.getStartVertex() == null) {
      // Without a chosen start vertex, the run begins at the graph's first vertex.
      this.setStartVertex(this.graph.getFirstVertex());
    }

    state.currentVertex = this.getStartVertex();

    while (!state.finished) {
      Command command = script[state.pc];
      // The next step is highlighted before waiting, so the user sees what will run while
      // execution is paused.
      this.editor.highlightLine(state.pc);
      // debug text, not printed
      new StringBuilder("executing now: ").append(state.pc).append(": ").append(command).toString();

      this.waitForStep();

      // Each step moves pc itself or sets finished; the loop never advances pc.
      command.execute();
    }
  }

  @Override
  protected final void resetAlgorithm() {
    resetGraph(this.graph);
  }

  @Override
  public final boolean isInteractive() {
    return true;
  }
}
