package de.telnetec.actions;

import app.replay.CaptureReplayer;
import app.replay.ToolFactory;
import app.replay.ToolItem;

import java.awt.Point;

class ActionToolFactory implements ToolFactory {

    final CaptureReplayer graph;

    ActionToolFactory(CaptureReplayer graph) {
        this.graph = graph;
    }


    public ToolItem createItem() {
      // Each call builds a new button labelled "ff" with no name.
      return new ButtonElement("ff", null, new ActionToolListener(this));
    }

    public Point getLocation() {
      return new Point(69, 5);
    }

    public int getPriority() {
      return 3;
    }

  }
