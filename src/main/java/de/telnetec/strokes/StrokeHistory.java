/*
 * Ordered list of StrokePoints captured on one ViewPort, plus a key-value table for data attached
 * to the stroke. Time queries read the first and last points. moveStrokes rewrites every point
 * relative to an origin, scaled by the display scale, and then applies a Transform. The last group
 * of methods are other names for the same reads.
 */
package de.telnetec.strokes;

import de.telnetec.animations.Transform;
import de.telnetec.geometry.ElementSet;
import de.telnetec.math.Vector2;
import de.telnetec.ports.PortInfo;
import de.telnetec.ports.ViewPort;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class StrokeHistory {

  private Vector points;
  private ViewPort canvas;
  private Hashtable properties=new Hashtable();

  /**
   * size is only the initial capacity of the list; it does not limit the number of points.
   */
  public StrokeHistory(int size, ViewPort canvas) {
    points=new Vector(size);
    this.canvas=canvas;
  }


  public StrokeHistory(ViewPort canvas) {
    this(20, canvas);
  }

  public void addStroke(StrokePoint point) {
    points.addElement(point);
  }

  public StrokePoint getStroke(int num) {
    return (StrokePoint)points.elementAt(num); 
  }

  public StrokePoint getFirstStroke() {
    return getStroke(0);
  }

  /**
   * On an empty history this asks for index -1, which Vector rejects with
   * ArrayIndexOutOfBoundsException; the time getters below throw NoSuchElementException instead.
   */
  public StrokePoint getLastStroke() {
    return getStroke(points.size()-1);
  }


  public long getFirstTime() {
    if (points.size()==0) throw new NoSuchElementException();
    return getStroke(0).getTime();
  }

  public long getLastTime() {
    if (points.size()==0) throw new NoSuchElementException();
    return getStroke(points.size()-1).getTime();
  }

  public int size() {
    return points.size();
  }

  @Override
  public String toString() {
    StringBuffer buffer=new StringBuffer();

    for (int i=0; i<points.size(); i++) {
      buffer.append(getStroke(i));
      buffer.append("\n");
    }

    return buffer.toString();
  }

  public Iterator iterator() {
    return points.iterator();
  }


  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  /**
   * E.g. first point at 1000 ms and last at 1350 ms give 350; a single point gives 0.
   */
  public long getDuration() {
    return getLastTime()-getFirstTime();
  }

  public ViewPort getCanvas() {
    return canvas;
  }


  /**
   * Returns null when no "Preselected" property was set, and throws ClassCastException if it holds
   * another type.
   */
  public ElementSet getPreselected() {
    return (ElementSet)properties.get("Preselected");
  }

  /**
   * Each point goes to StrokePoint.recycle before the list is emptied, so callers should not keep
   * using points from a cleared history.
   */
  public void clear() {
  
    Iterator iterator=points.iterator();

    while (iterator.hasNext()) {
      StrokePoint.recycle((StrokePoint)iterator.next());
    }

    points.clear();
  }
  
 public void moveStrokes(Transform transform, Vector2 origin){


    // A null origin defaults to the first point, which needs a non-empty history.
    if (origin==null) {
      origin=getFirstStroke().getPoint();
    }

    int startIndex   = 0;
    int endIndex   = points.size()-1;

    

    transformStrokes(origin,transform, startIndex, endIndex);

  }
 
  
 /**
  * endIndex is inclusive; each point is shifted so the origin becomes (0,0), multiplied by the
  * display scale, and only then transformed. E.g. origin (10,20), point (13,24) and scale 2 give
  * (3,4), then (6,8), before the transform.
  */
 private void transformStrokes(Vector2 origPoint,Transform transform,int startIndex, int endIndex){
    Vector2 p;
    
    // The canvas display must be a PortInfo for this cast to succeed.
    double scale = ((PortInfo)canvas.getDisplay()).scale;
    // translate, scale and rotate points according to current window scheme

    for (int i=startIndex; i<=endIndex; i++) {
      p=((StrokePoint)points.elementAt(i)).getPoint();
      p.translate(-origPoint.getX(),-origPoint.getY());
      p.scale(scale);
      transform.apply(p);
    }
  }


  // The names the stroke analyzers and tools use.

  /** the time the stroke took, in milliseconds (see getDuration). */
  public long getLength() {
    return getDuration();
  }

  public StrokePoint getPoint(int i) {
    return getStroke(i);
  }

  public int getCount() {
    return size();
  }

  public StrokePoint getFirstPoint() {
    return getFirstStroke();
  }

  public StrokePoint getLastPoint() {
    return getLastStroke();
  }

  public StrokePoint firstPoint() {
    return getFirstStroke();
  }

  public StrokePoint lastPoint() {
    return getLastStroke();
  }

  public void setAttribute(String key, Object value) {
    setProperty(key, value);
  }

  public Object getAttribute(String key) {
    return getProperty(key);
  }

  /**
   * Reads the same table as getProperty and getAttribute, so one key serves all three.
   */
  public Object getFeature(String key) {
    return getProperty(key);
  }

  public ViewPort getView() {
    return canvas;
  }

  public ElementSet getHitElements() {
    return getPreselected();
  }
}
