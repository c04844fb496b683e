/*
 * Draws a point or line element into the view's draw buffer, and handles picking, the context menu
 * and label drags for it. apply() resets normalGraphic and stops early unless the element is shown
 * and visible. It then copies colour, pen width, stroke and highlight from the appearance, and
 * either draws a knife's cut or projects the position, may draw a segment, and marks the position
 * unless clipped was set. drawSegment fills the shared leftCurve and rightCurve, which curvesEqual
 * and drawArrows then read. The shape field sets both hits and getPriority, and onMove must
 * precede onDrag because drag offsets count from the hold.
 */
package de.telnetec.ports;

import app.ui.ClippedMenuItem;
import app.ui.ColorUtil;
import app.ui.LinePainter2;

import de.telnetec.algorithms.Join;
import de.telnetec.api.Drawable;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Projector;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;

public abstract class AbstractElementPort extends BasePort implements Drawable {

	public AbstractElementPort(PGElement obj, ViewPort drawing) {
		super(obj, drawing);
	}

	@Override
	public void apply() {
		// Reset first, so that each early return below leaves nothing from the previous pass in
		// the buffer.
		normalGraphic.reset();

		// A non-playable element is drawn only while the view's show-all option is enabled.
		if (!isPlayable() && !drawing.showAllOption.isEnabled())
			return;

		Segment2 curve = (Segment2) element;
		// The element is visible only when it updates automatically and has lociRender set;
		// otherwise visible stays false and nothing is drawn.
		visible = curve.autoUpdate ? curve.lociRender : false;
		
		if (!visible)
			return;

		Color color=getColor();
		// The base colour may be faded toward the background colour, by the rules in blendColor.
		color=blendColor(color, element.getAppearance());
		normalGraphic.setColor(color);

		// clipped is cleared on each pass; drawSegment may set it, and it decides whether the
		// position gets marked and registered at the end.
		clipped = false;
		ColorInfo info = element.getAppearance();
		double effective = element.getPenWidth(element.appearance);
		normalGraphic.setLineWidth(effective);
		normalGraphic.setPointSize(info.pointSize);

		normalGraphic.setStroke(info.stroke);
		normalGraphic.setHighlight(info.getHighlight());
		normalGraphic.setShading(info.getShading());

		// A highlighted element takes the background's highlight colour instead of its own.
		if (element.appearance.isHighlighted()) {
			normalGraphic.setHighlight(drawing.background.getHighlight());
			normalGraphic.setHighlighted(true);
		}

		// a knife cuts the drawing plane
		if (curve instanceof LineSegment && ((LineSegment) curve).cut) {
			LineSegment knife = (LineSegment) curve;
			// The middle is the average of the two normalized end points; this branch returns, so
			// a knife gets no position mark or registration.
			knife.startPoint.normalize();
			knife.endPoint.normalize();
			knife.middle.set(knife.startPoint).add(knife.endPoint).divide(2.0);

			normalGraphic.drawCut(knife.startPoint,knife.endPoint, knife.middle);
			return;
		}

		// The position is projected in the port's own field, which markPosition and register use
		// at the end.
		position.set(curve.position);
		projector.project(position);

		// fixedSize is passed as the laxity flag to drawSegment on the mode-1 path.
		fixedSize = curve.isAnimated();

		// Mode 2 spans the extreme sub-elements of a non-segment with more than one sub-element;
		// mode 1, or any LineSegment, uses a Join's two inputs or the segment's own ends;
		// otherwise the appearance's mode is set back to 0, so later passes skip this attempt.
		if (info.segmentMode == 2 && curve.elements.size() > 1 && !(curve instanceof LineSegment))
			selectEndpoints();

		else if (info.segmentMode == 1 || curve instanceof LineSegment) {
			if (curve.algorithm instanceof Join) {
				PGElement[] p = curve.algorithm.getInputs();
				drawSegment(((Segment2) p[0]).position, ((Segment2) p[1]).position, null, fixedSize);
			} else if (curve instanceof LineSegment) {
				LineSegment ray = (LineSegment) curve;
				drawSegment(ray.startPoint, ray.endPoint, null, fixedSize);
			} else
				info.segmentMode = 0;
		}
		// Marked only when no segment was drawn, or when the drawn segment has an end at infinity;
		// drawSegment sets clipped when the curves coincide, when both ends are at infinity, or
		// when both ends are finite.
		if (!clipped) {
			normalGraphic.markPosition(position,shape);
			normalGraphic.register(position,this);
		}
	}

