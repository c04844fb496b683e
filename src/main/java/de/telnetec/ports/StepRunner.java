package de.telnetec.ports;

import app.ui.LinePainter2;
import de.telnetec.geometry.LinePoint;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/**
 * Paints an element as a polyline whose screen points are computed from parameter points.
 */
public class StepRunner extends BasePort {

  private Vector2 startPoint=new Vector2(), 	endPoint=new Vector2(), pa=new Vector2(),pb=new Vector2();
  private boolean clipped=false;
  int planar;


  int swap;
  /**
       * number of screenPoints
       */
  int pointCount = 0;
  protected double[] paramX, paramY; // Parameter coordinates of the points
  protected double[] sx, sy; // Horizontal and vertical screen coordinates
  protected int[] px,py;
  private int left, top, right, bottom;

  // sorted parameters of the children, the curve is bent between them

  private double[] knots;
  private int poellC = 0;
  private int knotCount = 0;
  private Point childScreen=new Point();

  // index into knots, kept between the points of one call
  private int lastPos = 0;

  /** hook called before the screen points are computed. */
  @Override
  public void prepare() {
  }

  /** paints on a drawable */
  @Override
  public final void paint(Graphics2D g) {

    BasePort p=(BasePort)element;
    ColorInfo s=p.geometry.getViewSettings();
    Color c=p.getColor();
     Color bg= p.drawing.background.getColor();
    int pixelFatness = s.lineSize;
    // With no computed points there is nothing to draw.
    if (pointCount==0) return;
         // The halo pass goes first so the line is painted over it.
         if (p.isSelected() && !p.noHalo) {
             g.setColor(bg);
             LinePainter2.drawBorderedDashedLine(g, bg, c, sx, sy, pointCount, pixelFatness, 5.0f, s.dash, true);
         }
           g.setColor(c);
           LinePainter2.drawBorderedDashedLine(g, bg, c, sx, sy, pointCount, pixelFatness, 5.0f, s.dash, false);
   }

  /**
   * Insertion step that keeps knots[0..knotCount) ascending, with an equal value placed after the
   * existing ones. The array needs room for one more entry, so callers size it with ensureKnots
   * first.
   */
  private void insertKnot(double x) {
    int i = knotCount;
    while (i>0 && knots[i-1]>x) {
      knots[i] = knots[i-1];
      --i;
    }
    knots[i] = x;
    knotCount++;
  }

  /**
   * Allocates a fresh array only for a positive length; a length of zero keeps the old array.
   * Callers reset knotCount themselves.
   */
  private void ensureKnots(int len) {
    if (len>0)
      knots = new double[len];
  }



