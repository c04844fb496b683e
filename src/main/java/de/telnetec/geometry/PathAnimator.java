/*
 * Moves the reference element along a path defined by the target element, one animation tick at a
 * time. resetAnimation must run before animation starts: for the chosen mode it fills origin, the
 * dir and base vectors, the parameter angle and any clamp or limit bounds from the current
 * positions. Each animate call computes position from angle, moves the reference through the
 * construction, turns back when the move leaves the construction invalid or angle leaves its
 * range, and then advances angle by a step derived from dt and speed. Speed and run can be set as
 * stored attributes (ids 116/117) and as formula attributes (codes 35/36).
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.AttributeKey;
import app.ui.DoubleRangeControl;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

import java.util.Vector;

public final class PathAnimator extends Animation {

	/**
	 * target supplies the path (a point, a centre or segment endpoints); reference is the element
	 * that moveElement actually moves.
	 */
	public PGElement target;
	public PGElement reference;
	
	private Vec pivot=new Vec(0,0,0);

	/**
	 * Selects the case in both animate and resetAnimation. A value with no case leaves position as
	 * it was, and the reference is moved there again.
	 */
	public int mode = 0;
	private Vec anchor=new Vec(0,0,0), offset=new Vec(0,0,0), origin=new Vec(0,0,0);
	private Vec startPos=new Vec(0,0,0), endPos=new Vec(0,0,0), position=new Vec(0,0,0);
	/**
	 * The circular modes compute position = sin(angle)·dir + cos(angle)·base + origin. length is
	 * the radius used for dir and base.
	 */
	private double length, dirX, dirY, dirZ, baseX, baseY, baseZ;
	/**
	 * Either +1 or -1; it multiplies step and is flipped at bounds or after invalid moves.
	 */
	private int direction=1;
	/**
	 * Holds radians in the circular modes and a 0..1 fraction along the segment in modes 4 and 8.
	 */
	private double angle=0;
	private double minAngle=0, maxAngle=0;
	private double step = 0.0;
	private double sinAngle, cosAngle;
	/**
	 * Set only by resetAnimation for modes 4 and 8; it keeps angle inside [0,1].
	 */
	private boolean clamped=false;
	private boolean limited=false;
	private boolean running=true;
	private boolean moved=false;
	/**
	 * When true, clamped modes bounce back at 1; when false, they jump back to 0 and keep their
	 * direction.
	 */
	private boolean backforth=true;

	private static AttributeKey speedAttr = new DoubleRangeControl(0, 0, 15, 116, -10.0, 10.0);
	private static AttributeKey runAttr = new BooleanControl(0, 0, 16, 117);
	
	private static Vector attributes;
	
	static {
		// Built once for the whole class; getAttributes returns this shared list.
		attributes = new Vector();
		attributes.add(speedAttr);
		attributes.add(runAttr);

		attributes.add(AttributeKey.EMPTY);
		attributes.add(AttributeKey.SPACER);	
	}
	
	/**
	 * The last three ticks' invalid-move flags, used to stop direction from flipping back and
	 * forth without end.
	 */
	private boolean lastTurn=false, prevTurn=false, prevPrevTurn=false;
	
	public PathAnimator(Dispatcher prt) {
		super(prt);
		new Complex();
	}

	@Override
	public final void onAttach(Dispatcher prt) {
		// One observer watches both controls. The two direct update calls push the current values
		// at once instead of waiting for a change.
		AnimationObserver obs=new AnimationObserver(this, prt, this);
		speed.addObserver(obs);
		run.addObserver(obs);
		obs.update(speed, null);
		obs.update(run, null);
	}

	@Override
	public final Vector getAttributes() {
		return attributes;
	}

	@Override
	public final Object getAttributeValue(AttributeKey attr,
			CoordinateFormat format) throws UnsupportedAttributeException {
		switch (attr.getId()) {
		case 116:
			return speed.getValue();
		
		case 117:
			return run.getValue();
			
		default:
			return super.getAttributeValue(attr, format);
		}
	}

	@Override
	public final void loadAttribute(AttributeKey attr, Value value) throws LoadException,
			UnsupportedAttributeException {
		switch (attr.getId()) {
		case 116:
			// Values outside ±1000 are dropped without error, and speed keeps its previous value.
			if(value.asDouble()<=1000 && value.asDouble()>=-1000)
				speed.setValue(value.asDouble());
			break;

		case 117:
			run.setValue(value.asBoolean());
			break;
			
		default:
			super.loadAttribute(attr, value);
			break;
		}
	}
	
	
	public final boolean getBackforth() {
		return backforth;
	}
	
	public final void setBackforth(boolean bb) {
		backforth=bb;
	}
	
	@Override
	public final boolean animate(double dt, Dispatcher prt) {
		boolean yield=true;
		
		switch (mode) {
		case 0:
			// circle
			((ComplexPoint)target).fillPosition(origin);
			origin.dehomogenize();
			updatePosition(dt);
			break;
		case 1:
			// line
			updatePosition(dt);
			break;
		case 2:
			// orthogonal
			updatePosition(dt);
			break;
		case 3:
			// arc between endpoints
			updatePosition(dt);
			break;
		case 4:
			//points

			startPos.set(((LineSegment)target).startPoint).dehomogenize();
			endPos.set(((LineSegment)target).endPoint).dehomogenize();
			
			
			// The step is a fraction of the segment: dt·speed·5/180. With speed 1 and dt 0.1 that
			// is about 0.00278, so one pass from 0 to 1 takes 360 ticks.
			step=dt *(1.0/180.0) * speed.getValue() * 5.0;
			double t=1-angle;

			// Linear interpolation with angle as the parameter. Angle 0 gives startPos and angle 1
			// gives endPos, and z is 1 as a homogeneous point.
			position.set(t*startPos.xRe+angle*endPos.xRe,
					t*startPos.yRe+angle*endPos.yRe, 1);
			break;
		case 5:
			// The conic centre at the target's coordinates is found and the circle is traced in
			// transformed space, then position is mapped back with the inverse transform.
			Transform transform5 = new Transform(reference.algorithm.getTransformation());
			ComplexPoint point5=(ComplexPoint)target;
			reference.algorithm.getConicBasis().getCenter(point5.coords, origin);
			transform5.transform(origin);
			origin.dehomogenize();
			updatePosition(dt);
			transform5.inverseTransform(position);
			break;

		case 7:
			//circle through 3 points
			Transform transform7 = new Transform(reference.algorithm.getTransformation());
			pivot.set(origin);
			transform7.transform(pivot);
			
			step=dt *(Math.PI/180.0) * speed.getValue() * 5.0;
			sinAngle=Math.sin(angle);
			cosAngle=Math.cos(angle);
			// Unlike updatePosition, no origin is added and z is 0, so the point is taken about
			// the transformed space's origin.
			position.set(sinAngle*dirX+cosAngle*baseX,
					sinAngle*dirY+cosAngle*baseY, 0);

			transform7.inverseTransform(position);
			
			break;
		case 8:
			//points 3D
			
			Transform transform8 = new Transform(reference.algorithm.getTransformation());
			startPos.set(((LineSegment)target).startPoint).dehomogenize();
			endPos.set(((LineSegment)target).endPoint).dehomogenize();

			transform8.transform(startPos).dehomogenize();
			transform8.transform(endPos).dehomogenize();
			
			step=dt *(1.0/180.0) * speed.getValue() * 5.0;
			double t8=1-angle;

			position.set(t8*startPos.xRe+angle*endPos.xRe,
					t8*startPos.yRe+angle*endPos.yRe, 1);
			transform8.inverseTransform(position);
			break;
		default:
		}
		
		
		// Moving happens before angle advances, so this tick shows the position computed from the
		// old angle.
		prt.construction.pivot=reference;
		prt.construction.moveElement(reference, position);
		
		// Trace of consecutive invalid ticks, starting from all flags false: tick 1 flips
		// direction, and tick 2 flips it again because prevPrevTurn is still false. From tick 3
		// onward prevPrevTurn is true, so the direction holds. Any valid tick clears the history.
		if(running && !prt.construction.allValid) {
			prevPrevTurn=prevTurn;
			prevTurn=lastTurn;
			lastTurn=true;
			yield=false;
			if(!prevPrevTurn)
				direction=-direction;
		}
		else {
			lastTurn=false;
			prevTurn=false;
			prevPrevTurn=false;
		}
				
		angle+=step*direction;

		moved=false;
		
		// Example: angle 1.003 with backforth set becomes 1 and reverses. Without backforth it
		// restarts at 0 in the same direction. Below 0 it always reflects.
		if(clamped) {
			if(angle>1) {
				if(backforth) {
					angle=1;
					direction=-direction;
				}
				else
					angle=0;
			}
			if(angle<0) {
				angle=0;
				direction=-direction;
			}
		}
			
		// The bounds are reset 0.001 inside the range, so the next tick starts within it rather
		// than on the edge.
		if(limited) {
			if(angle>maxAngle) {
				angle=maxAngle-0.001;
				direction=-direction;
			}
			if(angle<minAngle) {
				angle=minAngle+0.001;
				direction=-direction;
			}
		}
		
		return yield;
	}
	
	private void updatePosition(final double dt) {
		// The step is dt·speed·5 degrees converted to radians; speed 1 and dt 1 give 5° ≈ 0.0873
		// rad per tick.
		step=dt *(Math.PI/180.0) * speed.getValue() * 5.0;
		sinAngle=Math.sin(angle);
		cosAngle=Math.cos(angle);
		position.set(sinAngle*dirX+cosAngle*baseX+origin.xRe,
				sinAngle*dirY+cosAngle*baseY+origin.yRe,
				sinAngle*dirZ+cosAngle*baseZ+origin.zRe);
	}

	

	@Override
	public final void resetAnimation() {
		running=true;
		lastTurn=false;
		prevTurn=false;
		prevPrevTurn=false;
		clamped=false;
		// When paused, the code returns here, so the mode setup below and the direction reset are
		// both skipped.
		if(canvas.construction.paused)
			return;
		if(mode==4) {
			clamped=true;
			startPos.set(((LineSegment)target).startPoint).dehomogenize();
			endPos.set(((LineSegment)target).endPoint).dehomogenize();
			anchor.set(((Segment2)reference).position).dehomogenize();
			double dx=startPos.xRe-endPos.xRe;
			double dxx=startPos.xRe-anchor.xRe;
			double dy=startPos.yRe-endPos.yRe;
			double dyy=startPos.yRe-anchor.yRe;
			// Solves for the interpolation parameter along the axis with the larger span, which
			// avoids dividing by a near-zero difference. Example: start (0,0), end (10,2), anchor
			// (4,0.8) gives dx -10 and dxx -4, so angle is 0.4.
			if(dx*dx>dy*dy)
				angle=dxx/dx;
			else
				angle=dyy/dy;
		}
		if (mode == 8) {
			clamped = true;
			Transform transform = new Transform(reference.algorithm.getTransformation());
			startPos.set(((LineSegment) target).startPoint).dehomogenize();
			endPos.set(((LineSegment) target).endPoint).dehomogenize();
			anchor.set(((Segment2) reference).position).dehomogenize();

			transform.transform(startPos).dehomogenize();
			transform.transform(endPos).dehomogenize();
			transform.transform(anchor).dehomogenize();

			double dx=startPos.xRe-endPos.xRe;
			double dxx=startPos.xRe-anchor.xRe;
			double dy=startPos.yRe-endPos.yRe;
			double dyy=startPos.yRe-anchor.yRe;
			if (dx * dx > dy * dy)
				angle = dxx / dx;
			else
				angle = dyy / dy;
		}
		if(mode==1) {
			Segment2 target=(Segment2)(this.target);
			Segment2 reference=(Segment2)(this.reference);

			//line
			origin.set(target.position).toReal().normalize();
			anchor.set(reference.position).toReal().normalize();
			offset.cross(origin,anchor);

			dirX=offset.xRe; dirY=offset.yRe; dirZ=offset.zRe;
			baseX=anchor.xRe; baseY=anchor.yRe; baseZ=anchor.zRe;
			angle=0;
			origin.set(0,0,0);

		}
		if(mode==2) {
			//orthogonal
			Segment2 reference=(Segment2)(this.reference);
			pivot.set(reference.position);
			// anchor is the normalised cross product with the z unit vector, and offset is anchor
			// turned a quarter turn in the xy plane.
			anchor.cross(reference.position, Vec.UNIT_Z).normalize();
			offset.set(anchor.yRe,-anchor.xRe,0);
			
			dirX=offset.xRe; dirY=offset.yRe; dirZ=offset.zRe;
			baseX=anchor.xRe; baseY=anchor.yRe; baseZ=anchor.zRe;
			
			angle=0;
			origin.set(0,0,0);
		}

		if(mode==7) {
			//circle through 3 points
			Segment2 reference= (Segment2)(this.reference);

			Transform transform = new Transform(reference.algorithm.getTransformation());
			pivot.set(reference.position);
			transform.project(pivot);
			
			anchor.cross(pivot, Vec.UNIT_Z).normalize();
			offset.set(anchor.yRe,-anchor.xRe,0);
			
			dirX=offset.xRe; dirY=offset.yRe; dirZ=offset.zRe;
			baseX=anchor.xRe; baseY=anchor.yRe; baseZ=anchor.zRe;
			
			angle=0;
			origin.set(0,0,0);

		}

		if(mode==3) {
			// initFromEndpoints sets origin and the current angle. The start and end angles use
			// the same atan2 rule, so they are comparable with angle.
			ArrowElement alg=(ArrowElement)initFromEndpoints();
			limited=true;
			startPos.set(alg.start).dehomogenize();
			double startAngle=Math.PI+Math.atan2(origin.xRe-startPos.xRe, origin.yRe-startPos.yRe);
			endPos.set(alg.end).dehomogenize();
			double endAngle=Math.PI+Math.atan2(origin.xRe-endPos.xRe, origin.yRe-endPos.yRe);
			// The 2π shifts make minAngle ≤ angle ≤ maxAngle. If that span exceeds a full turn,
			// the roles of start and end are swapped to take the other arc.
			if(endAngle<angle)
				maxAngle=endAngle+2*Math.PI;
			else
				maxAngle=endAngle;
			if(startAngle>angle)
				minAngle=startAngle-2*Math.PI;
			else
				minAngle=startAngle;
			if(maxAngle-minAngle>2*Math.PI) {
				if(startAngle<angle)
					maxAngle=startAngle+2*Math.PI;
				else
					maxAngle=startAngle;
				if(endAngle>angle)
					minAngle=endAngle-2*Math.PI;
				else
					minAngle=endAngle;
			}
		}
		if(mode==0) {
			initFromEndpoints();
		}
		if(mode==5) {
			
			Transform transform = new Transform(reference.algorithm.getTransformation());
			ComplexPoint target=(ComplexPoint)(this.target);
			Segment2 reference=(Segment2)(this.reference);

			//path
			reference.algorithm.getConicBasis().getCenter(target.coords, origin);

			transform.transform(origin);
			origin.dehomogenize();
			anchor.set(reference.position).dehomogenize();
			transform.transform(anchor);
			anchor.dehomogenize();
			// The radius is measured only in the transformed x and y.
			length=Math.sqrt((origin.xRe-anchor.xRe)*(origin.xRe-anchor.xRe)+						
					(origin.yRe-anchor.yRe)*(origin.yRe-anchor.yRe));

			dirX=length; dirY=0; dirZ=0;
			baseX=0; baseY=length; baseZ=0;
			angle=Math.PI+Math.atan2(origin.xRe-anchor.xRe, origin.yRe-anchor.yRe);
		}

		// Every mode starts moving forward again, except after the paused early return.
		direction=1;		
	}
	
	/**
	 * Used by modes 0 and 3. The radius is the xy distance from the target to the reference.
	 * Example: origin (0,0), anchor (3,4) gives length 5 and angle π+atan2(-3,-4) ≈ 0.6435. That
	 * angle makes updatePosition return (3,4), so the reference starts where it already is.
	 */
	private final ComplexPoint initFromEndpoints() {
		ComplexPoint target=(ComplexPoint)(this.target);
		Segment2 reference=(Segment2)(this.reference);

		//path
		target.fillPosition(origin);
		origin.dehomogenize();
		anchor.set(reference.position).dehomogenize();
		length=Math.sqrt((origin.xRe-anchor.xRe)*(origin.xRe-anchor.xRe)+						
				(origin.yRe-anchor.yRe)*(origin.yRe-anchor.yRe));

		dirX=length; dirY=0; dirZ=0;
		baseX=0; baseY=length; baseZ=0;
		angle=Math.PI+Math.atan2(origin.xRe-anchor.xRe, origin.yRe-anchor.yRe);
		
		return target;
	}
	
	@Override
	public final BasePort createRenderer(PortHandler portHandler) {
		return portHandler.createPort(this);
	}

	
	@Override
	public final int getAttributeCode(String name) {
		// The codes returned here are the ones fillFormulaValue and setAttributeValue switch on.
		if (name.equals("speed"))
			return 35;
		if (name.equals("run"))
			return 36;
		return super.getAttributeCode(name);
	}
	
	@Override
	public final void fillFormulaValue(int attribute,
            de.telnetec.geometry.formula.FormulaContext fv) {
		switch (attribute) {
		case 35:
			// A fresh Complex is stored as fv.result and then filled with the current speed.
			Complex value=(Complex)(fv.result=fv.newComplex());
			value.set(speed.getValue());
			return;
		case 36:
			de.telnetec.math.BooleanValue bool=(de.telnetec.math.BooleanValue)(fv.result=fv.newBoolean());
			bool.value=run.getValue();
			return;
		}
		super.fillFormulaValue(attribute, fv);
	}

	@Override
	public final void setAttributeValue(int attribute, de.telnetec.math.MathValue value,
			Construction c) {
		switch (attribute) {
		case 35:
			// A null value or the wrong value type is ignored, and the call returns without
			// reaching the superclass.
			if (value!=null && value.getType() == MathValue.COMPLEX) {
				sinAngle=((Complex)value).re;
				speed.setValue(sinAngle);
			}
			return;
		case 36:
			if (value!=null && value.getType() == MathValue.BOOLEAN) {
				run.setValue(((de.telnetec.math.BooleanValue)value).value);
			}
			return;

		}
		super.setAttributeValue(attribute, value, c);
	}
}
