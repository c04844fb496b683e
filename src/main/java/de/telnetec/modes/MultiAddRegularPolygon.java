/*
 * Builds PolygonMP constructions from a start and an end point, snapping the end so the polygon
 * reaches a whole side count. The mode registers itself as a drawing overlay on press. On each
 * move it places the second builder at the cursor, reads the algorithm's angle sum and may snap
 * the cursor, storing the count text and the start-to-end distance. On click it removes the
 * overlay and adds the free points. When snapped, it also adds a fixed-radius circle around the
 * start. In Euclidean or elliptic contexts it adds a join line and a fixed-angle line, then
 * commits the polygon. paintAfter draws the snapped count next to the cursor.
 */
package de.telnetec.modes;

import de.telnetec.ports.FontSet;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.CustomGeometry;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Drawable;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MultiAddRegularPolygon extends MultiAdd implements Drawable {

  /**
   * The algorithm names returned by legalParameters.
   */
  private static final String[] polygonAlgorithms = {
    "algorithms.PolygonMP3", "algorithms.PolygonMP4",
    "algorithms.PolygonMP5", "algorithms.PolygonMP6",
    "algorithms.PolygonMP7", "algorithms.PolygonMP8",
    "algorithms.PolygonMP9",
    "algorithms.PolygonMP5_2",
    "algorithms.PolygonMP6_2",
    "algorithms.PolygonMP7_2",
    "algorithms.PolygonMP7_3",
    "algorithms.PolygonMP8_2",
    "algorithms.PolygonMP8_3"
  };

  /**
   * Reset on every move and set to the snapped count as text; paintAfter draws it at the last
   * mouse pixel position.
   */
  String sideCountText = "";
  int mouseX = 0;
  int mouseY = 0;

  /**
   * Input point of the fixed-radius circle added on click; the end point is later constrained to
   * it.
   */
  PGElement radiusPoint;

  /**
   * Zero means no side count was snapped.
   */
  int sideCount = 0;
  /**
   * Scratch values reused on every move; pointA holds the normalised start coordinates for the
   * snapping code.
   */
  Vec interpolated = new Vec(0, 0, 0);
  Vec pointA = new Vec(0, 0, 0);
  Vec pointB = new Vec(0, 0, 0);
  /**
   * Written by the context's distance call after a snap and used as the circle radius on click.
   */
  Complex distance = new Complex();
  Complex radiusSquared = new Complex();
  ConicCurve snapCircle = new ConicCurve();
  Vec tmpCenter = new Vec(0, 0, 0);
  Vec tmpDirection = new Vec(0, 0, 0);
  Vec tmpOffset = new Vec(0, 0, 0);

  public static String[] legalParameters() {
    return polygonAlgorithms;
  }

  @Override
  public String getClassName() {
    return "multiaddregpoly." + algorithmClass.getName();
  }
  
  @Override
  public void onMousePressed(MouseEvent mouseevent, Vec vec, ViewPort viewPort) {
    // Registered before the superclass handles the press, so paintAfter draws during the drag.
    viewPort.addOverlay(this);

    super.onMousePressed(mouseevent, vec, viewPort);
  }

  @Override
  public void onMouseClicked(MouseEvent mouseevent, Vec vec, ViewPort viewPort) {
    viewPort.removeOverlay(this);

    hasValidTarget = false;

    // If the mouse was pressed and moved, add the elements
    if (ready && dragging) {
      /* == Choose end point == */
      onMouseMoved(mouseevent, vec, viewPort);

      /* == Validate into hasValidTarget == */
      view.clearTemporary();

      // Set without a coincidence check, unlike MultiAdd.
      hasValidTarget = true;

      // Add a point for the start point
      if (firstStep == true && firstElement != null) {
        firstElement.appearance = ColorInfo.FREE;
        firstElement = view.insertElement(firstElement);
      }

      // With a snapped side count, add a circle of fixed radius around the start point
      ElementSet radiusSet = new ElementSet();
      // The circle around the start exists only when a side count was snapped; its radius is the
      // distance measured at the snap.
      if (sideCount != 0) {
        CircleByFixedRadius radiusCircle = new CircleByFixedRadius();
        radiusCircle.setParameter(new Complex(distance));
        radiusSet.add(firstElement);

        radiusCircle.setGeometryHelper(view.construction.getContext());
        radiusCircle.createFromDefinition(radiusSet);
        radiusCircle.createElements(view);
        PGElement[] circleInputs = radiusCircle.getInput();
        radiusCircle.recompute();
        radiusCircle.invalidate();
        radiusCircle.commit();

        // The circle's input point is added as free, kept as radiusPoint and added to the pick
        // list.
        circleInputs[0].appearance = ColorInfo.FREE;
        radiusPoint = view.insertElement(circleInputs[0]);
        
        pickList.add(radiusPoint);
      }
            
      // Add a point for the end point
      if (secondBuilder.hasResult()) {
        secondElement = secondBuilder.getResult();
        secondStep = false;
      } else {
        // Circle element needs to be added already
        if ((sideCount != 0) && (radiusPoint != null)) {
          secondBuilder.addElement(radiusPoint);
          secondElement = secondBuilder.pickElement(view.construction.getContext());
          
        } else {
          secondElement = secondBuilder.pickElement(view.construction.getContext());
        }
        secondStep = true;
        secondElement.algorithm.recompute();
      }
      if (secondStep == true && secondElement != null) {
        secondElement.appearance = ColorInfo.FREE;
        secondElement = view.insertElement(secondElement);
      }

    // Create a Join on the side, and an angle at the startpoint
    ConstructionContext type = view.construction.getContext();
    ElementSet elements = new ElementSet();
    elements.add(firstElement);
    elements.add(secondElement);
    // Only in Euclidean or elliptic contexts, a join of the two points is added, plus a line
    // through the first point at PI divided by the side count. For 6 sides that angle is PI/6, or
    // 30 degrees. This gives the polygon a definition of four elements instead of two.
    if ((type == ConstructionContext.EUCLIDEAN)
        || (type == ConstructionContext.ELLIPTIC)) {
      de.telnetec.algorithms.Algorithm joiner = new Join();
      PGElement[] jdef = {firstElement, secondElement};
      PGElement joiner_output = view.addAlgorithm(joiner, jdef, false);

      // Create angle at first vertex
      Complex complex = new Complex(Math.PI / ((PolygonMP)algorithm).getSides());

      LineByFixedAngle orthogonal = new LineByFixedAngle();
      orthogonal.setParameter(complex);

      PGElement[] enclosed = {joiner_output, firstElement};

      orthogonal.setGeometryHelper(type);
      joiner.setGeometryHelper(type);
      PGElement orthogonal_output = view.addAlgorithm(orthogonal,
          enclosed, false);
      elements.add(joiner_output);
      elements.add(orthogonal_output);
    }
    algorithm.matchesDefinition(elements);
    algorithm.createFromDefinition(elements);

    algorithm.setGeometryHelper(view.construction.getContext());
    algorithm.recompute();
    algorithm.invalidate();
    algorithm.commit();

    // Cloned so that replacing entries with the inserted elements leaves the algorithm's own input
    // array unchanged; the construction gets the inserted ones.
    PGElement[] unwoundDefinition = algorithm.getInput().clone();
    for (int i = 0; i < unwoundDefinition.length; i++) {
      PGElement element = unwoundDefinition[i];
      element.appearance = ColorInfo.FREE;
      unwoundDefinition[i] = view.insertElement(element);
    }
    
    view.construction.setElements(unwoundDefinition);
    
    view.marker.record(null);

    de.telnetec.ports.Dispatcher.displayUpdater.repaint(view);
    createAlgorithm();
  }

  if (!dragging && ready) {
    view.clearTemporary();

    de.telnetec.ports.Dispatcher.displayUpdater.repaint(view);
    createAlgorithm();
  }
  }

 
  // Interpolation:
  private boolean hasSignChange(double a, double b, double c){
      // True when b lies strictly between a and c. For example, a=2.8, b=3 and c=3.2 give
      // (-0.2)*(-0.2)=0.04, which is greater than 0.
      return ((a-b)*(b-c))>0;
  }
  
  /**
   * Bisects t between t1 and t2. The angle sum is measured at the midpoint by moving the second
   * builder there and updating the view. The search keeps the half whose ends still enclose the
   * target. It stops when the midpoint equals an end in floating point, and the builder is left at
   * the last point tried.
   */
  private Vec bisectSnapPoint(int targetSnapNumber, Vec p1, Vec p2, double val1, double val2, double t1, double t2) {
      double ti=(t1+t2)/2.0;
      if(t1==ti||t2==ti){
          System.err.println("vals "+val1+"  "+val2);
          return interpolated;
      }
      ti=(t1+t2)/2.0;
      interpolated.interpolate(p1, p2, ti);
      secondBuilder.setPoint(interpolated);
      view.update();
      double vali=((PolygonMP)algorithm).getAngleSum().re;
      if(vali<0.000001) vali=50.0;
      if(hasSignChange(val1, targetSnapNumber, vali)){
          return bisectSnapPoint(targetSnapNumber, p1, p2, val1, vali, t1, ti);
      } else {
          return bisectSnapPoint(targetSnapNumber, p1, p2, vali, val2, ti, t2);
      }
  }
  
  /**
   * Samples the angle sum at t=0.9 and t=1.1 on the line from the start to the cursor, where t=1
   * is the cursor. It bisects for the target count, then records the distance and moves vec to the
   * point found.
   */
  private void findSideSnap(int s,Vec vec) {
    pointA.assign( ((PointElement)firstBuilder.getInput()[0]).coordinates).normalize();
    pointB.assign(vec).normalize();
    double tt1=0.9;
    double tt2=1.1;
    interpolated.interpolate(pointA, pointB, tt1);
    secondBuilder.setPoint(interpolated);
    view.update();
    double val1=((PolygonMP)algorithm).getAngleSum().re;
    interpolated.interpolate(pointA, pointB, tt2);
    secondBuilder.setPoint(interpolated);
    view.update();
    double val2=((PolygonMP)algorithm).getAngleSum().re;
    System.err.println(s+"  "+val1+" "+val2);
    bisectSnapPoint(s, pointA, pointB, val1, val2, tt1, tt2);
    view.construction.getContext().distance(interpolated, pointA, distance);
    System.err.println ("SnapACT "+s+" Dist "+distance.re);
    vec.assign(interpolated); // snap the point
  }

  @Override
  public void onMouseMoved(MouseEvent mouseevent, Vec vec, ViewPort viewPort) {
    // The mouse pixel coordinates are kept for paintAfter. The angle sum is read after the builder
    // is moved and the view updated.
    if (secondElement != null) {
      if (ready) {
        mouseX = mouseevent.getX();
        mouseY = mouseevent.getY();
        secondBuilder.setPoint(vec);
        view.update();
        
        double sum_angles = ((PolygonMP)algorithm).getAngleSum().re;

        // detect side snapping here:
        sideCountText = "";
        sideCount = 0;

        detectSideCount(sum_angles, vec);
      }
    }
    // Set on every call, even when nothing else happens.
    dragging = true;
  }

  private void detectSideCount(double sum_angles, Vec mousePosition) {

    // no side snapping while something is hit
    if(pickList.getPointCount()>0){
      return;
    }
    
    if(pickList.getLineCount()>0){
      return;
    }
      
    if(pickList.getConicCount() > 0) {
      return;
    }
    sideCount = 0;
    
    ConstructionContext type=view.construction.getContext();  
    if(type instanceof CustomGeometry){
      return;
    }
    
    PolygonMP pm=(PolygonMP)algorithm;
    int snapMode = 0;
    // snap sides for arc polygons:
    if ((snapMode == 0)&&(pm.usesArcs())) {
        pointA.assign( ((PointElement)firstBuilder.getInput()[0]).coordinates).normalize();
        pointB.assign(mousePosition).normalize();
        sideCount = pm.sidesForAngle(sum_angles);
        if(sideCount!=0){
          sideCountText = new Integer(sideCount).toString();
          double aa= pm.angleForSides(sideCount);
          if(aa==0){
            return;
          }
          radiusSquared.set(aa*aa);
          type.makeCircle(pointA, radiusSquared, snapCircle);
          tmpOffset.subtract(  mousePosition, pointA);
          snapCircle.intersectLine(tmpOffset, tmpCenter, tmpDirection);
          mousePosition.assign(mousePosition.nearest(tmpCenter, tmpDirection, 1.0));
          secondBuilder.setPoint(mousePosition);
          view.update();
          type.distance(mousePosition, pointA, distance);
        }
        return;
    } if(snapMode != 0){
        // side snapping by the angle sum
        if(sum_angles > 2.9 && sum_angles < 3.1)
          sideCount = 3;
        if(sum_angles > 3.9 && sum_angles < 4.1)
          sideCount = 4;
        if(sum_angles > 4.9 && sum_angles < 5.1)
          sideCount = 5;
        if(sum_angles > 5.9 && sum_angles < 6.1)
          sideCount = 6;
        if(sum_angles > 6.9 && sum_angles < 7.1)
          sideCount = 7;
        if(sum_angles > 7.9 && sum_angles < 8.1)
          sideCount = 8;
        if(sum_angles > 8.9 && sum_angles < 9.1)
          sideCount = 9;
        if(sum_angles > 9.9 && sum_angles < 10.1)
          sideCount = 10;
        if(sum_angles > 10.9 && sum_angles < 11.1)
          sideCount = 11;
        if(sum_angles > 11.9 && sum_angles < 12.1)
          sideCount = 12;
        if(sum_angles > 12.9 && sum_angles < 13.1)
          sideCount = 13;
        if(sum_angles > 13.9 && sum_angles < 14.1)
          sideCount = 14;        
        if(sum_angles > 14.9 && sum_angles < 15.1)
          sideCount = 15;
        if(sideCount!=0) {
          sideCountText = new Integer(sideCount).toString();
          findSideSnap(sideCount, mousePosition);
          secondBuilder.setPoint(mousePosition);
          type.distance(mousePosition, pointA, distance);
        }
      }
  }

  @Override
  protected void applyAlgorithm() {
    // Builds straight from the selection; if it does not match the definition, the view is only
    // repainted.
    ElementSet s = view.construction.selection.getElements();
    if(algorithm.matchesDefinition(s)==false){
      de.telnetec.ports.Dispatcher.displayUpdater.repaint(view);
      return;
    }
    
    algorithm.createElements(view);
    algorithm.createFromDefinition(s);
    algorithm.setGeometryHelper(view.construction.getContext());
    algorithm.recompute();
    algorithm.invalidate();
    algorithm.commit();
    PGElement[] un = algorithm.getInput();
    Vector elements = new Vector();
    for (int i = 0; i < un.length; i++) {
      PGElement e = un[i];
      e = view.insertElement(e);
      elements.add(e);
    }
    view.construction.addElements(elements);

    try {
      // A fresh instance for the next construction; if that fails, the trace is printed and the
      // used instance stays.
      algorithm = (de.telnetec.algorithms.Constructible)algorithmClass.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
   
    algorithm.setGeometryHelper(view.construction.getContext());

    view.construction.selection.getElements();
    
    view.marker.record(null);
    
    de.telnetec.ports.Dispatcher.displayUpdater.repaint(view);
  }

  public void paintBefore(Graphics2D g2,ViewPort viewPort) {}

  /**
   * Draws the count 10 pixels right of and below the last mouse position; the font is restored
   * afterwards, the colour is not.
   */
  public void paintAfter(Graphics2D g2, ViewPort viewPort) {
    Font oldf = g2.getFont();
    g2.setColor(viewPort.background.textColor());
    g2.setFont(FontSet.LABEL);

    g2.drawString(sideCountText, mouseX + 10, mouseY + 10);

    g2.setFont(oldf);
  }
}
