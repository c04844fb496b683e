package app.ui;

import java.util.Stack;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;

/**
 * Mutable interpreter state shared by all commands of one run.
 */
final class ExecutionState {
  private static final SharedErrorLog logger = SharedErrorLog.getInstance();
  /**
   * Holds earlier values of currentVertex, pushed by loopvertexgo.
   */
  Stack savedVertices = new Stack();

  Vertex currentVertex;

  Edge currentEdge = null;

  Vertex oppositeVertex = null;
  int pc = 0;

  boolean finished = false;

  Stack loopIndexes = new Stack();
  Stack loopEdges = new Stack();
  Stack loopOppositeVertices = new Stack();
  private Command[] commands;

  public ExecutionState() {}

  public final void setCommands(Command[] commands) {
    this.commands = commands;
  }

  /**
   * loopIndexes holds Integers, and peek on an empty stack throws.
   */
  public final int currentLoopIndex() {
    return (Integer) this.loopIndexes.peek();
  }

  public final boolean hasNoVisited() {
    return ((Vector) this.loopEdges.peek()).isEmpty();
  }

  /**
   * Both guards stop the run by setting finished and return false. Callers then do nothing
   * further.
   */
  public final boolean requireOppositeVertex() {
    if (oppositeVertex == null) {
      finished = true;
      SharedErrorLog.logError("keine aktuelle kante");

      return false;
    }

    return true;
  }

  public final boolean requireCurrentEdge() {
    if (currentEdge == null) {
      finished = true;
      SharedErrorLog.logError("keine aktuelle kante");

      return false;
    }

    return true;
  }

  /**
   * Moves pc to just past the first NopStep at or after pc, with no nesting count. An endif must
   * follow, or indexing runs off the array.
   */
  public final void skipToEndif() {
    while (!(commands[this.pc] instanceof NopStep)) {
      pc++;
    }

    pc++;
  }
}
