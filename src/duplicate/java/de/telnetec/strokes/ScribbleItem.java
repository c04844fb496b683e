/*
 * Contract for a pluggable scribble item: it joins a PaintSession, gives a priority used to choose
 * the dominant item, draws itself, and supplies behaviors, a name and a type id.
 */
package de.telnetec.strokes;

import replay.Configurable;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

/**
 <p>
 Basic Item to be plugged in a Scribble-Session */

public interface ScribbleItem extends Configurable  {

  void attachSession(PaintSession session);

  int getPriority();

  void draw(Graphics2D g, int x, int y, int s, int c);

  void attachTo(Dispatcher port, ViewPort canvas);

  Behavior[] getBehaviors();

  String getName();

  void setPort(Dispatcher port);

  int getType();
}
