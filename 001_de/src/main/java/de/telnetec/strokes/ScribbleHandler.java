package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;

import java.awt.event.MouseEvent;

/**
 * mousePressed asks canStart in order. The chosen handler then receives startAction and the later
 * events.
 */
interface ScribbleHandler {

  public void startAction(final MouseEvent e, final Vec pos, 
		   final DrawContext canvas, ConstructionKernel port);

  public void continueAction(final MouseEvent e, final Vec pos,
		   final DrawContext canvas);

  public void endAction(final MouseEvent e, final Vec pos,
		   final DrawContext canvas);

  public boolean canStart(MouseEvent e, Vec pos, DrawContext canvas);
}
