package de.telnetec.ports;

import app.ui.ColorUtil;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints a flow field as moving particles.
 * 
 */
public final class ParticlePainter {
  private double[][] flowX, flowY; // The x and y offset of each tile's particle
  private int[][] pAge; // The age of each particle

  private boolean bDone = false; // Whether the flow has been initialized

  private double tileSize; // The size of the tiles into which
  // the pane is broken down

  private double orgX, lenX, orgY, lenY;
  private int w, h;
  private Color[] forwardShades, backwardShades;

  private Color forwardColor, backwardColor;

  /**
   * Fade curve: 0 at 0 and at 1, and 1 at 0.5. Age 25 of 50 gives 1, age 10 gives 0.64.
   */
  private static final double parabola(double x) {
    return 4 * x * (1 - x);
  }

  /**
   * Paints the particles of a flow field.
   * 
   * @param pc
   *          the context giving the flow at a point
   * @param g
   *          the graphics context to use for painting
   * @param ps
   *          the settings of the flow
   * @param vp
   *          the view to paint on, only a EuclideanPort is painted
   */
  public final void paint(ProjectionContext pc, Graphics g, FlowSettings ps,
      ViewPort vp) {
    if (!(vp instanceof EuclideanPort))
      return;
    int width = vp.getWidth();
    double height = vp.getHeight();

    double x1 = 0;
    double x2 = width;
    double y1 = 0;
    double y2 = height;
    
    double maxlen = ps.maxLength;

    // Any change of spacing, view size or colours rebuilds the tiles and the colour tables.
    if (ps.spacing != tileSize || x1 != orgX || x2 != lenX || y1 != orgY
        || y2 != lenY || forwardColor.equals(ps.forwardColor) == false
        || backwardColor.equals(ps.backwardColor) == false)
      bDone = false;

    // Initialize the flow-tiles, if this has not been done yet
    if (bDone == false) {
      forwardColor = ps.forwardColor;
      backwardColor = ps.backwardColor;
      tileSize = ps.spacing;
      orgX = x1;
      lenX = x2;
      orgY = y1;
      lenY = y2;
      // The extra tiles cover the partial tile at the edge and the negative jitter offset.
      // Example: width 400 and spacing 20 give 23 columns.
      w = ((int) (lenX / tileSize)) + 3;
      h = ((int) (lenY / tileSize)) + 3;

      flowX = new double[w][h];
      flowY = new double[w][h];
      pAge = new int[w][h];

      // Initialize the offsets of each tile ...

      bDone = true;

      for (int i = 0; i < w; ++i) {
        for (int j = 0; j < h; ++j) {
          // The offset lies in (-0.5·jitter, 0].
          flowX[i][j] = ps.jitter * (Math.random() * -0.5);
          flowY[i][j] = ps.jitter * (Math.random() * -0.5);
          // Get a radom start age between 0 and 50
          pAge[i][j] = (int) (Math.random() * 50.0);
        } // end for j
      } // end for i

      // Only indices 0 to 49 are filled; ages are reset at 50, so lookups never reach the rest.
      forwardShades = new Color[55];
      backwardShades = new Color[55];

      for (int i = 0; i < 50; ++i) {

        forwardShades[i] = ColorUtil.fade(ps.forwardColor, parabola(i / 50.0));
        backwardShades[i] = ColorUtil.fade(ps.backwardColor, parabola(i / 50.0));
      }
    } // end if !bDone

    int i, j;
    Vec scr;
    scr = new Vec(0, 0, 0);
    // All evaluate calls of this pass happen between begin and end.
    pc.begin();
    // 'Project' the flow tiles onto the screen
    for (i = 0; i < w; ++i) {
      for (j = 0; j < h; ++j) {
        // Get x and y coordinates for the tile
        int dx = (int) (flowX[i][j] + orgX + (double) i * tileSize);
        int dy = (int) (flowY[i][j] + orgY + (double) j * tileSize);
        vp.toWorld(dx,dy, scr);

        Vector2 p = pc.evaluate(scr);

        double vx = p.x;
        double vy = p.y;
        // Screen y grows downward, so the flow's y is flipped.
        vy = -vy;
        vx = (vx * (ps.strength * 10));
        vy = (vy * (ps.strength * 10));

        
        // truncate maxlen
        double len = Math.sqrt(vx * vx + vy * vy);
        // Shortens the vector to maxlen and keeps its direction.
        if (len > maxlen) {
          vx=vx/len * maxlen;
          vy=vy/len * maxlen;
        }
        
        // Draw a line in the direction of the current flow-value
        g.setColor(forwardShades[pAge[i][j]]); // Get the color
        g.drawLine(dx, dy, dx + (int) vx, dy + (int) vy);

        // The backward colour is drawn opposite to the flow.
        g.setColor(backwardShades[pAge[i][j]]); // Get the color
        g.drawLine(dx, dy, dx - (int) vx, dy - (int) vy);
        
        // flowX and flowY track the actual current 'position' of
        // each point, which is representated by the starting position
        // to which a vector (set by the painter object) is summed.
        // Increase the point's age and thrust it along the
        // current direction (X and Y)
        flowX[i][j] += vx * ps.speed;
        flowY[i][j] += vy * ps.speed;
        // The age stays in [0,50), so it remains a filled index into both shade tables.
        if (++pAge[i][j] >= 50) {
          // reset the point to a random position once it has
          // reached max age
          pAge[i][j] = 0;
          flowX[i][j] = ps.jitter * (Math.random() * -0.5);
          flowY[i][j] = ps.jitter * (Math.random() * -0.5);
          // Move the new point backwards along the flow
          for (int k = 0; k < 20; ++k) {
            vp.toWorld((int) (flowX[i][j] + orgX + (double) i * tileSize),
            (int) (flowY[i][j] + orgY + (double) j * tileSize), scr);
            p = pc.evaluate(scr);
            vx = p.x;
            vy = p.y;
            vy = -vy;
            vx = (vx * (ps.strength * 10));
            vy = (vy * (ps.strength * 10));
            
            // truncate maxlen
            len = Math.sqrt(vx * vx + vy * vy);
            if (len > maxlen) {
              vx=vx/len*maxlen;
              vy=vy/len*maxlen;
            }        
            
            flowX[i][j] -= vx * ps.speed;
            flowY[i][j] -= vy * ps.speed;
          } // end for k
        } // end if pAge ...
      } // end for j
    } // end for i
    pc.end();
  } // end paint
};
