/*
 * Builds a translation between two points and writes it into the transform and view-transform
 * matrices of one output conic element marked Euclidean. setElements binds both point coordinates,
 * and createElements creates the output and fetches its matrices. recompute then fills those
 * matrices from homogeneous coordinates, so it needs both earlier calls. The definition methods
 * accept exactly two points, and the draw methods paint an arrow between the two point markers.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrTranslationPP extends AbstractAlgorithm implements Definable, Drawable, LabelDrawable {

	// Offset and direction between the two points
	Vec offset = new Vec(0, 0, 0);
	Vec direction = new Vec(0, 0, 0);

	// translation part of the 3x3 matrix
	ConicCurve translationMatrix = new ConicCurve();

	public void recompute() {
		// Worked example: from (1,2,1) and to (4,6,1) give offset (1,2,1) and direction (3,4,0).
		// The third entry of direction is to.z times from.z minus from.z times to.z.
		offset.assign(fromPoint).scale(toPoint.zRe, toPoint.zIm);
		direction.assign(toPoint).scale(fromPoint.zRe, fromPoint.zIm).subtract(offset);

		// The identity is scaled by both z values, so the inputs need not be normalized. In the
		// example it stays the identity, and adding direction as third column gives
		// [[1,0,3],[0,1,4],[0,0,1]], which is then transposed.
		transform.assign(ConicCurve.IDENTITY).scale(toPoint.zRe, toPoint.zIm).scale(fromPoint.zRe, fromPoint.zIm);
		translationMatrix.setColumns(Vec.ZERO, Vec.ZERO, direction);

		transform.add(translationMatrix).normalize().transpose();
		viewTransform.adjoint(transform).normalize();
	}

	// this algorithm creates a PGconic
	ConicCurve transform;
	ConicCurve viewTransform;

	Vec fromPoint, toPoint;

	@Override
	public void setElements(PGElement[] els) {
		inputs = els.clone();
		// On a failed cast the stack trace is printed, and any reference not yet assigned keeps
		// its earlier value.
		try {
			// cast the elements and keep references
			fromPoint = ((PointElement) inputs[0]).coords;
			toPoint = ((PointElement) inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(Dispatcher kern) {
		// create a Pgconic
		outputs = new PGElement[] { new ConicElement(kern) };

		// keep references to the Matrixes
		transform = ((TransformBase) outputs[0]).getTransform();
		// recompute writes into these output-owned matrices, so this method must run first.
		viewTransform = ((TransformBase) outputs[0]).getViewTransform();

		// set definition
		outputs[0].algorithm = this;

		((TransformBase) outputs[0]).euclidean = true;

		return outputs;
	}

	public int classifyDefinition(ElementSet es) {
		// Returns 1 for no point, 2 for one point and 0 once two or more are selected.
		int res = 0;

		if (es.pointCount() < 2)
			res = es.pointCount() + 1;

		return res;
	}

	public void createFromDefinition(ElementSet es) {
		setElements(new PGElement[] { es.getPoint(0), es.getPoint(1) });
	}

	public boolean matchesDefinition(ElementSet es) {
		// translation with point pair is good
		return (es.pointCount() == 2);
	}

	// draws the Point in the iconized view of the definition
	private void drawPoint(int x, int y, PointElement pp, ViewPort dc, Graphics g) {
		// Draws the same marker as the rotation icon, capped at radius 5 but without a tag, and
		// restores the font at the end.
		Font F = g.getFont();

		int s = pp.appearance.size;
		if (s > 5)
			s = 5;
		x -= s;
		y -= s;
		int sz = s * 2;
		g.setColor(pp.getColor());
		g.fillOval(x, y, sz, sz);
		g.setColor(dc.colors.outlineColor(Math.max(pp.appearance.getAlpha(), .1)));
		g.drawOval(x, y, sz, sz);
		g.setFont(FontSet.LABEL);
		g.setColor(dc.colors.textColor());
		g.drawString(pp.name, x + s - 6, y + s + 14);
		g.setFont(F);
	}

	public void drawPreview(Graphics g, int x, int n, ViewPort dc) {
		// The arrow runs from x+17 to x+33 with its head at the right end. The extra lines at plus
		// and minus 1 thicken the shaft, and the head lines offset by 1 and 2 fill it in.
		int x1 = 17 + x, y1 = 10 + n, x2 = 33 + x, y2 = 10 + n, l = 3, h = 4, dx = l * 2, dy = h;

		g.setColor(dc.colors.fadedTextColor(0.8));
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x1, y1 + 1, x2 - 1, y2 + 1);
		g.drawLine(x1, y1 - 1, x2 - 1, y2 - 1);
		g.drawLine(x2 - dx, y2 - dy, x2, y2);
		g.drawLine(x2 - dx, y2 + dy, x2, y2);
		g.drawLine(x2 - dx, y2 - dy + 1, x2, y2);
		g.drawLine(x2 - dx, y2 + dy - 1, x2, y2);
		g.drawLine(x2 - dx, y2 - dy + 2, x2, y2);
		g.drawLine(x2 - dx, y2 + dy - 2, x2, y2);

		// Point markers sit at x+8 and x+42, on either side of the arrow.
		drawPoint(8 + x, 10 + n, (PointElement) inputs[0], dc, g);
		drawPoint(42 + x, 10 + n, (PointElement) inputs[1], dc, g);

	}

	public void draw(Graphics g, int x, int n, ViewPort dc) {
		// This is the same arrow mirrored: l is -3, so dx is -6 and the head sits at x+17,
		// pointing left toward the first point.
		int x1 = 33 + x, y1 = 10 + n, x2 = 17 + x, y2 = 10 + n, l = -3, h = 4, dx = l * 2, dy = h;

		g.setColor(dc.colors.fadedTextColor(0.8));
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x1, y1 + 1, x2 + 1, y2 + 1);
		g.drawLine(x1, y1 - 1, x2 + 1, y2 - 1);
		g.drawLine(x2 - dx, y2 - dy, x2, y2);
		g.drawLine(x2 - dx, y2 + dy, x2, y2);
		g.drawLine(x2 - dx, y2 - dy + 1, x2, y2);
		g.drawLine(x2 - dx, y2 + dy - 1, x2, y2);
		g.drawLine(x2 - dx, y2 - dy + 2, x2, y2);
		g.drawLine(x2 - dx, y2 + dy - 2, x2, y2);

		drawPoint(8 + x, 10 + n, (PointElement) inputs[0], dc, g);
		drawPoint(42 + x, 10 + n, (PointElement) inputs[1], dc, g);

	}

}
