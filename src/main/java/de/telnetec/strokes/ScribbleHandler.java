/*
 * Handler for one mouse gesture: accepts decides whether it takes a press, then press, drag and
 * release receive that gesture's events.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

interface ScribbleHandler {

  public void press(final MouseEvent e, final Vec pos, 
		   final ViewPort canvas, Dispatcher dispatcher);

  public void drag(final MouseEvent e, final Vec pos);

  public void release(final MouseEvent e, final Vec pos,
		   final ViewPort canvas);

  public boolean accepts(MouseEvent e, ViewPort canvas);
}
