/*
 * Keeps a freely movable point whose model coordinates live in position and copies them to the
 * PointElement output on each update, mapped into view when viewTransform is set. moveTo records a
 * target. computeCoordinates fills startPoint from the current output and endPoint from that
 * target, or from a perturbed start while dragging. transform and resetPosition then move position
 * along that path. The point also exposes its coordinates as a script attribute that writes moveto
 * commands, and loadFromStack can rebuild it around an existing PointElement.
 */
package de.telnetec.algorithms;

import app.ui.AttributeKey;
import app.ui.UnsupportedAttributeException;

import de.telnetec.geometry.ElementAttributes;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Stack;
import java.util.Vector;

/**
 * A FreePoint is a point with the algorithm position
 * stored at all times.
 */
public class FreePoint  extends AbstractAlgorithm
 implements Free 
  {

  protected PointElement pointElement;

  Vec position = new Vec(0, 0, 0);
  Vec startPoint = new Vec(0, 0, 0); 
  Vec endPoint = new Vec(0, 0, 0); 
  Vec offset = new Vec(0, 0, 0); 

  public FreePoint() {
  }

  public void updateGeometry() {
      
    // The constraint is applied while the output still holds the previous coordinates; position is
    // copied over them right after.
    if(pointElement.getConstraint() != null) 
	{
        pointElement.getConstraint().apply(pointElement.coordinates, position);
	}
      
    pointElement.coordinates.assign(position);
    
    if(viewTransform != null) {
      viewTransform.pointToView(pointElement.coordinates);
      pointElement.coordinates.normalize();
    }
    pointElement.coordinates.flags = 0;
  }

  public PGElement[] createElements(Dispatcher arg) {
    outputs = new PGElement[] {new PointElement(arg) };
    pointElement = (PointElement)outputs[0];
    pointElement.algorithm = this;
    return outputs;
  }
  
  public void transform(Complex m) {
    position.interpolate(startPoint, endPoint, m);
    position.normalize();
  }
  
  public void resetPosition() {
    position.assign(endPoint);
  }


  public void moveTo(PGElement f, Vec po) {
    if(viewTransform == null) {
      // The target is normalized here, so endPoint receives a normalized value in
      // computeCoordinates.
      offset.assign(po).normalize();

    } else {
      offset.assign(po); 
      viewTransform.pointFromView(offset).normalize();
    }
    dragging = false;
  }


  boolean dragging;

  

  public void computeCoordinates() {

    if(viewTransform == null) {
      startPoint.assign(pointElement.coordinates);
    }
    else {
      startPoint.assign(pointElement.coordinates); 

      viewTransform.pointFromView(startPoint).normalize();
    }
    
    // While dragging, the end is the start nudged by 0.02, so the path stays close to the point's
    // current place.
    if(dragging) 
      endPoint.assign(startPoint).perturb(0.02);
    else {
      endPoint.assign(offset);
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
  public boolean isFree() {
    return true; }

  @Override
  public void readFromVector(Vector params) {
    position.assign((Vec)params.elementAt(0));
  }

    @Override
    public String getTypeName() {
        return "free_point";
    }
    /**
     * Shared by every FreePoint and holds the single coordinateType key.
     */
    protected static Vector typeList;
    public static final AttributeKey coordinateType = new MoveToWriter(0, 0, 1, 108);

    static {
        typeList = new Vector<>();
        typeList.add(coordinateType);
    }

    @Override
    public Vector getAllowedTypes() {
        return typeList;
    }

    @Override
    public Object getValue(AttributeKey type, CoordinateFormat ctxt) throws UnsupportedAttributeException {
        // Only id 108 is answered, which is the last argument coordinateType is built with.
        // Without a view transform the plain value is returned, otherwise the projective one; any
        // other id throws.
        switch (type.getId()) {
            case 108:
                if(viewTransform == null)  return position.toValue();
                return position.toProjectiveValue();
        }
        throw new UnsupportedAttributeException(this, type, null);
    }

    @Override
    public Iterable getAttributeList() {
    return ElementAttributes.DEFAULT;
    }

  @Override
  public void collectPoints(Collection c) {
    c.add(position);
  }
  

  @Override
  public void loadFromStack(Stack argumentStack) {
    System.out.println("argumentStack size = " + argumentStack.size());
    // The popped element must be a PointElement; its coordinates are pushed back so that the
    // inherited loader reads them next.
    PointElement p = (PointElement)argumentStack.pop();
    outputs = new PGElement[] {p};
      pointElement = p;
    pointElement.algorithm = this;
    
    argumentStack.push(p.coordinates);
    super.loadFromStack(argumentStack);
  }


  @Override
  public String getLabel(CoordinateFormat ctxt) {
    String result = pointElement.coordinates.format();
    // Requires format to return at least two characters, since one is cut from each end.
    return result.substring(1, result.length()-1); // no "<" and ">"
  }
  public boolean matchesType(Algorithm l) {
    return l instanceof FreePoint;
  }
}
