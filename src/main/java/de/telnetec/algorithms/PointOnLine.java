/*
 * Keeps one output point bound to a parent line. For a plain line (type 0) the point is the foot
 * of a perpendicular dropped from the free position pointVec. For a segment (type 1) the point is
 * interpolated between the segment's endpoints by the complex ratio. Dragging goes through moveTo,
 * which stores the target, then updateDrag, which projects the target and clamps it, then
 * transform or applyStartPoint, which write pointVec and set dirty so the next recompute projects
 * from pointVec whatever the type. pointVec and ratio are registered with the collectors and saved
 * as TYPE and RATIO.
 */
package de.telnetec.algorithms;

import app.ui.AttributeKey;
import app.ui.UnsupportedAttributeException;

import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Vector;

public class PointOnLine extends AbstractAlgorithm
implements Constrained
{
    PointElement point;
    Segment2 line;

    /**
     * 0 projects pointVec onto the line, 1 interpolates by ratio; setElements sets it from the
     * parent's class, and setParameter("TYPE") can set it directly.
     */
    int type = 1;
    /**
     * True only for a LineSegment parent; then updateDrag pins the drag end to a segment endpoint
     * once ratio leaves 0..1.
     */
    boolean clamped;

    //set when the point has to be recomputed from pointVec on the next update
    boolean dirty;
    /**
     * Scratch for the end point's position in computeRatio, which the ratio is divided by.
     */
    protected Complex lineCoeff=new Complex();
    protected Complex ratioCoeff=new Complex();

    /**
     * Set by startDragging and cleared by moveTo; while set, updateDrag ignores dragVec.
     */
    boolean dragging;
    protected Vec startVec=new Vec(0.0,0.0,0.0);
    protected Vec endVec=new Vec(0.0,0.0,0.0);
    protected Vec lineStartVec=new Vec(0.0,0.0,0.0);
    protected Vec lineEndVec=new Vec(0.0,0.0,0.0);
    protected Vec pointPosVec=new Vec(0.0,0.0,0.0);
    protected Vec dragVec=new Vec(0.0,0.0,0.0);

    /**
     * Receives the perpendicular line in recompute and updateDrag before it is crossed with the
     * parent line.
     */
    protected final Vec workVec=new Vec(0.0,0.0,0.0);

    protected Vec pointVec=new Vec(0.0,0.0,0.0);

    /**
     * The real part weights the endpoints in recompute as 1-re and re, so 0 is the start and 1 the
     * end.
     */
    public Complex ratio=new Complex();
    public Vec2 ratioPoint=new Vec2();
    /**
     * Static, so every instance returns the same list, filled once below.
     */
    protected static Vector elementList;

    /**
     * this returns the line the point is constrained to.
     */
    public Segment2 getLine() {
	return line;
    }

    public static final AttributeKey typeParam=new MoveToWriter(0, 0, 1, 108);
    static {
        elementList = new Vector<>();
        elementList.add(typeParam);
    }

    @Override
    public Vector getSettingsList() { return elementList; }

    @Override
    public Object getValue(AttributeKey p, CoordinateFormat lc)
        throws UnsupportedAttributeException
    {
        // Only id 108 is answered, with pointVec in plain form when there is no view and display
        // form otherwise; any other id throws.
        switch (p.getId()) {
        case 108:
            return view == null
		?pointVec.toValue()
		:pointVec.toDisplayValue();
        }
        throw new UnsupportedAttributeException(this, p, null);
    }

    @Override
    public void resetPoint() {
        // Copies the output point back into pointVec, so the next dirty projection starts from
        // where the point is now.
        pointVec.assign(point.coords);
    }

    protected void updateRatioOnSegment() {
	// On a segment the point is projected onto the arc between its endpoints; other lines fall
	// back to computeRatio.
	if (line instanceof LineSegment) {
	    ratioPoint.projectOnArc(((LineSegment)line).startPoint,
			 ((LineSegment)line).endPoint,
			 ((LineSegment)line).line,
			 point.coords);
	    ratio.assign(ratioPoint);
	} else {
	    computeRatio();
	}
    }

    protected void computeRatio() {
	// The endpoints are the first two outputs of the line's algorithm.
	lineStartVec.assign(((Segment2)line.algorithm.getOutput()[0]).coords);
	lineEndVec.assign(((Segment2)line.algorithm.getOutput()[1]).coords)
	    .dehomogenize();

	// A zero start with a nonzero ratio gives 1 and a zero end gives 0; otherwise the point's
	// position is divided by the end's, both measured from the start, so a point at the end itself
	// yields 1.
	if (lineStartVec.isZero() && !ratio.isZero()) {
	    ratio.assign(1);
	} else if (lineEndVec.isZero()) {
	    ratio.assign(0);
	} else {
	    pointPosVec.assign(point.coords)
		.dehomogenize();
	    lineCoeff.assignPosition(lineStartVec, lineEndVec, line.coords);
	    ratio.assignPosition(lineStartVec, pointPosVec, line.coords);
	    ratio.divide(lineCoeff);
	}
    }

    public void recompute() {

	// Type 0, or a pending drag: the perpendicular through pointVec is crossed with the line,
	// giving the foot point, with the imaginary flag taken from the line.
	if (this.type == 0 || dirty) {
	    geometryHelper.perpendicular(line.coords, pointVec, workVec);
	    point.coords
		.cross(workVec, line.coords)
		.setImaginary(line.coords.flags);
	    // Lines with endpoints need the ratio refreshed after projecting, or a later type-1 pass would
	    // move the point back.
	    if (line.algorithm instanceof EndpointSource &&
		((EndpointSource)line.algorithm).hasEndpoints()) {
		updateRatioOnSegment();
	    }
        }
	else if(this.type == 1) {
	    // Example: ratio 0.25 gives weights 0.75 and 0.25, a point a quarter of the way from start
	    // to end; the cast means type 1 needs a segment parent.
	    double x1 = -ratio.re + 1;
	    double x2 = ratio.re;
	    LineSegment h = (LineSegment)line;
	    point.coords
		.interpolateArc(Vec.TEMP, h.startPoint, h.endPoint, h.line, x1, x2)
 		.toReal()
		.normalize();

	}
	// Cleared so that later updates follow the type's own rule again.
	dirty = false;
    }

    public void transform(Complex newRatio) {
	dirty = true;

	// The result in pointVec reaches the output only at the next recompute, through the dirty
	// projection.
	pointVec.interpolate(startVec, endVec, newRatio);
        pointVec.normalize();
    }

    public void applyStartPoint() {
        dirty = true;
        // Copies endVec, the target prepared by updateDrag and possibly clamped, into pointVec.
        pointVec.assign(endVec);
    }

    public void computeCoordinates() { updateDrag(); }

    public void resetPosition() { applyStartPoint(); }

    public void moveTo(PGElement p, Vec t) {
	dragVec.assign(t);
	dragging = false;
    }

    public void updateDrag() {
	startVec.assign(point.coords).normalize();
	if (dragging) {
	    // While dragging, endVec follows startVec scaled by 0.02 instead of the stored target.
	    endVec.assign(startVec).scale(0.02);
	} else {

	    endVec.assign(dragVec).normalize();

	    //on lines with endpoints the dragged point is projected onto the line

	    if (line.algorithm instanceof EndpointSource &&
		((EndpointSource)line.algorithm).hasEndpoints()) {
		// The target is projected at once, so the output point and ratio move before any
		// recompute.
		geometryHelper.perpendicular(line.coords, endVec, workVec);
		point.coords
		    .cross(workVec, line.coords)
		    .setImaginary(line.coords.flags);
		updateRatioOnSegment();

		// Both casts rely on clamped, which setElements sets true only for LineSegment parents.
		if (clamped && ratio.re > 1) {
		    endVec.assign(((LineSegment)line).getEndPoint());
		}
		if (clamped && ratio.re < 0) {
		    endVec.assign(((LineSegment)line).getStartPoint());
		}
            }

	}
    }

    public void startDragging() {
	dragging = true;
    }

    public PGElement[] createElements(Dispatcher kernel) {
	elements=new PGElement[] {
	    new PointElement(kernel)
	};
	point=(PointElement)elements[0];
	point.algorithm = this;

        return elements;
    }

    @Override
    public void setElements(PGElement[] p) {
	// The LineSegment check runs second, so it wins if a parent matches both; other parent classes
	// keep the previous type and clamping, and a failed cast is only printed.
	super.setElements(p);
	try {
	    line  = (Segment2)parents[0];
	    if(parents[0] instanceof LineElement){
		type       = 0;
		clamped    = false;
	    }
	    if(parents[0] instanceof LineSegment){
		type       = 1;
		clamped    = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void registerPoints(ElementCollector pr, VectorCollector set) {
	super.registerPoints(pr, set);
	// pointVec and ratio go to both collectors, but unregisterPoints removes them only from the
	// vector set.
	pr.addPoint(pointVec);
	pr.addPoint(ratio);
	set.add(pointVec);
	set.add(ratio);
    }
    @Override
    public void unregisterPoints(ElementCollector pr, VectorCollector set) {
	super.unregisterPoints(pr, set);
	set.remove(pointVec);
	set.remove(ratio);
    }

    @Override
    public void attach(Vector tempElements, PGElement pc) {
	// Builds an Incidence between the parent line and the output point on pc's canvas, computes it
	// once and hands it to tempElements.
	ConicPart incidence=new Incidence();
	incidence.setElements
	    (new PGElement[] {parents[0], elements[0]});
	incidence.initFromCreator(pc.canvas);
	incidence.recompute();
	tempElements.addElement(incidence);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public int getSubtype() {
        return 1;
    }

    @Override
    public void restoreState(Vector v) {
	pointVec.assign((Vec)(v.elementAt(0)));
    }

    @Override
    public void addElements(Collection c) {
        c.add(pointVec);
    }

    @Override
    public void writeParameters(PrintWriter pw, PGElement e) {
	writeParameter(pw, e, "TYPE",  type);
	writeParameter(pw, e, "RATIO", ratio);
    }

    @Override
    public void setParameter(String name, Complex value) {
	if(name.equals("TYPE")) type = (int) value.re;
	if(name.equals("RATIO")){
	    ratio.assign(value);
	    // Recomputing at once makes a loaded ratio move the point without waiting for an update.
	    recompute();
	}
    }

    @Override
    public String describe(CoordinateFormat lc) {
	StringBuffer sb = new StringBuffer();
	sb.append(super.describe(lc));
	sb.append(";");
	if(type == 1) sb.append(ratio.toText());
	if(type == 0) sb.append(pointVec.toText());
	return sb.toString();
    }

    public boolean sharesInput(Algorithm other) {
	// True when other is a PointOnLine whose first output is this algorithm's first parent.
	return other instanceof PointOnLine &&
	    other.getOutput()[0] == parents[0];
    }

}
