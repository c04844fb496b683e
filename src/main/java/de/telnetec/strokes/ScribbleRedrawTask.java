/*
 * Job that attaches the runner's mode to that mode's tracker and then flushes the tracker.
 */
package de.telnetec.strokes;

import app.ui.AbstractJob;

class ScribbleRedrawTask extends AbstractJob {

  final ScribbleRunner runner;

  ScribbleRedrawTask(ScribbleRunner runner) {
    this.runner=runner;
  }

  @Override
  public void execute() {
    runner.mode.tracker.attach(runner.mode);

    runner.mode.tracker.flush();
  }
}
