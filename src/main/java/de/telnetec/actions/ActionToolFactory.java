/*
 * Supplies a menu entry: a button labelled "ff" whose listener receives this factory, placed at
 * point (69, 5) with index 3; the replayer stays on the factory for that listener.
 */
package de.telnetec.actions;

import app.ui.InspectorTarget;
import app.ui.MenuContext;

import de.telnetec.comm.CaptureReplayer;

import java.awt.Point;

class ActionToolFactory implements MenuContext {

    final CaptureReplayer replayer;

    ActionToolFactory(CaptureReplayer replayer) {
        this.replayer = replayer;
    }


    public InspectorTarget getPort() {
      // Each call builds a new button labelled "ff" with no name.
      return new ButtonElement("ff", null, new ActionToolListener(this));
    }

    public Point getPoint() {
      return new Point(69, 5);
    }

    public int getIndex() {
      return 3;
    }

  }
