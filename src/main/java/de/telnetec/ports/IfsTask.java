/*
 * Iterates an IFS in batches of 50 points each time the scheduler calls execute, until stop()
 * marks the task dead. The constructor, and execute whenever the plot's updateCounter changes,
 * read one palette colour per transform into the port's arrays and reset the running colour to
 * their mean. Each point picks a transform, blends the running colour toward that transform's
 * colour, and is drawn through the port only if it maps onto the screen.
 */
package de.telnetec.ports;

import app.ui.ColorUtil;
import app.ui.UndoableTask;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.IfsPlot;
import de.telnetec.math.ColorIndex;

import java.awt.Color;
import java.awt.Point;

final class IfsTask extends UndoableTask {
    private IfsRenderPort caller;
    private Point pixPos = new Point();
    private int count = 0;
    private double alpha;
    private boolean dead = false ;

    /**
     * Creates a new IFS task.
     *
     * @param callerInstance The IFS port that started this task
     */
    public IfsTask(IfsRenderPort callerInstance) {
      super();
      this.caller = callerInstance;
      callerInstance.iplot.updateColors(callerInstance.drawing.background.getPalette(), callerInstance.drawing.background);
      alpha = callerInstance.element.getEffectiveAlpha(callerInstance.element.getAppearance());

      // reinitialize iteration with neutral values
      callerInstance.currentPoint.set(0.,0.,1.);

      // store ifs colors
      for (int i = 0; i < ((IFS)caller.element.algorithm).probabilities.length; i++)
        callerInstance.colorIndices[i] =((ColorIndex)(((IfsPlot)(caller.element)).colorChoices.elementAt(i))).value;

      // The arrays are sized from colorIndices, not from the transform count, so entries beyond
      // the transforms also enter the mean below.
      callerInstance.redMatrix = new int[callerInstance.colorIndices.length];
      callerInstance.greenMatrix = new int[callerInstance.colorIndices.length];
      callerInstance.blueMatrix =  new int[callerInstance.colorIndices.length];

      for (int i=0; i < callerInstance.colorIndices.length; i++) {
        int state = callerInstance.colorIndices[i];
        Color c = callerInstance.drawing.background.colorAt(state, 1);
        callerInstance.redMatrix[i] = c.getRed();
        callerInstance.greenMatrix[i] = c.getGreen();
        callerInstance.blueMatrix[i] = c.getBlue();

      }

      double rt = 0;
      double gt = 0;
      double bt = 0;
      for (int i = 0; i < callerInstance.redMatrix.length; i++){
        rt += callerInstance.redMatrix[i];
        gt += callerInstance.greenMatrix[i];
        bt += callerInstance.blueMatrix[i];
      }

      // mean value
      callerInstance.avgRed = rt / callerInstance.redMatrix.length;
      callerInstance.avgGreen = gt / callerInstance.redMatrix.length;
      callerInstance.avgBlue = bt / callerInstance.redMatrix.length;

      // Progressive drawing is switched on here and off again by execute after 10000 points.
      callerInstance.element.canvas.drawMode.progressive = true;

    }

    @Override
    public final void execute() {
		// Nothing is drawn while the port has no element.
		if (caller.element == null) return;

        // check for changes in map
        if (((IfsPlot)(caller.element)).updateCounter != caller.currentState) {

          // Same reload as in the constructor; storing the counter lets later steps skip it until
          // the plot changes again.
          caller.currentState = ((IfsPlot)(caller.element)).updateCounter;

          caller.iplot.updateColors(caller.drawing.background.getPalette(), caller.drawing.background);
          alpha = caller.element.getEffectiveAlpha(caller.element.getAppearance());

          // store ifs colors
          for (int i = 0; i < ((IFS) caller.element.algorithm).probabilities.length; i++) {
            caller.colorIndices[i] = ( (ColorIndex) (
                (IfsPlot) (caller.element)).colorChoices.
                elementAt(i)).value;
          }

          caller.redMatrix = new int[caller.colorIndices.length];
          caller.greenMatrix = new int[caller.colorIndices.length];
          caller.blueMatrix = new int[caller.colorIndices.length];
          for (int i = 0; i < caller.colorIndices.length; i++) {
            int state = caller.colorIndices[i];
            Color c = caller.drawing.background.colorAt(state, 1);
            caller.redMatrix[i] = c.getRed();
            caller.greenMatrix[i] = c.getGreen();
            caller.blueMatrix[i] = c.getBlue();
          }

          double rt = 0;
          double gt = 0;
          double bt = 0;
          for (int i = 0; i < caller.redMatrix.length; i++) {
            rt += caller.redMatrix[i];
            gt += caller.greenMatrix[i];
            bt += caller.blueMatrix[i];
          }
          // mean
          caller.avgRed = rt / caller.redMatrix.length;
          caller.avgGreen = gt / caller.redMatrix.length;
          caller.avgBlue = bt / caller.redMatrix.length;

        }

        // dead is checked before every point, so stop() halts the task even in the middle of a
        // batch.
        for (int i = 0; i < 50 && !dead; i++) {
            count++;
            // The returned index selects both the probability and the colour arrays used below.
            int state = ((IFS) caller.element.algorithm).pickTransform(caller.currentPoint);

            double prob = ((IFS) caller.element.algorithm).probabilities[state];

            // Get screen coordinates of the new point
            caller.drawing.toScreen(caller.currentPoint, pixPos);

            // Check if point is in screen bounds
            boolean inBounds = caller.drawing.toScreen(caller.currentPoint, pixPos);

            // count keeps growing across calls, so the switch happens once, at exactly 10000
            // points.
            if (count == 10000) {
                caller.element.canvas.drawMode.progressive = false;
            }

            // blend the running color towards the color of the chosen transform
            caller.avgRed = (caller.avgRed * prob) +
                              (1-prob) *
                              caller.redMatrix[state];

            // Per channel, with prob 0.25, running red 100 and transform red 200, the result is
            // 0.25 * 100 + 0.75 * 200 = 175, so a transform with a low probability pulls the
            // colour harder.
            caller.avgGreen = (caller.avgGreen * prob) +
                                (1-prob) *
                                caller.greenMatrix[state];

            caller.avgBlue = (caller.avgBlue * prob) +
                               (1-prob) *
                               caller.blueMatrix[state];
            // Channels are truncated to int; alpha is the element's effective alpha, read again on
            // each reload.
            Color pixelColor = ColorUtil.rgba((int)caller.avgRed, (int)caller.avgGreen,
                                      (int)caller.avgBlue, alpha);

            if (inBounds) {
                 caller.drawPixel(pixelColor,
                                  pixPos);
            }
        }
    }

    @Override
    public final boolean isDone() {
    // The task has no natural end and is done only after stop().
    return dead;
    }

    @Override
    public final void finish() {
    }

  /**
   * The port calls this on dispose, onEnter and onExit; execute notices it before the next point.
   */
  public final void stop(){
    dead = true;
  }



  /** the task stays enabled, and is run step after step, until stop() is called */
  @Override
  public final boolean isEnabled() {
    return !dead;
  }
}
