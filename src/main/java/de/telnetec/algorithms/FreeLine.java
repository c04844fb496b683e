/*
 * Keeps a freely movable line whose model coordinates live in position. They are copied into the
 * LineElement output on each update and mapped into view when viewTransform is set. moveTo sets a
 * target line. computeCoordinates fills startLine from the current output and endLine from that
 * target, or from a slightly perturbed start while dragging. transform and resetPosition then move
 * position along that path.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * A FreeLine is a line with the algorithm position
 * stored at all times.
 */
public class FreeLine  extends AbstractAlgorithm
 implements Free
  {

  protected LineElement lineElement;

  public Vec position = new Vec(0, 0, 0);
  Vec startLine = new Vec(0, 0, 0); 
  Vec endLine = new Vec(0, 0, 0); 
  Vec offset = new Vec(0, 0, 0); 

  public FreeLine() { }

  public void updateGeometry() {
    // The flags are reset to 0 after every copy.
    lineElement.coordinates.assign(position);
    if(viewTransform != null) {
      viewTransform.lineToView(lineElement.coordinates);
      lineElement.coordinates.normalize();
    }
    lineElement.coordinates.flags = 0;
  }


  public PGElement[] createElements(Dispatcher arg) {
    outputs = new PGElement[] {new LineElement(arg) };
    lineElement = (LineElement)outputs[0];
    lineElement.algorithm = this;
    return outputs;
  }
  
  public void transform(Complex m) {
    position.interpolate(startLine, endLine, m);
    position.normalize();
  }
  
  public void resetPosition() {
    // Unlike transform, this step does not normalize position.
    position.assign(endLine);
  }


  public void moveTo(PGElement f, Vec po) {
    Vec line = new Vec(0, 0, 1);
    line.crossWith(po).crossWith(po);

    if(viewTransform == null) {
      offset.assign(line).normalize(); 
    } else {
      offset.assign(line);
      viewTransform.lineFromView(offset).normalize();
    }
    // Clears dragging so that the next computeCoordinates uses this target.
    dragging = false;
  }


  boolean dragging;

  public void computeCoordinates() {
    if(viewTransform == null) {
      startLine.assign(lineElement.coordinates); 
    }
    else {
      startLine.assign(lineElement.coordinates); 
      viewTransform.lineFromView(startLine).normalize();
    }
    
    if(dragging) 
      endLine.assign(startLine).perturb(0.02);
    else {
      endLine.assign(offset);
    }
  }

  public void startDragging() {
    dragging = true;
  }


  @Override
  public void addPoints(ElementCollector f, VectorCollector v) {
    super.addPoints(f, v);
    f.addPoint(position);
    v.addPoint(position);
  }


  @Override
  public void removePoints(ElementCollector f, VectorCollector v) {
    super.removePoints(f, v);
    f.removePoint(position);
    v.removePoint(position);
  }
    
  @Override
  public int getParentCount() {
    return 1;
  }
  

  @Override
  public void readFromVector(Vector params) {
    position.assign((Vec)params.elementAt(0));
  }


  @Override
  public void collectPoints(Collection c) {
    c.add(position);
  }

  @Override
  public String getLabel(CoordinateFormat ctxt) {
    // Requires format to return at least two characters, since one is cut from each end.
    String result = lineElement.coordinates.format();
    return result.substring(1, result.length()-1); // no "<" and ">"
  }
  public boolean matchesType(Algorithm l) {
    return l instanceof FreeLine;
  }
}
