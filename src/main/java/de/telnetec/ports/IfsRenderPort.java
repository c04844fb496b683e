/*
 * Draws an IFS plot point by point through an IfsTask run by the display updater, putting each
 * point on the canvas and into an off-screen translucent image. paint creates or clears the image
 * when it is missing or marked dirty, and starts the task if none exists. Otherwise paint only
 * redraws the stored image, and only when the element is selected or highlighted. apply marks the
 * image dirty, onEnter discards the image and the task, and onExit stops the task. The colour
 * arrays, colour averages and current point are package fields that IfsTask fills and updates.
 */
package de.telnetec.ports;

import app.ui.SharedErrorLog;

import de.telnetec.geometry.IfsPlot;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;

/** This class implements the rendering of iterated function systems
 * @see de.telnetec.geometry.IfsPlot
 * @see de.telnetec.algorithms.IFS
 */
public class IfsRenderPort extends BasePort {


    protected Polygon p = new Polygon();
    protected Point lastPoint = new Point();
    protected int maxIterations;

    // IfsPlot
    IfsPlot iplot = null;

    private IfsTask ifsTask;

    Graphics iGraphics;
    /**
     * Last updateCounter of the plot seen by the task; -1 makes the first step reload the colours
     * unless the counter equals it.
     */
    int currentState = -1;
    int[] redMatrix;
    int[] greenMatrix;
    int[] blueMatrix;
    double avgRed;
    double avgGreen;
    double avgBlue;
    /**
     * Room for 13 transform colours; the task writes one per transform and averages all 13
     * entries.
     */
    int colorIndices[] = new int[13];
    Vec currentPoint = new Vec(0.,0.,0.);
    protected boolean bufferDirty;

    static {
        SharedErrorLog.ensureLoaded();
    }

    public IfsRenderPort(PGElement pge, ViewPort canvas) {
    super(pge, canvas);
	}

	@Override
	public final void dispose() {
        System.err.println("IFS dispose");
        if (ifsTask != null)
          ifsTask.stop();
        if (g2 != null)
          g2.dispose();
		super.dispose();
	}

	/**
     * Draws a single pixel onto the canvas and into the buffer.
     *
     * @param color The color of the pixel.
     * @param pixPos Screen coordinates of the pixel to draw.
     */
    protected void drawPixel(Color color, Point pixPos) {
        // A fresh Graphics is taken from the drawing for each pixel and disposed afterwards; g2
        // keeps the buffer copy for later repaints.
        iGraphics = drawing.getGraphics();

        if (iGraphics != null) {
            iGraphics.setColor(color);
            iGraphics.drawLine(pixPos.x, pixPos.y, pixPos.x, pixPos.y);
            g2.setColor(color);
            g2.drawLine(pixPos.x, pixPos.y, pixPos.x, pixPos.y);
            iGraphics.dispose();
        }
    }
    @Override
    public void apply() {

        bufferDirty = true;
        // No task is restarted here; the next paint sees bufferDirty and clears the buffer.
        enabled = element.autoUpdate && element.lociRender;
    }


	@Override
	public final int getPriority() {
    return 2;
	}
	@Override
	public final void onEnter() {
        buffer = null;
        if (ifsTask != null)
          ifsTask.stop();
        ifsTask = null;
        if (g2 != null)
          g2.dispose();
        apply();
	}


    private Image buffer;
    private Graphics g2;

    @Override
    public final void paint(Graphics2D g) {
      if (buffer != null && !bufferDirty) {
        if (isSelected() || isHighlighted()) {
          g.drawImage(buffer, 0, 0, drawing);
        }
        return;
      } else {
        if (buffer == null) {
          // prepare buffer
          GraphicsEnvironment ev= GraphicsEnvironment.getLocalGraphicsEnvironment();
          GraphicsDevice dev = ev.getDefaultScreenDevice();
          GraphicsConfiguration conf = dev.getDefaultConfiguration();

          // The buffer takes the drawing's size at creation and keeps it until onEnter drops it.
          buffer = conf.createCompatibleImage(drawing.getWidth(), drawing.getHeight(), java.awt.Transparency.TRANSLUCENT);
          g2 = buffer.getGraphics();
        } else {
          // clear buffer
          g2.setColor(new Color(1, 1, 1, 0));
          ((Graphics2D) g2).setComposite(AlphaComposite.Src);
          // With the Src composite, the fully transparent colour replaces the existing pixels;
          // under the default blending such a fill would change nothing.
          g2.fillRect(0, 0, drawing.getWidth(), drawing.getHeight());
          FontSet.applyDefaults(g2);
        }
        bufferDirty = false;

        // start the drawing task
        if (ifsTask == null) {
          ifsTask = new IfsTask(this);
          Dispatcher.displayUpdater.schedule(ifsTask);
        }
      }
    }

    @Override
    public final boolean canDragOut() {
    return true;
	}


    @Override
    public final void onExit() {
        // The stopped task reference is kept, so paint starts no new task until onEnter clears it.
        if (ifsTask != null) {
          ifsTask.stop();
        }
    }
}
