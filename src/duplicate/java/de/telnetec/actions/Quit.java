/*
 * Action whose perform queues a QuitRunnable through WindowUtils.invokeLater instead of acting
 * immediately.
 */
package de.telnetec.actions;

import app.replay.WindowUtils;

import de.telnetec.ports.DrawContext;

public class Quit extends BaseAction {

  @Override
  public void perform(DrawContext from, boolean shift) {
    WindowUtils.invokeLater(new QuitRunnable(this));
  }

}
