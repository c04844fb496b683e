/*
 * Keeps a line with a fixed direction, supplied by subclasses through getDirection, that passes
 * through a stored homogeneous position, and produces one Line output. updateGeometry turns
 * position into the output line's coordinates. computeCoordinates fills startPoint and endPoint
 * from the current line, the offset stored by setOffset and the dragging flag. transform then
 * moves position between those two vectors, and resetPosition jumps straight to endPoint. When
 * viewTransform is set, points are mapped from view before use and the line is mapped back into
 * view. createElements must run first, since the other steps read pointElement.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementContext;
import de.telnetec.geometry.ElementVisitor;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/**
 * A DirectedLine is a line with a fixed direction through
 * a movable position.
 */
public abstract class DirectedLine  extends AlgorithmBase 
implements SemiMultiAddable, Constrained
{
  /**
   * Label number format with at most two decimals, so 1.236 prints as 1.24 and 2.0 prints as 2.
   */
  public static final DecimalFormat format = new DecimalFormat("##0.##");

  Line pointElement;
  private Vec position;
  private Vec startPoint;
  private Vec endPoint;
  private Vec offset;

  public DirectedLine() {
    position = new Vec(0, 0, 0);
    startPoint = new Vec(0, 0, 0);
    endPoint = new Vec(0, 0, 0);
    offset = new Vec(0, 0, 0);
    scratch = new Vec(0, 0, 0);
    direction = new Vec(0, 0, 0);
    normal = new Vec(0, 0, 0);
  }

  /**
   * The output line is the cross product of the direction and the position; scratch receives the
   * mapped copy so that position itself is left unchanged.
   */
  public void updateGeometry() {
    if (viewTransform == null) {
      pointElement.coordinates.cross(getDirection(), position).normalize();
    } else {
      scratch.assign(position);
      viewTransform.pointFromView(scratch);

      pointElement.coordinates.cross(getDirection(), scratch);
      viewTransform.lineToView(pointElement.coordinates).normalize();
    }
  }

  public abstract Vec getDirection();


  public void transform(Complex m) {
    // m is the interpolation parameter between the start and end vectors that computeCoordinates
    // prepared.
    position.interpolate(startPoint, endPoint, m);
    position.normalize();
  }

  public void resetPosition() {
    position.assign(endPoint).normalize();
  }


  /**
   * Stores the target, in model coordinates when a view transform exists, and clears dragging so
   * the next computeCoordinates aims at this target rather than at a perturbed start.
   */
  public void setOffset(PGElement f, Vec po) {
    if (viewTransform == null) {
      offset.assign(po);
    } else {
      offset.assign(po);
      viewTransform.pointFromView(offset);
    }
    dragging = false;
  }


  boolean dragging;
  
  
  public void computeCoordinates() {
    position.cross(pointElement.coordinates, getDirection());
    // Target for the non-dragging move: (d × offset) × d for the direction d.
    direction.cross(getDirection(), offset).crossWith(getDirection());
    
    if (viewTransform == null) {
      startPoint.assign(position).normalize();
    } else {
      startPoint.assign(position);
      viewTransform.pointFromView(startPoint).normalize();
    }

    // While dragging, the end is the start nudged by 0.02 instead of the offset target.
    if (dragging) {
      endPoint.assign(startPoint).perturb(0.02);
    } else {
      if (viewTransform == null) {
	endPoint.assign(direction).normalize();
      } else {
	scratch.assign(direction);
	viewTransform.pointFromView(scratch);
	endPoint.assign(scratch).normalize();
      }
    }
  }


  public void startDragging() {
    dragging = true;
  }


  @Override
  public void addPoints(ElementContext f, ElementVisitor v) {
    super.addPoints(f, v);
    f.addPoint(position);
    v.addPoint(position);
  }


  @Override
  public void removePoints(ElementContext f, ElementVisitor v) {
    super.removePoints(f, v);
    f.removePoint(position);
    v.removePoint(position);
  }


  public PGElement[] createElements(ConstructionKernel arg) {
    outputs = new PGElement[] {new Line(arg) };
    pointElement = (Line)outputs[0];
    pointElement.algorithm = this;
    return outputs;
  }


  @Override
  public void setParents(PGElement p[]) {
    super.setParents(p);
  }


  public Class associate() {
    return de.telnetec.algorithms.Join.class;
  }


  public void createFromDefinition(ElementSet f) {
    setParents(new PGElement[]{});
  }


  /**
   * Applies only when the selection holds no points.
   */
  public boolean matchesDefinition(ElementSet f) {
    return f.countPoints() == 0;
  }

  public int getMinParents() {
    return 0;
  }


  public int classifyDefinition(ElementSet f) {
    return 0;
  }


  public Color2 getSelector() {
    return PointFilter.getInstance();
  }

  @Override
  public int getParentCount() {
    return 1;
  }

  Vec scratch;
  Vec direction;
  
  @Override
  public void readFromVector(Vector params) {
    position.assign((Vec)params.elementAt(0));
  }

  @Override
  public void collectPoints(Collection c) {
    c.add(position);
  }

  @Override
  public void onParentAdded(Vector v, PGElement added) {}

  Vec normal;

  @Override
  public String getLabel(LabelContext ctxt) {
    StringBuffer name = new StringBuffer();
    name.append(super.getLabel(ctxt));

    // normal is a scratch copy, so dehomogenizing it leaves position unchanged.
    normal.assign(position).dehomogenize();

    double len = 0;

    // The direction is compared by reference, so only the shared Vec.i and Vec.j instances choose
    // a coordinate and any other direction leaves 0. For Vec.i and a position that dehomogenizes
    // to (2, -3, 1), len is 3 and the label ends in "3".
    if(getDirection() == Vec.i)
      len = -normal.y;

    if(getDirection() == Vec.j)
      len = normal.x;

    name.append(format.format(len));

    return name.toString();
  }

  public boolean matchesType(Algorithm l) {
    // True only for another DirectedLine whose first output is this algorithm's first parent; with
    // no parents it is false.
    return l instanceof DirectedLine && parents.length > 0 && l.getOutput()[0] == parents[0];
  }

}
