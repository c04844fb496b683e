/*
 * A hand-drawn horizontal slider for an int model over the span min..max, which defaults to 0 to
 * 1000, with Integer.MIN_VALUE meaning no value. Mouse press, drag and release map the x position
 * to a model value. The model's observer notification then repaints and informs the
 * ActionCallbacks through fireChange. Around press and release, each Lifecycle in pressListeners
 * gets start, refresh and stop. The ValueSnapshot added by the constructor uses this to report the
 * pre-drag value as the old value.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/** Simple horizontal slider subclassing Component.
 */

public class Slider extends Component implements OptionControl, 
  MouseListener, MouseMotionListener, Observer {

  /** the observed model */
  ObservableInt model;
  
  /** preferred size of the slider */
  private Dimension size = new Dimension();

  /** Fill color of the slider; if highlight is non-null, the region to the right of the slider knob is drawn with it. */
  Color background, highlight;

  /** current span */
  private int max, min;

  /** margin units left and right of slider */
  int margin;

  /** distance between ticks, for discrete values */
  private int step;

  /** whether ticks are drawn, and whether the model holds no value */
  boolean showTicks, isNull;

  /**
   * Lifecycle objects added through setFormat, notified in insertion order.
   */
  private Vector pressListeners = new Vector(1);
  protected ArrayList listeners = new ArrayList();
  protected boolean updating;
  
  private Value valueSource = new SliderValueSource(this);

  protected Slider() {
	setFormat(new ValueSnapshot(this));
  }

  /** Creates a new slider with the given ObservableInt */
  public Slider(ObservableInt model) {
    // Runs the protected constructor first so the ValueSnapshot is registered.
    this();
    model.addObserver(this);
    this.model = model;

    addMouseListener(this);
    addMouseMotionListener(this);
    configure( 122 , 12, Color.red);

    min = 0;
    max = 1000;
    margin = 0;
    Messages.getToolTip(model.getName());
  }

  /** WARNING, mostly identical code in RangeSlider */
  protected void fireChange(boolean isFinal, Object oldValue) {
    if (!updating) {
      for (ActionCallback callback : (ArrayList<ActionCallback>) listeners)
        callback.onAction(valueSource, isFinal, oldValue);
    }
  }

  public final void configure( final int width, final int height, final Color color) {
    // The slider scale preference falls back to the button scale, then to 1; a scale of 2 turns
    // 122x12 into 244x24.
    int scale = Preferences.getIntOrDefault("cinderella.imageslider.scale", 
      Preferences.getIntOrDefault("cinderella.imagebutton.scale", 1));

    size.width  = width * scale;
    size.height = height * scale;
    setSize(width * scale, height * scale);
    background = color;
    if (background == null) 
      background = new Color(152, 152, 152);

    updateHighlight();
  }

  @Override
  public Dimension getPreferredSize() { return size; }

  public final void updateHighlight() {
    // Half mix of background with white, filling the region right of the knob.
    highlight = ColorUtil.mixColors(background, Color.white, 0.5);
  }

  @Override
  public final void setColumns(int min) {
    // setColumns holds the lower bound of the span, setRows the upper.
    this.min = min;
    repaint();
  }

  @Override
  public final void setRows(int max) {
    this.max = max;
    repaint();
  }

  @Override
  public void setChecked(boolean b) {
    // Ticks follow b, with step 1 and a 10-pixel margin on each side.
    showTicks = b;
    // Setting step to 1 together with showTicks keeps drawTicks from looping with the initial step
    // of 0.
    step = 1;
    margin = 10;
    repaint();
  }

  /** Draws one small tick per step */
  public void drawTicks(Graphics g, int height, int width) {

    g.setColor(background.darker().darker().darker());

    for(int i=min; i<=max; i+=step) {
      // For span 0..4, width 117 and margin 10, the ticks land at x 12, 41, 70, 99 and 129.
      int pos = (int)(((double)i-min)/(max-min)*width) + 2 + margin;
      g.drawLine(pos, 2, pos, height-3);
    }
  }

  static void drawLeftArrow (Graphics g, int height) {
    g.setColor (Color.black);
    // Left-pointing triangle: for height 12, len is 5, the base runs at x 7 from y 1 to 11 and the
    // tip sits at (2, 6).
    int len = height / 2 - 1;
    g.drawLine (len+2, 1, len+2, 2*len+1);
    g.drawLine (len+2, 1, 2,len+1);
    g.drawLine (len+2, 2*len+1, 2, len+1);
  }
	
  static void drawRightArrow (Graphics g, int width, int height) {
    g.setColor (Color.black);
    int len = height / 2 - 2;
    g.drawLine (width-1-len-3, 1, width-1-len-3,2*len+1);
    g.drawLine (width-1-len-3, 1, width-4,len+1);
    g.drawLine (width-1-len-3, 2*len+1, width-4, len+1);
  }

  @Override
  public void paint(Graphics g) {
    isNull = model.getValue() == Integer.MIN_VALUE;

    Dimension d = getSize();
    int height = d.height;
    int width = d.width;
    
    // position of cursor
    double pos = ((double)model.getValue()-min)/(max-min);
    int slide = (width-5 - 2 * margin);
	
    // With span 0..1000, value 500, width 122 and margin 0, slide is 117 and px = 58+2 = 60.
    int px = (int)(pos * slide) + 2 + margin;

    g.setColor(background);
    g.fillRect(2, 2, width-4, height-4);

    if(highlight != null && !isNull) {
      g.setColor(highlight);
      g.fillRect(px-1, 2, width-1-px, height-4);
    }
    
    if(showTicks) 
      drawTicks(g, height, slide);

    if(!isNull) {
      if (px > width) drawRightArrow(g,width,height);
      if (px < 0) drawLeftArrow(g,height);
      g.setColor(Color.black);
      g.drawRect(px-1, 2, 2, height-3);
      
      g.setColor(Color.white);
      g.drawLine(px, 2, px, height-3);
    } else {
      g.setColor(Color.black);
      g.fillRect(0, height/2-1, width, 3);
      g.setColor(Color.WHITE);
      g.drawLine(0, height/2, width, height/2);
    }

    // 3D Border
    g.setColor(Color.lightGray);
    g.draw3DRect(0,       0, width-1, height-1, false);
    g.draw3DRect(1, 1, width-3, height-3, true );
  }

  @Override
  public void update(Observable o, Object arg) {
    // Model observer callback: repaints and reports a final change with no old value.
    repaint();
    fireChange(true, null);
  }

  public void setValueFromMouse(MouseEvent e) {
    // Inverse of the paint mapping, rounded: width 122, margin 0, span 0..1000 and x 60 give xp
    // 58, pos ≈ 0.496 and value 496. Clipping keeps drags past either end at the bound.
    int xp = e.getX() - 2 - margin; // mouse x in pixel relative to slider
	
    // mouse position as percentage in 0..1
    double pos = (double)xp/(getSize().width-5 - 2 * margin);
	
    // mouse position in model coordinates
    int value = (int)Math.round(pos*(max-min)+min);

    // clip to min..max
    value = Math.min(Math.max(value, min), max);
	
    model.setValue(value);
  }

  @Override
  public final void setFormat(Lifecycle param) {
    pressListeners.addElement(param);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    new TimestampedEvent(this);
    Enumeration enumeration = pressListeners.elements();
    while (enumeration.hasMoreElements()) {
      Lifecycle listener = (Lifecycle)enumeration.nextElement();
      listener.start();    
    }

    // start runs before the value moves, so the snapshot holds the old value.
    setValueFromMouse(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    new TimestampedEvent(this);
    Enumeration enumeration = pressListeners.elements();
    while (enumeration.hasMoreElements()) {
      Lifecycle listener = (Lifecycle)enumeration.nextElement();
      listener.refresh();    
    }

    // The value at the release point is stored before stop, so ValueSnapshot reports after the
    // final value is set.
    setValueFromMouse(e);
    new TimestampedEvent(this);
    enumeration = pressListeners.elements();
    while (enumeration.hasMoreElements()) {
      Lifecycle listener = (Lifecycle)enumeration.nextElement();
      listener.stop();    
    }
  }
  
  @Override
  public void mouseDragged(MouseEvent e) {
    setValueFromMouse(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {}
  @Override
  public void mouseEntered(MouseEvent e) {}
  @Override
  public void mouseExited(MouseEvent e) {}
  @Override
  public void mouseMoved(MouseEvent e)  {}
  
  @Override
  public final void addListener(ActionCallback aon) {
    listeners.add(aon);
  }
  
  @Override
  public void setEnabledState(Object value) {
    updating = true;
    // null maps to the Integer.MIN_VALUE no-value marker.
    if (value == null)
      model.setValue(Integer.MIN_VALUE);
    else model.setValue(((Number)value).intValue());
    updating = false;
  }
  
  protected Object getValue() {
    return model.getValue();
  }
}
