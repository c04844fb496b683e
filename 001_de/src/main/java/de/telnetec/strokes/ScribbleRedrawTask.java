package de.telnetec.strokes;

import replay.BaseTask;

class ScribbleRedrawTask extends BaseTask {

  final ScribbleRunner runner;

  ScribbleRedrawTask(ScribbleRunner runner) {
    this.runner=runner;
  }

  @Override
  public void run() {
    // The mode is attached before its recorded changes are flushed.
    runner.mode.changeTracker.attach(runner.mode);

    runner.mode.changeTracker.flush();
  }
}