  /**
   *
   * @see de.telnetec.ports.BasePort#computePoints()
   **/
  @Override
  public final void computePoints() {
    EuclideanPort ssi = (EuclideanPort)element.getPort();
    // Fixed screen offset per unit of paramY; a scale of 100 gives 4 pixels.
    double len = ssi.transform.scale/25.0;

    int j;

    prepare();

    double dx, dy;
      int i;
      switch (mode) {
      case 1:
        // paramX runs along the segment, 0 at the end point and 1 at the start point; paramY moves
        // across it by len pixels, whatever the segment's length.
        ssi.project(((AbstractElementPort) element).start, startPoint);
        ssi.project(((AbstractElementPort) element).end, endPoint);
        dx = startPoint.x-endPoint.x;
        dy = startPoint.y-endPoint.y;
        double db = Math.sqrt(dx*dx + dy*dy);
        double nx = dx/db*len;
        double ny = dy/db*len;
        for (j=0; j<pointCount; j++) {
          sx[j] = dx*paramX[j] + ny*paramY[j] + endPoint.x;
          sy[j] = dy*paramX[j] - nx*paramY[j] + endPoint.y;
          px[j] = (int)sx[j];
          py[j] = (int)sy[j];
        }
        break;
      case 2:
        ssi.project(((AbstractElementPort) element).start, startPoint);
        ssi.project(((AbstractElementPort) element).end, endPoint);
        dx = startPoint.x-endPoint.x;
        dy = startPoint.y-endPoint.y;
        for (j=0; j<pointCount; j++) {
          // Same as mode 1, but the sideways offset grows with the segment's length.
          sx[j] = dx*paramX[j] + dy*paramY[j] + endPoint.x;
          sy[j] = dy*paramX[j] - dx*paramY[j] + endPoint.y;
          px[j] = (int)sx[j];
          py[j] = (int)sy[j];
        }
        break;
      case 3:
        ssi.project(((AbstractElementPort) element).start, startPoint);
        ssi.project(((AbstractElementPort) element).end, endPoint);
        dx = startPoint.x-endPoint.x;
        dy = startPoint.y-endPoint.y;
        knotCount = 0;
        element.getPort();
 		((BasePort)element).geometry.getAppearance();
 		((BasePort)element).geometry.getAppearance();
 		boolean linePoint= ((BasePort)element).geometry instanceof LinePoint;
        if (linePoint) {
        	ensureKnots(3);
        	insertKnot(0.0);
        	insertKnot(((BasePort)element).geometry.getParameter().getValue()/100.0);
        	insertKnot(1.0);
        } else {
        	Vector children=((BasePort)element).geometry.children;
        	ensureKnots(children.size());
        	// Divides by the larger coordinate difference of the two axes. Example: start x 0, end
        	// x 200 and a child at x 50 give 0.25.
        	if (Math.abs(startPoint.x-endPoint.x)>Math.abs(startPoint.y-endPoint.y)){
             for (i=0; i<children.size(); i++) {
        		Segment2 segment = (Segment2)children.elementAt(i);
              if ( segment instanceof Segment2) {
                if (segment.isDrawable2()) {
                    ssi.transform.toScreen(segment.position,childScreen);
                  double factor= (childScreen.x-startPoint.x)/(endPoint.x-startPoint.x);
                  insertKnot(factor);
                }
              }
            } /*for */
             
        	} else {
        		for (i=0; i<children.size(); i++) {
            		Segment2 segment = (Segment2)children.elementAt(i);
                  if ( segment instanceof Segment2) {
                    if (segment.isDrawable2()) {
                        ssi.transform.toScreen(segment.position,childScreen);
                      double factor= (childScreen.y-startPoint.y)/(endPoint.y-startPoint.y);
                      insertKnot(factor);
                    }
                  }
                } /*for */
        		
        	}
        }

     int k=0;
        for (j=0; j<pointCount; ++j) {
          {
        	  // paramX is 0 at the end point, so 1-paramX measures from the start point like the
        	  // factors in knots. k only moves forward, so param must not decrease over j.
        	  double param=1-paramX[j];
        	  while (k<knotCount && param>knots[k]) ++k;
        	  double A=0,B=0;
        	  if (knotCount>0) {
        	  if (k<knotCount-1) A=knots[k];
        		  else A=knots[knotCount-1];
        	  if (k>0) B=knots[k-1];
        	  else B=knots[0];
        	  }
        	  double ym=B-A;
        	  // bend the curve between neighbouring parameters
        	  double bend=(param-A)*(param-B)/(ym*ym);
        	  // With equal neighbours, or no knots at all, ym is 0 and the quotient is discarded.
        	  if (ym==0) bend=0;
        	  else bend=-bend*bend*ym*16*paramY[j];

              sx[j] = dx*paramX[j] + dy*bend + endPoint.x;
              sy[j] = dy*paramX[j] - dx*bend + endPoint.y;
              // Straight elements drop the bend and use the fixed offset of mode 1.
              if (element.isStraight()) {
                  double dn = Math.sqrt(dx*dx + dy*dy);
                  double wx = dx/dn*len;
                  double wy = dy/dn*len;
                  sx[j] = dx*paramX[j] + wy*paramY[j] + endPoint.x;
                  sy[j] = dy*paramX[j] - wx*paramY[j] + endPoint.y;
             }

             px[j] = (int)sx[j];
             py[j] = (int)sy[j];
          }
        }
        break;
      case 5:
        startPoint.set(element.getPoint(1));
        endPoint.set(element.getPoint(2));
        this.knotCount = 0;
        this.lastPos = 0;
        ensureKnots(((BasePort) this.element).geometry.children.size() + 2);
        Vector children= ((BasePort) this.element).geometry.children;
        for (i=0; i< children.size(); i++) {
          Segment2 child = (Segment2)children.elementAt(i);
          if (child instanceof Segment2) {
            if (child.visibility != ColorInfo.HIDDEN) {
              ssi.transform.toScreen(child.position,childScreen);
              // atan2 takes x first here, to match the sin for x and cos for y used below.
              double angle = Math.atan2(childScreen.x-startPoint.x,childScreen.y-startPoint.y);
              insertKnot(angle);
            }
          }
        }
        // Wraps the sorted angles: the first plus 2π goes to the end, and the former last entry,
        // now at knotCount-2, minus 2π goes to the front. The two extra slots were reserved for
        // this.
        if (this.knotCount > 0) {
          insertKnot(this.knots[0]+(2*Math.PI));
          insertKnot(this.knots[this.knotCount-2]-(2*Math.PI));
        }

        double scale= ((EuclideanPort)element.getPort()).transform.scale;
        for (j=0; j<pointCount; j++) {
          double param = paramX[j];
          double param2 = paramY[j];
          if (this.knotCount != 0) {
              double angle = param2;
              while (this.knots[lastPos] > angle) lastPos--;
              while (this.knots[lastPos+1] < angle) lastPos++;
              double A, B, ym;
              A = knots[lastPos];
              B = knots[lastPos+1];
              ym = B-A;
              // The factor is 0 at both neighbouring angles, where the radius factor becomes 1.
              // Example: with ym π, the midpoint gives 0.5, so param becomes 0.5+0.5·param.
              double bend = (param2-A)*(param2-B)/(ym*ym);
              if (ym==0) bend=0;
              else bend = -bend*bend*ym*8/Math.PI;
              bend = Math.abs(bend);
              param = 1-bend+bend*param;
          }
          // The radius is endPoint.x times scale times param; param2 is the angle around the start
          // point.
          sx[j] = endPoint.x * scale * param * Math.sin(param2) + startPoint.x;
          sy[j] = endPoint.x * scale * param * Math.cos(param2) + startPoint.y;
          px[j] = (int)sx[j];
          py[j] = (int)sy[j];
        }
        break;

      case 4:
            startPoint.set(element.getPoint(1));

        for (j=0; j<pointCount; j++) {
          // paramX and paramY are pixel offsets from point 1.
          sx[j] = 1.0*paramX[j] + startPoint.x;
          sy[j] = 1.0*paramY[j] + startPoint.y;
          px[j] = (int)sx[j];
          py[j] = (int)sy[j];
        }
        break;
      } /* end switch */

      // Bounding box of the integer points, which hitTest uses to reject distant clicks early.
      left=px[0];top=py[0];
      right=px[0];bottom=py[0];
      for (j=0; j<pointCount; j++) {
          if (left>px[j]) left=px[j];
          if (top >py[j]) top = py[j];
          if (right<px[j]) right=px[j];
          if (bottom<py[j]) bottom = py[j];
      }
  }

