/*
 * Constructs a regular polygon from two existing points and a dragged third position. The first
 * two clicks pick distinct points, and clicking the first point again resets. Later drags measure
 * the corner at the second point toward the mouse, derive sides and orientation, and paint a
 * preview through this Drawable added as a layer to the port where the first point was picked. The
 * next click builds a join line, a midpoint, a helper circle, a perpendicular bisector and their
 * intersections, then a PolygonMPForPP with the chosen sides, hides the join line and resets.
 */
package de.telnetec.modes;

import app.ui.Messages;

import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.ConicBase;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.FontSet;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class DefinePolygonPP
  extends BaseMode implements Drawable {

  private PointConstructor selection;

  /**
   * Port where the first point was picked; the preview layer is added and removed there.
   */
  private ViewPort layerPort = null;

  private PointElement firstPoint;

  private PointElement secondPoint;

  /**
   * Normalized copies of the points and the mouse position, reused by drag and click.
   */
  private Vec firstPos = new Vec (0, 0, 0);

  private Vec secondPos = new Vec (0, 0, 0);

  private Vec mousePos = new Vec (0, 0, 0);

  /**
   * Cross products of the position pairs, handed to the geometry's lineAngle.
   */
  private Vec normal1 = new Vec (0, 0, 0);

  private Vec normal2 = new Vec (0, 0, 0);

  private Complex angle = new Complex ();

  /**
   * Only the sign of its imaginary part is used, to fix orientation and to choose between the two
   * circle intersections.
   */
  private Complex cornerAngle = new Complex ();

  /**
   * Derived on each drag and clamped to 2..120; the value 2 stands until the first drag.
   */
  private int sides = 2;

  /**
   * +1 or -1; sets the turn direction of the preview and which intersection becomes the polygon's
   * first input.
   */
  private int orientation = 1;

  private Vector2 firstScreen = new Vector2 ();

  private Vector2 secondScreen = new Vector2 ();

  private Vector2 radiusVector = new Vector2 ();

  @Override
  public final void onActivate () {
    super.onActivate ();
    dispatcher.construction.clearSelection ();
    selection = dispatcher.scene;
    Dispatcher.displayUpdater.refresh (dispatcher);
    dispatcher.showStatus (Messages.getString (getMessagePrefix () + "0"));
  }

  @Override
  public final void onDeactivate () {
    super.onDeactivate ();
    firstPoint = null;
    secondPoint = null;
    if (layerPort != null) layerPort.removeLayer (this);
  }

  @Override
  public final void onMouseClicked (
    MouseEvent e,
    Vec pos,
    ViewPort port
  ) {
    // The drag handler runs first so that sides and orientation reflect the click position once
    // both points are set.
    onMouseDragged (e, pos, port);
    port.drawPointsAt (selection, e.getX (), e.getY ());

    if (firstPoint == null || secondPoint == null) {
      // Only a click that hits exactly one point advances the selection.
      if (selection.pointCount () == 1) {
        if (firstPoint == null) {
          firstPoint = selection.getPoint (0);
          dispatcher.construction.setSelected (firstPoint, true);
          layerPort = port;
          dispatcher.showStatus (Messages.getString (getMessagePrefix () + "1"));
        } else if (secondPoint == null) {
          secondPoint = selection.getPoint (0);
          // Picking the first point again clears both picks and returns to the start message.
          if (secondPoint == firstPoint) {
            dispatcher.construction.setSelected (firstPoint, false);
            firstPoint = null;
            secondPoint = null;
            dispatcher.showStatus (Messages.getString (getMessagePrefix () + "0"));
          } else {
            dispatcher.construction.setSelected (secondPoint, true);
            dispatcher.showStatus (Messages.getString (getMessagePrefix () + "2"));
          }
        }
      }
    } else {

      Join j = new Join ();
      j.setGeometry (dispatcher.construction.getGeometry ());
      PGElement[] input = new PGElement[] {
        firstPoint,
        secondPoint
      };
      PGElement joinLine = dispatcher.runAlgorithm (j,
                                                input,
                                                false);

      Mid m = new Mid ();
      m.setGeometry (dispatcher.construction.getGeometry ());
      input = new PGElement[] {
        firstPoint,
        secondPoint
      };
      PGElement mid = dispatcher.runAlgorithm (m, input, false);
      if (!(dispatcher.construction.getGeometry () instanceof ConicBase))
        dispatcher.copyElementAt (mid, 1, false);

      // The helper circle is built from the first point and the midpoint and is configured with
      // the current number of sides.
      CircleHelperForPolygons circleHelper = new CircleHelperForPolygons ();
      circleHelper.setGeometry (dispatcher.construction.getGeometry ());
      circleHelper.setSides (sides);
      input = new PGElement[] {
        firstPoint,
        mid
      };
      PGElement circle = dispatcher.runAlgorithm (circleHelper, input, false);

      Orthogonal o = new Orthogonal ();
      o.setGeometry (dispatcher.construction.getGeometry ());
      input = new PGElement[] {
        joinLine,
        mid
      };
      PGElement bisector = dispatcher.runAlgorithm (o, input, false);

      // The circle and the bisector meet in two points, cpt1 and cpt2.
      IntersectionConicLine i =
        new IntersectionConicLine ();
      i.setGeometry (dispatcher.construction.getGeometry ());
      input = new PGElement[] {
        circle,
        bisector
      };
      PGElement[] cpts =
        dispatcher.runAlgorithmMulti (i, input, false);
      PGElement cpt1 = cpts[0];
      PGElement cpt2 = cpts[1];

      firstPos.assign (firstPoint.position).normalize ();
      secondPos.assign (
        secondPoint.position).normalize ();
      mousePos.assign (((PointElement) cpt1).position).normalize ();

      normal1.cross (firstPos, secondPos);
      normal2.cross (secondPos, mousePos);

      // cornerAngle is measured with cpt1 as the third point; if its sign gives the opposite of
      // the dragged orientation, cpt2 is used instead.
      cornerAngle.compute (firstPos, secondPos, mousePos);

      dispatcher.construction.getGeometry ().lineAngle (normal2, normal1, angle);

      // Use the intersection on the side given by the last drag orientation.
      Join j2 = new Join ();
      j2.setGeometry (dispatcher.construction.getGeometry ());
      input = new PGElement[] {
        ((cornerAngle.im > 0) ? -1 : 1) == -orientation ? cpt2
        : cpt1, firstPoint
      };
      PGElement join = dispatcher.runAlgorithm (j2,
        input, false);

      PolygonMPForPP pmp = new PolygonMPForPP ();
      pmp.setGeometry (dispatcher.construction.getGeometry ());
      ((PolygonMP) pmp).setSides (sides);
      ((PolygonMP) pmp).setFromPoints (true);
      input = new PGElement[] {
        ((cornerAngle.im > 0) ? -1 : 1) == -orientation ? cpt2
        : cpt1, firstPoint, join, bisector
      };
      // The polygon takes the chosen intersection, the first point, the join to that intersection
      // and the bisector.
      dispatcher.runAlgorithmMulti (pmp, input, true);

      dispatcher.construction.hide (joinLine);

      Dispatcher.displayUpdater.refresh (dispatcher);
      firstPoint = null;
      secondPoint = null;
      // Removes the preview layer before the state is cleared; the click path relies on layerPort
      // having been set by the first pick.
      layerPort.removeLayer (this);
      dispatcher.construction.clearSelection ();
      dispatcher.history.record ((Operation) null);
      dispatcher.showStatus (Messages.getString (getMessagePrefix () + "0"));
    }
    Dispatcher.displayUpdater.refresh (dispatcher);
  }

  @Override
  public final void onMouseDragged (
    MouseEvent e,
    Vec pos,
    ViewPort port
  ) {
    // Preview updates only start once both points are chosen.
    if (firstPoint != null && secondPoint != null) {
      layerPort.addLayer (this);
      firstPos.assign (
        firstPoint.position).normalize ();
      secondPos.assign (
        secondPoint.position).normalize ();
      mousePos.assign (pos).normalize ();

      normal1.cross (firstPos, secondPos);
      normal2.cross (secondPos, mousePos);

      cornerAngle.compute (firstPos, secondPos, mousePos);

      dispatcher.construction.getGeometry ().lineAngle (normal2, normal1, angle);
      orientation = cornerAngle.im > 0 ? -1 : 1;
      // sides = round(2π / a), where a is angle.im when cornerAngle.im > 0 and π − angle.im
      // otherwise, with a floor of 2 and a cap of 120. Example: a = 2π/5 gives 5.
      sides =
        Math.max (
        (int) Math.round (
          2 * Math.PI / (cornerAngle.im > 0 ? angle.im
                     : Math.PI - angle.im)),
        2);
      if (sides > 120) sides = 120;
      // Counts below nine each have their own message key ".ngon.N"; larger counts put the number
      // between a front and a back text.
      if (sides < 3 * 3)
        dispatcher.showStatus (
          Messages.getString (getMessagePrefix () + ".ngon." + sides));
      else
        dispatcher.showStatus (
          Messages.getString (getMessagePrefix () + ".front")
          + " " + sides + Messages.getString (getMessagePrefix () + ".back"));

      Dispatcher.displayUpdater.refresh (dispatcher);
    }
  }

  @Override
  public final void paintBefore (Graphics2D g, ViewPort p) {
    // The preview is only drawn on Euclidean, spherical and hyperbolic ports.
    if (p instanceof EuclideanPort ||
        p instanceof SphericalPort ||
        p instanceof HyperbolicPort) { }
    else return;

    p.hitTest (firstPoint.position, firstScreen);
    p.hitTest (secondPoint.position, secondScreen);

    // Screen edge vector from the first point to the second; each loop step draws one edge and
    // then advances along the rotated vector.
    radiusVector.set (
      secondScreen.x - firstScreen.x,
      secondScreen.y - firstScreen.y);

    g.setColor (p.background.textColor ());

    // Exterior angle of the regular polygon; for example, four sides turn 90° each and close the
    // square after four edges.
    double angle = 2 * Math.PI / sides;
    for (int i = 0; i < sides; i++) {

      g.drawLine (
        (int) firstScreen.x,
        (int) firstScreen.y,
        (int) secondScreen.x,
        (int) secondScreen.y);

      // Rotate the edge vector by the exterior angle to get the next edge.
      double cos = Math.cos (orientation * angle);
      double sin = Math.sin (orientation * angle);
      // The new x goes to a temporary because the new y must still use the old x.
      double x = radiusVector.x * cos + radiusVector.y * sin;
      radiusVector.y =
        -radiusVector.x * sin + radiusVector.y * cos;
      radiusVector.x = x;
      firstScreen.assign (secondScreen);
      secondScreen.x += radiusVector.x;
      secondScreen.y += radiusVector.y;
    }

    // Labels the side count near the last vertex and restores the caller's font.
    Font font = g.getFont ();
    g.setColor (p.background.textColor ());
    g.setFont (FontSet.labelFont);
    g.drawString (
      new Integer (sides).toString (),
      (int) secondScreen.x + 10,
      (int) secondScreen.y + 10);
    g.setFont (font);
  }

  /**
   * Everything is drawn in paintBefore.
   */
  @Override
  public final void paintAfter (Graphics2D g, ViewPort p) {
  }

  @Override
  public final void updateStatus () {
  }
}