	/**
	 * Fades c toward the background only when the style is non-null, the element has a view, the
	 * style's alpha is not 1 and the view's mode is not 0; otherwise c comes back unchanged.
	 */
	public final Color blendColor(Color c, ColorInfo myStyle) {
		if (myStyle != null)
			if (element.getView() != null)
				if (myStyle.getAlpha() != 1)
					if (element.getView().getMode() != 0)
						c = ColorUtil.fade(c, drawing.background.getColor());
		return c;
	}

	/**
	 * Finds, among the drawable Segment2 sub-elements, the two with the smallest and largest
	 * pointSide value and draws the segment between them through their midpoint.
	 */
	protected final void selectEndpoints() {
		Vec firstStub = null, secondStub = null;
		Vector elements = element.elements;

		// the first drawable segment seeds both ends
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			PGElement candidate = (PGElement) iter.next();
			Segment2 segment;
			if (!(candidate instanceof Segment2) || !(segment = (Segment2) candidate).isDrawable2())
				continue;
			Vec stub = segment.position;
			startPoint.setLocation(stub.xRe / stub.zRe, stub.yRe / stub.zRe);
			secondStub = stub;
			firstStub = stub;
			break;
		}
		double max;
		// min and max start at the seed's value, and the comparisons are strict, so the seed
		// cannot replace itself. For example, values -2, 0 and 5 make firstStub the -2 element and
		// secondStub the 5 element.
		double min = max = pointSide(startPoint);
		for (Iterator iter2 = elements.iterator(); iter2.hasNext();) {
			PGElement candidate = (PGElement) iter2.next();
			Segment2 segment;
			if (candidate instanceof Segment2 && (segment = (Segment2) candidate).isDrawable2()) {
				Vec stub = segment.position;
				scratch.setLocation(stub.xRe / stub.zRe, stub.yRe / stub.zRe);
				double side;
				if ((side = pointSide(scratch)) < min) {
					firstStub = stub;
					min = side;
				} else if (side > max) {
					secondStub = stub;
					max = side;
				}
			}
		}
		// When the values are all equal, or only one sub-element is drawable, both stubs are the
		// same object and no segment is drawn.
		if (firstStub != secondStub) {
			Vec p = new Vec(0, 0, 0);
			ConstructionContext.instance.midpoint(firstStub, secondStub, p);
			drawSegment(firstStub, secondStub, p, false);
		}
	}

	/**
	 * factor grows with the appearance's extension percent: extension 0 gives factor 1 and weights
	 * 0 and 1, while extension 20 gives factor 1.1 and weights -0.1 and 1.1. The weights are
	 * swapped for the right curve, and each pair sums to 1.
	 */
	protected void drawSegment(Vec p1, Vec p2, Vec mid, boolean laxity) {
		double factor = 1 + element.getAppearance().getExtension() / 200.0;

		// Without a given midpoint, the shared tempVec holds it, so the next call overwrites it.
		if (mid == null) {
			mid = tempVec;
			ConstructionContext.instance.midpoint(p1, p2, mid);
		}

		leftCurve.interpolate(Vec.origin, p1, p2, mid, 1 - factor, factor).dehomogenize();
		rightCurve.interpolate(Vec.origin, p1, p2, mid, factor, 1 - factor).dehomogenize();

		// Coincident ends draw nothing and set clipped, so apply skips the position mark as well.
		if (curvesEqual()) {
			clipped = true;
			return;
		}
		if (p1.isAtInfinity() && p2.isAtInfinity()) {
			clipped = true;
			return;
		}

		normalGraphic.prepareSegment(shape, leftCurve, rightCurve, laxity);
		if (element.appearance.pattern != null)
			normalGraphic.drawPatternedSegment(leftCurve, rightCurve, laxity, this, element.appearance.pattern, (float) element.getPenWidth(element.appearance), element.patternOffset);
		else
			normalGraphic.drawSegment(leftCurve, rightCurve, laxity, this);

		// Arrows are placed on the finished curves, so they follow the extension.
		drawArrows(leftCurve, rightCurve, mid);

		// A segment with exactly one end at infinity leaves clipped false, so apply still marks
		// the position.
		clipped = !p1.isAtInfinity() && !p2.isAtInfinity();
	}

	/**
	 * Arrow style comes from element.getViewPort(), and null means no arrows. t = 1 - position /
	 * 100, so position 25 gives t = 0.75. Types 1 and 2 point opposite ways by swapping the curve
	 * order; type 3 draws both; any other type draws nothing.
	 */
	protected final void drawArrows(Vec p1, Vec p2, Vec mid) {
		ArrowStyle arrows;

		if ((arrows = element.getViewPort()) != null) {
			int size = arrows.getSize();
			int length = arrows.getLength();
			double tl = element.getAppearance().getArrowScale();
			double t = 1 - arrows.getPosition() / 100.0;

			switch (arrows.getType()) {
			case 1:
				normalGraphic.placeArrow(leftCurve, rightCurve, mid, t);
				normalGraphic.drawArrow(size, length, tl);
				break;
			case 2:
				normalGraphic.placeArrow(rightCurve, leftCurve, mid, t);
				normalGraphic.drawArrow(size, length, tl);
				break;
			case 3:
				// drawSegment passes leftCurve and rightCurve as p1 and p2, so this first arrow
				// matches type 1.
				normalGraphic.placeArrow(p1, p2, mid, t);
				normalGraphic.drawArrow(size, length, tl);
				normalGraphic.placeArrow(rightCurve, leftCurve, mid, t);
				normalGraphic.drawArrow(size, length, tl);
				break;
			}
		}
	}

	@Override
	public final int getKind() {
		return 1;
	}

	int index;

	/**
	 * This is the 2D cross product of the point with the element position's xRe and yRe, and it
	 * orders sub-elements in selectEndpoints. For example, point (2, 1) and position (1, 3) give
	 * 2*3 - 1*1 = 5.
	 */
	protected final double pointSide(Vector2 point) {
		double px = point.x;
		double sy = ((Segment2) element).position.yRe;
		double py = point.y;
		double sx = ((Segment2) element).position.xRe;

		return px * sy - py * sx;
	}

	@Override
	public void onValueChanged(boolean positive, double a, double b, double c, double d, double e) {
	}



	@Override
	public final void populateMenu(JMenuItem menu, Dispatcher construction) {
		super.populateMenu(menu, construction);
		menu.add(new ClippedMenuItem(element, construction));
	}





	public void paintLabel(final Graphics2D g) {

		// A hidden label gets a faint leader line from the anchor to the label and a 4-pixel
		// circle centred on the anchor, so both points must be set.
		if (hidden) {
			g.setColor(drawing.background.getShade(0.3));
			g.drawLine((int) anchorPoint.x, (int) anchorPoint.y, (int) labelPoint.x, (int) labelPoint.y);
			g.drawOval((int) anchorPoint.x - 2, (int) anchorPoint.y - 2, 4, 4);
		}

		g.setColor(getLabelColor());
		LinePainter2.drawStyledText(element.getDisplayName(), labelPoint.x, labelPoint.y, 0, element.appearance.getLabelFontSize(), element.appearance.isLabelBold(), element.appearance.isLabelItalic(), element.appearance.getLabelFontName(), g);
	}

	@Override
	public final Color getDefaultPaintColor() {
		ColorInfo appearance = element.getAppearance();
		return element.getColorFor(appearance,drawing.getBackgroundSettings());
	}

	/**
	 * Normalizing happens in place, so the curves stay normalized for the drawing and arrows that
	 * follow.
	 */
	public final boolean curvesEqual() {
		leftCurve.normalize();
		rightCurve.normalize();

		return leftCurve.equalsApprox(rightCurve);
	}

	@Override
	protected final boolean isAnimated() {return true;}

	@Override
	public final Vector2 pointAt(int screenX, int screenY) {
		Vec p     = new Vec(0, 0, 0);
		Vec endpt = new Vec(0, 0, 0);

		drawing.unmapCoordinates(screenX, screenY, p);
		p.cross(((Segment2) element).position, endpt);
		endpt.normalize();

		Vector2 dstpt = new Vector2();
		drawing.hitTest(endpt, dstpt);

		return dstpt;
	}
	
	/**
	 * Projected copy of the element's position, used for the mark and the pick registration.
	 */
	private Vec position = new Vec(0,0,0);
	protected Vec tempVec = new Vec(0,0,0);
	/**
	 * Written by drawSegment and then read by curvesEqual and drawArrows within the same pass.
	 */
	Vec leftCurve = new Vec(0,0,0);
	Vec rightCurve = new Vec(0,0,0);

	protected Vector2 startPoint = new Vector2();
	protected Vector2 endPoint = new Vector2();
	de.telnetec.math.Vector2 auxPoint = new de.telnetec.math.Vector2();

	/**
	 * Holds each candidate's coordinates in selectEndpoints, while startPoint keeps the seed's.
	 */
	private Vector2 scratch = new Vector2();
	Vector2 cachedPoint = new Vector2();

	/**
	 * Set by setPoints: (lineDy, lineNegDx) is the segment's normal vector and lineLength its
	 * length.
	 */
	protected double lineDy;
	protected double lineNegDx;
	protected double lineLength;

	protected boolean clipped;
	protected boolean fixedSize;
	protected boolean reversed;
	
	protected double angle;
	protected double offset;
	protected double strokeStart;
	protected double strokeEnd;
	protected double radius;

	@Override
	public final void setPoints(de.telnetec.math.Vector2 first, de.telnetec.math.Vector2 second, boolean reversed) {
		startPoint.set(first);
		endPoint.set(second);
		lineDy = endPoint.y - startPoint.y;
		lineNegDx = -(endPoint.x - startPoint.x);
		lineLength = Math.sqrt(lineDy * lineDy + lineNegDx * lineNegDx);
		this.reversed = reversed;
	}
	Vector2 labelPoint;
	Vector2 anchorPoint;
	int depth;
	Projector projector;

	/**
	 * what the position stands for when it is marked: a point, or the homogeneous line of a line.
	 * A polar view shows the dual picture (as CirclePort draws the adjugate conic there): a point
	 * as the line with its coordinates, a line as the point with its coordinates.
	 */
	final int shape = (element instanceof PointElement) != drawing.isPolar() ? de.telnetec.api.DrawBuffer.POINT
			: de.telnetec.api.DrawBuffer.LINE;


	/** pixels around a point or line that still pick it */
	static final int PICK_RADIUS = 3;

	/**
	 * A point is hit within its size plus PICK_RADIUS pixels of its picture; a line when the
	 * square of 2 * PICK_RADIUS pixels around (x, y) has corners on both sides of it. Like the
	 * other views, an inactive one (not yet in the construction, such as a tool's preview) never
	 * hits.
	 */
	@Override
	public boolean hits(int x, int y) {
		if (!isActive()) {
			return false;
		}
		Vec where = ((Segment2) element).position;
		if (shape == de.telnetec.api.DrawBuffer.POINT) {
			Vector2 s = new Vector2();
			if (!drawing.hitTest(where, s))
				return false;
			// With pointSize 4 the radius is 7, and a pixel exactly 7 away still hits because the
			// test uses <=.
			double r = element.getAppearance().pointSize + PICK_RADIUS;
			return (s.x - x) * (s.x - x) + (s.y - y) * (s.y - y) <= r * r;
		}
		Vec corner = new Vec(0, 0, 1);
		int negative = 0;
		int positive = 0;
		// Bit 0 of i picks the x offset and bit 1 the y offset, covering the four corners of the
		// square.
		for (int i = 0; i < 4; i++) {
			drawing.unmapCoordinates(x + ((i & 1) == 0 ? -PICK_RADIUS : PICK_RADIUS),
					y + ((i & 2) == 0 ? -PICK_RADIUS : PICK_RADIUS), corner);
			// side is the dot product of the line's homogeneous coordinates with the corner; a
			// corner exactly on the line counts as positive.
			double side = where.xRe * corner.xRe + where.yRe * corner.yRe + where.zRe * corner.zRe;
			if (side < 0)
				negative++;
			else
				positive++;
		}
		return negative > 0 && positive > 0;
	}
	/** points lie over lines in their layer */
	@Override
	public int getPriority() {
		return shape == de.telnetec.api.DrawBuffer.POINT ? 3 : 2;
	}

	/** where the name was painted last (PointCommand sets it), or null */
	java.awt.geom.Rectangle2D labelBox;

	/** where a label drag took hold, and the label's offset then */
	private int holdX, holdY, holdOffsetX, holdOffsetY;

	/** whether the pixel (x, y) lies on the painted name */
	final boolean hitsLabel(int x, int y) {
		return labelBox != null && labelBox.contains(x, y);
	}

	/** a label drag (Shift with the move tool) takes hold of the name at the pixel (x, y) */
	@Override
	public void onMove(int x, int y) {
		if (element instanceof Segment2) {
			Projector label = ((Segment2) element).label;
			// Stores the hold pixel and the label's offset at that moment; onDrag measures from
			// both.
			holdX = x;
			holdY = y;
			holdOffsetX = label.offsetX;
			holdOffsetY = label.offsetY;
		}
	}

	/** the name follows the mouse at the pixel (x, y) by as much as it moved since the hold */
	@Override
	public void onDrag(int x, int y) {
		if (element instanceof Segment2) {
			Projector label = ((Segment2) element).label;
			// A hold at (100,50) with offset (10,0), dragged to (105,48), gives offset (15,-2).
			label.offsetX = holdOffsetX + x - holdX;
			label.offsetY = holdOffsetY + y - holdY;
		}
	}
}