  @Override
  public final boolean isHit(int xs, int ys) {
      return hitTest(xs, ys);
  }

  /** tests if a port was hit by screen point(xs,ys) */
  @Override
  public final boolean hitTest(int xs, int ys) {
      // The element tests itself with its painter cleared; the result is kept before the painter
      // is set back to this object.
      if (element instanceof SelectableElement && ((BasePort)element).geometry.getAppearance().delegateHit) {
          ((SelectableElement)element).painter = null;
          boolean res = (((SelectableElement)element).isHit(xs, ys));
          ((SelectableElement)element).painter = this;
          return res;
      }
    if (xs<left-6 || xs>right+6) return false;
    if (ys<top-6 || ys>bottom+6) return false;
    for (int i=0; i<pointCount-1; ++i) {
      int X1=(int)sx[i];
      int Y1=(int)sy[i];
      int X2=(int)sx[i+1];
      int Y2=(int)sy[i+1];
      if (xs > ((X1<X2)?X1:X2)-6 && xs < ((X1<X2)?X2:X1)+6
          && ys > ((Y1<Y2)?Y1:Y2)-6 && ys < ((Y1<Y2)?Y2:Y1)+6 ) {
          // (vx,vy) is the segment's normal, so a/vn is the distance from (xs,ys) to its line.
          // Example: segment (0,0)-(10,0) and point (5,4) give vn 10 and a 40, below 60, so a hit.
          // A zero-length segment has vn 0 and never hits.
          double vx=Y2-Y1;
          double vy=-(X2-X1);
          double vn=Math.sqrt(vx*vx+vy*vy);
          double a=(xs-X1)*vx+(ys-Y1)*vy;
          if (a<0) a=-a;
          if (a<vn*6.0) return true;
      }
    }
    return false;
  }


}
