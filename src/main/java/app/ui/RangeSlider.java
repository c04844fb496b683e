/*
 * Slider variant for a double model over the span min2..max2, which defaults to 0 to 1, with no
 * margin and NaN meaning no value. It inherits Slider's mouse handling and press/release snapshot,
 * but replaces painting, the pixel-to-value mapping and fireChange. Its fireChange hands listeners
 * valueSource2, so they read the double model. With ticks on, only a zero mark is drawn, and a
 * pointer within two pixels of zero snaps to exactly 0.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Observer;

/**
 * Simple horizontal slider subclassing Component.
 */

public final class RangeSlider extends Slider implements RangeControl, 
  MouseListener, MouseMotionListener, Observer {
  
  /** the observed model */
  ObservableDouble model;
  
  /** 
   * current span 
   */
  private double max2, min2;

  private Value valueSource2 = new RangeSliderValueSource(this);

  public RangeSlider(ObservableDouble model) {
    model.addObserver(this);
    this.model = model;

    addMouseListener(this);
    addMouseMotionListener(this);
    configure(122, 12, Color.red);
    updateHighlight();

    min2 = 0;
    max2 = 1;
    margin = 0;
    Messages.getToolTip(model.getName());
  }

  @Override
  public final void setEnabledState(Object value) {
    // fireChange does nothing while updating is true, so a notification arriving during this
    // setValue call reaches no listener; null is stored as NaN.
    updating = true;
    if (value == null)
      model.setValue(Double.NaN);
    else model.setValue(((Number)value).doubleValue());
    updating = false;
  }

  /** WARNING, mostly identical code in slider class */
  @Override
  protected final void fireChange(boolean isFinal, Object oldValue) {
    if (!updating) {
      for (ActionCallback callback : (ArrayList<ActionCallback>) listeners)
        callback.onAction(valueSource2, isFinal, oldValue);
    }
  }

  @Override
  public final void setMinimum(final double min) {
    this.min2 = min;
    repaint();
  }

  @Override
  public final void setMaximum(final double max) {
    this.max2 = max;
    repaint();
  }

  @Override
  public final void setChecked(boolean b) {
    // Ticks follow b, but margin stays 0 and step is not used: drawTicks here draws only the zero
    // mark.
    showTicks = b;
    margin = 0;
    repaint();
  }

  /** Draws a single tick at zero */
  @Override
  public final void drawTicks(Graphics g, int height, int width) {
    g.setColor(background.darker().darker().darker());
    // Places zero within the span: with min2 -1, max2 1 and width 117, 0.5*117 = 58, plus 2 gives
    // 60.
    int pos = (int)((0-min2)/(max2-min2)*width) + 2 + margin;
    g.drawLine(pos, 2, pos, height-3);
 }

  @Override
  public final void paint(Graphics g) {
    isNull = Double.isNaN(model.getValue());
    
    Dimension d = getSize();
    int height = d.height;
    int width = d.width;
    
    int slide = (width-5 - 2 * margin);
	
    g.setColor(background);
    g.fillRect(2, 2, width-4, height-4);

    if (!isNull) {
      // position of cursor
      double pos = (model.getValue() - min2) / (max2 - min2);
      // With span 0..1, value 0.5, width 122 and margin 0, slide is 117 and px = 58+2 = 60; values
      // outside the span push px off the strip and draw an edge arrow.
      int px = (int)(pos * slide) + 2 + margin;
      
      if(highlight != null) {
        g.setColor(highlight);
        g.fillRect(px-1, 2, width-1-px, height-4);
      }
    
      if(showTicks) drawTicks(g, height, slide);

      if (px > width) drawRightArrow(g,width,height);
      if (px < 0) drawLeftArrow(g,height);
      g.setColor(Color.black);
      g.drawRect(px-1, 2, 2, height-3);
       
      g.setColor(Color.white);
      g.drawLine(px, 2, px, height-3);
    } else {
      if (showTicks) drawTicks(g, height, slide);
      g.setColor(Color.black);
      g.fillRect(0, height/2-1, width, 3);
      g.setColor(Color.WHITE);
      g.drawLine(0, height/2, width, height/2);
    }

    // 3D Border
    g.setColor(Color.lightGray);
    g.draw3DRect(0, 0, width-1, height-1, false);
    g.draw3DRect(1, 1, width-3, height-3, true);
  }

  @Override
  public final void setValueFromMouse(MouseEvent e) {
    // mouse position in pixels
    int xp = e.getX() - 2 - margin;

    // position in 0..1
    double pos = (double)xp/(getSize().width-5 - 2 * margin);
	
    // mouse position in model coordinates
    double value;
    if(!showTicks) {
      value = pos*(max2-min2)+min2;
    } else {
      value = pos*(max2-min2)+min2;
      // Model values two pixels either side of the pointer; opposite signs mean zero lies in that
      // window. With span -1..1 and denominator 117, xp 59 gives about 0.009, while 57 and 61 give
      // about -0.026 and 0.043, so the value becomes 0.
      double p1 = (xp-2.)/(getSize().width-5 - 2 * margin);
      double p2 = (xp+2.)/(getSize().width-5 - 2 * margin);
      double d1 = p1*(max2-min2)+min2;
      double d2 = p2*(max2-min2)+min2;
      // snap to zero when the pointer is close to it
      if(d1*d2 < 0) value = 0;
    }
    // clip to min..max
    value = Math.min(Math.max(value, min2), max2);
	
    model.setValue(value);
  }

  @Override
  protected final Object getValue() {
    // ValueSnapshot saves this boxed double at mouse press as the old value.
    return model.getValue();
  }
  
  public final void detach() {
    if(model != null) model.deleteObserver(this);
  }
}
