/*
 * Creates a Command step from execution state, graph and optional string arguments.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

interface StepFactory {
  public abstract Command create(ExecutionState executionstate,
      Graph graph, String as[]);
}
