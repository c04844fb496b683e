/*
 * Marks the view by drawing a filled circle of 10 pixels near the bottom-right corner, in
 * ScribbleBB's current color. It draws nothing before the scene, only after it.
 */
package de.telnetec.modes;

import de.telnetec.ports.ViewPort;
import de.telnetec.ports.Drawable;

import java.awt.Graphics2D;

class CornerMarkerPainter implements Drawable {
      final ScribbleBB scribble;

      CornerMarkerPainter(ScribbleBB scribble) {
         this.scribble = scribble;
      }

      public void paintAfter(Graphics2D view, ViewPort ctx) {
         // The centre sits 10 pixels in from the right and bottom edges; for a width of 400 that
         // is x 390, with the oval spanning 385 to 395.
         int x = ctx.getWidth() - 10;
         int y = ctx.getHeight() - 10;
         view.setColor(ScribbleBB.currentColor());
         view.fillOval(x - 5, y - 5, 10, 10);
      }

      public void paintBefore(Graphics2D view, ViewPort ctx) {
      // nothing
      }
   }
