/*
 * Draws great-circle arcs and full circles on a SphericalPort as 40-segment polylines. Each draw
 * call takes the circle's plane normal (the cross product of v0 and v1 for an arc, v0 itself for a
 * full circle), scales its x and y parts by the zoom, rotates it with the view and normalises it.
 * The normal's x and y give the unit main axis of the projected ellipse, and its z gives the
 * factor that flattens the other axis. These values are stored in fields that appendArc reads, so
 * they must be set before drawInternal runs.
 */
package de.telnetec.ports;

import de.telnetec.api.ArcListener;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class SphericalPortPainter extends PortDelegate{

	private SphericalPort port;
	
	private de.telnetec.math.Vector2 projected = new de.telnetec.math.Vector2();
	private Vec rotatedNormal = new Vec(0,0,0);
	private Vec planeNormal = new Vec(0,0,0);
	
	private final double PI = Math.PI;
	
	private double axisX;
	private double axisY;
	private double scale;
	private double radius;
	private double centerX;
	private double centerY;
	
	GeneralPath gp = new GeneralPath();

	/** screen images of the arc's end points, and the axis scratch vector (set on every draw call) */
	private de.telnetec.math.Vector2 startPoint = new de.telnetec.math.Vector2();
	private de.telnetec.math.Vector2 endPoint = new de.telnetec.math.Vector2();
	private Vec axisVec = new Vec(0,0,0);

	/** the port whose colours (highlight, background) the outline and shadow use */
	private final ViewPort target = getPort();

	/** the style of the replay so far, as the drawing code reads it */
	private final Style appearance = new Style();
	
	public SphericalPortPainter(SphericalPort port) {
		super(port);
		this.port = port;
		
	}
	
	@Override
	public void setWidth(double w) {
		super.setWidth(scaleByWidth(w));	
	}
	
	// widens lines on large ports, but leaves widths up to 1 unchanged
	private double scaleByWidth(double w) {
		
		double width = port.getWidth();
		double factor = width/400.0;
		if (factor > 4.0) 
			factor = 4.0;
		
		// For example, a 1600-pixel port gives factor 4 and turns width 2 into 4. An 800-pixel
		// port would turn 0.5 into about 0.71, which lies in (0, 1], so the width stays 0.5. A
		// 200-pixel port narrows 3 to about 2.12.
		double scaled = w*Math.sqrt(factor);
		
		if (scaled > 0.0 && scaled <= 1.0)
			scaled = w;
		
		return scaled;			
	}
	
	private double axisCosine(de.telnetec.math.Vector2 point) {
		// Divides by the radius the dot product of the point's offset from the centre with
		// (-axisX, axisY). For a point that appendArc drew at parameter t, this equals cos t,
		// because the sin t term cancels and the axis has unit length, so acos recovers t in [0,
		// PI].
		return (-(point.x() - centerX)*axisX + (point.y() - centerY)*axisY)/radius;
	}

	
	@Override
	public void drawArc(Vec v0, Vec v1, Graphics2D g2, boolean reverse) {
		drawArcInternal(v0, v1, reverse, g2, null, true);
	}

	public void drawArcWithCallback(Graphics2D g, Vec v0, Vec v1, boolean reverse,
			ArcListener q) {
		drawArcInternal(v0, v1, reverse, g, q, false);
	}

	private void drawArcInternal(Vec v0, Vec v1, boolean reverse, Graphics2D g2,
			ArcListener q, boolean outline) {

		toScreen(v0, startPoint);
		toScreen(v1, endPoint);
		
		// Arcs use twice the style width minus one: width 1 stays 1, width 2 becomes 3, and width
		// 0.5 becomes 0, so nothing is drawn. Full circles use the plain width.
		float lineWidth = (float) (appearance.lineWidth() * 2.0 - 1.0);
		
		// The normal of the plane through both points; zoom scales only its x and y parts,
		// before rotation.
		planeNormal.setCross(v0, v1);
		
		double d = port.view.zoom;
		planeNormal.xRe *= d;
		planeNormal.yRe *= d;
		planeNormal.xIm *= d;
		planeNormal.yIm *= d;
		
		port.view.rotation.apply(planeNormal, rotatedNormal);

		rotatedNormal.normalize();
		
		double lenv = Math.sqrt((rotatedNormal.xRe*rotatedNormal.xRe + rotatedNormal.yRe*rotatedNormal.yRe));
		
		// Built from the normal's x and y parts and scaled to unit length. Angle 0 lies at centre
		// + radius * (-axisX, axisY), and angle PI lies opposite it.
		axisX = -rotatedNormal.yRe/lenv;
		axisY = -rotatedNormal.xRe/lenv;
		
		scale = rotatedNormal.zRe;

		radius = port.view.radius;
		centerX = port.view.center.x;
		centerY = port.view.center.y;

		double angle0 = Math.acos(axisCosine(startPoint));
		double angle1 = Math.acos(axisCosine(endPoint));

		if (angle1 < angle0) {
			double h = angle0;
			angle0 = angle1;
			angle1 = h;
		}

		axisVec.set(0,0,1).crossWith(planeNormal);
		port.view.project(axisVec, projected);
		
		double angleProj = Math.acos(axisCosine(projected));

		// swap is true when the image of z cross the normal lies strictly between the end angles,
		// and the arc is then drawn through 0 and PI instead. For example, angles 0.5 and 2.0 with
		// angleProj 1.0 give (2.0 - 1.0) * (0.5 - 1.0) = -0.5, so the pieces 0..0.5 and 2.0..PI
		// are drawn. reverse flips the choice.
		boolean swap = (((angle1 - angleProj) * (angle0 - angleProj) < 0));

		if (reverse)
			swap = !swap;

		if (lineWidth > 0) {
			// drawArc passes outline as true and so draws the highlight-coloured edge of the
			// stroked path; drawArcWithCallback uses the style colour instead.
			g2.setColor(outline ? target.colors.highlight : appearance.lineColor(target.colors.background));
			drawInternal(g2, lineWidth, swap, angle0, angle1, outline, false);

			if (appearance.hasShadow()) {
				g2.setColor(appearance.shadowColor(target.colors.background));
				drawInternal(g2, lineWidth, swap, angle0, angle1, false, true);
			}
		}

		if (q != null) {
			q.setEndpoints(startPoint, endPoint, reverse);
			q.setArc(swap, axisX, axisY, angle0, angle1, scale);
		}

	}

	@Override
	public void drawFullCircle(Vec v0, Graphics2D g2) {
		drawFullCircleInternal(v0, g2, null, false, true);
	}

	public void drawFullCircleWithCallback(Graphics2D g, Vec v0, ArcListener q) {
		drawFullCircleInternal(v0, g, q, appearance.hasShadow(), false);
	}

	private void drawFullCircleInternal(Vec v0, Graphics2D g2, ArcListener q,
			boolean shadow, boolean outline) {

		planeNormal.assign(v0);
		
		double d = port.view.zoom;
		planeNormal.xRe *= d;
		planeNormal.yRe *= d;
		planeNormal.xIm *= d;
		planeNormal.yIm *= d;
		
		port.view.rotation.apply(planeNormal, rotatedNormal);

		rotatedNormal.normalize();

		axisVec.set(0,0,1).crossWith(rotatedNormal);
		
		port.view.project(axisVec, projected);

		double lenv = Math.sqrt((rotatedNormal.xRe*rotatedNormal.xRe + rotatedNormal.yRe*rotatedNormal.yRe));

		this.axisX = -rotatedNormal.yRe/lenv;
		this.axisY = -rotatedNormal.xRe/lenv;

		this.scale = rotatedNormal.zRe;

		this.radius = port.view.radius;
		this.centerX = port.view.center.x;
		this.centerY = port.view.center.y;

		float lineWidth = (float) appearance.lineWidth();

		if (lineWidth > 0) {
			g2.setColor(outline ? target.colors.highlight : appearance.lineColor(target.colors.background));
			drawInternal(g2, lineWidth, false, 0.0, PI, outline, false);

			if (shadow) {
				g2.setColor(appearance.shadowColor(target.colors.background));
				drawInternal(g2, lineWidth, false, 0.0, PI, false, true);
			}
		}

		if (q != null) {
			q.setArc(false, axisX, axisY, 0.0, PI, scale);
		}

	}

	private void drawInternal(Graphics2D g, float width, boolean swap, double angle1,
			double angle2, boolean outline, boolean shadow) {

		BasicStroke bs;

		if (appearance.dashLength() > 0) {
			// The dash pattern is fixed by the width, for example 18 on and 18 off for width 3;
			// dashLength only switches dashing on.
			float dash = 12 + (2 * width);
			bs = new BasicStroke(width, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0, new float[] { dash, dash }, 0);
		} else
			bs = new BasicStroke(width, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND);

		gp.reset();

		if (swap) {
			appendArc(0, angle1);
			appendArc(angle2, PI);
		} else {
			appendArc(angle1, angle2);
		}

		// Outline draws the edge of the stroked shape with a 3-pixel pen, shadow draws that edge
		// with the current stroke, and the plain case strokes the path itself. The caller's stroke
		// is restored in each branch that changes it.
		if (outline) {

			Stroke s2 = g.getStroke();
			g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));

			g.draw(bs.createStrokedShape(gp));
			g.setStroke(s2);

		} else if (shadow) {

			g.draw(bs.createStrokedShape(gp));
		} else {

			Stroke s2 = g.getStroke();
			g.setStroke(bs);

			g.draw(gp);

			g.setStroke(s2);
		}

	}

	private void appendArc(double angle1, double angle2) {

		// Uses 41 points, with parameter steps of (angle2 - angle1) / 40. Each point is offset
		// from the centre by radius times cos t along (-axisX, axisY), plus radius times sin t,
		// shrunk by scale, along (axisY, axisX).
		int howMany = 40;
		double current = angle1;

		double inc = (angle2 - angle1) / howMany;

		double dc = radius * Math.sin(current);
		double ds = radius * Math.cos(current);

		gp.moveTo(
				(float) (axisY * dc * scale - axisX * ds + centerX),
				(float) (axisX * dc * scale + axisY * ds + centerY));

		current = current + inc;

		for (int i = 1; i < howMany + 1; i++) {
			dc = radius * Math.sin(current);
			ds = radius * Math.cos(current);
			gp.lineTo(
					(float) (axisY * dc * scale - axisX * ds + centerX),
					(float) (axisX * dc * scale + axisY * ds + centerY));
			current = current + inc;
		}

	}
	

	/** the screen pixel of world point v (false if v has no image) */
	private boolean toScreen(Vec v, de.telnetec.math.Vector2 out) {
		return port.view.mapTo(v, out);
	}

	/**
	 * The current style of the replay (width, colour and dash set by the draw commands). The
	 * commands carry no line shadow, so none is drawn.
	 */
	private final class Style {
		double lineWidth() {
			return lineWidth;
		}

		java.awt.Color lineColor(java.awt.Color background) {
			return color;
		}

		boolean hasShadow() {
			return false;
		}

		java.awt.Color shadowColor(java.awt.Color background) {
			return target.colors.getShadowColor();
		}

		/**
		 * Zero means solid. A dashed style without a positive length still returns 1, so
		 * drawInternal dashes it.
		 */
		double dashLength() {
			if (!dashed && dash == null)
				return 0;
			return dashLength > 0 ? dashLength : 1;
		}
	}
}
