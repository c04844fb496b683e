/*
 * Holds a conic as the homogeneous ConicCurve coords and exposes it to styling, file loading,
 * formula access and dragging. setGeometry must run before fillPosition, getSuffix or the formula
 * methods, because the metric flags it sets choose how centers, radii and text are computed.
 * Formula reads use the numeric codes from getAttributeCode (size 27, radius 5, matrix 18, center
 * 11) and work on a negated copy of coords kept in the shared scratch curve. setAttributeValue
 * writes the size and, for circles by radius, moves the element to a new radius point.
 */
package de.telnetec.geometry;

import app.ui.AttributeKey;
import app.ui.LoadException;
import app.ui.StyleDefaults;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.ConicParabolaPL;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortHandler;

import java.util.Vector;

public class ComplexPoint extends StyledElement {
    public ConicCurve coords = new ConicCurve();

    public ComplexPoint(Dispatcher kernel){
	super(kernel);
	new Complex();
    }


    @Override
    public void loadAppearance( StyleDefaults ds ){
	    appearance = ds.createFillStyle();
    }

    @Override
    public final boolean isDraggable(){ return true; }

    /**
     * Built on the first call and cached, so later calls return the same Vector: the parent's
     * attributes followed by the line, fill and movability keys.
     */
    Vector p;
    @Override
    public final Vector getAttributes(){
	if(p == null) {
	    p = new Vector();
	    p.addAll(super.getAttributes());
	    p.add(LineElement.lineWidth);
	    p.add(LineElement.dashStyle);
	    p.add(AttributeKey.HEADER);
	    p.add(AttributeKey.FILL_OPACITY);
	    p.add(AttributeKey.DEPRECATED_B);
	    p.add(AttributeKey.LINE_WIDTH);
	    p.add(AttributeKey.SWITCH);
	    p.add(attrMovable);
	}
	return p;
    }

    @Override
    public final void loadAttribute(AttributeKey id, Value value) throws LoadException, UnsupportedAttributeException{

	// update() runs before every attribute is handled, including those passed on to the parent.
	update();

    switch (id.getId()) {
        // The stored name is matched against dashNames and its index is kept as the dash style; an
        // unknown name leaves the dash style as it was. getAttributeValue maps the index back to
        // the name.
        case 323: {
            String ds = value.asString();
            for (int i = 0; i < LineElement.dashNames.length; i++) {
                String dname = LineElement.dashNames[i];
                if (dname.equals(ds)) {
                    appearance.setDashStyle(i);
                    break;
                }
            }
            return;
        }
        default:
            super.loadAttribute(id, value);
    }
}

    @Override
    public final Object getAttributeValue(AttributeKey id, CoordinateFormat format) throws UnsupportedAttributeException{

	switch(id.getId()){
            case 323: return LineElement.dashNames[appearance.getDashStyle()];

            default:
                return super.getAttributeValue(id, format);
	}
    }

    @Override
    public final boolean isLabelOnly(){
        // Any nonzero bit in the curve's flags makes the element label-only.
        return coords.flags != 0;
    }
    
    @Override
    public final boolean isTraceable(){
	// marked becomes true only on the first call after movement stops. For example, a call that
	// sees movement sets lociRender, and the next call that sees none sets marked if opacity is
	// above 0.01.
	boolean moved = coords.hasChanged();
	marked = lociRender && !moved && appearance.getOpacity() > 0.01f;
        lociRender = moved;
        return moved;
    }
    
    @Override
    public final void addListener(ElementCollector getter){
	// The curve itself is added to and removed from the collector alongside the element.
	super.addListener(getter);
	getter.add(coords);
    }
    
    @Override
    public final void removeListener(ElementCollector getter){
	super.removeListener(getter);
	getter.remove(coords);
    }
    
    @Override
    public String setAppearance(Complex thick, Complex dash, Complex r, Complex frame, Complex d, Complex textsize, BooleanValue fillc, BooleanValue textc){

	// In verbose mode the frame argument is replaced by Complex.DEFAULT before it reaches the
	// parent.
	return super.setAppearance(thick, dash, r, Dispatcher.verbose ? Complex.DEFAULT : frame, d, textsize,
	fillc, textc);
    }

    @Override
    public boolean isCompatibleWith(PGElement element){
	// Locus curves decide compatibility themselves; otherwise only another element of exactly this
	// class with an equal curve is compatible.
	if(element instanceof LocusCurve) {
	    return element.isCompatibleWith(this);
	}
	if(element.getClass() == this.getClass() && ((ComplexPoint)element).coords.isEqual(coords)){
	    return true;
	} else {
	    return false;
	}
    }
    
    @Override
    public boolean canAttachTo(PGElement en){
	Complex T = new Complex();
	if(en instanceof PointElement){
	    // Evaluates the curve at the point's position; a zero result means the point lies on the
	    // curve, which is the only case where attaching is allowed.
	    T.evaluate(coords, ((PointElement)en).position);
	    return T.isZero();
	}
	return false;
    }


    
    @Override
    public String getSuffix(CoordinateFormat f){
	// Suppressed coordinates print as a single underscore; otherwise Euclidean text is used only
	// when the Euclidean geometry uses its metric.
	if(coordsSuppressed){
	    return "_";
	}
	
	StringBuffer sb = new StringBuffer(80);
	if(euclideanMetric)
	f.appendEuclidean(sb, coords);
	else
	f.appendProjective(sb, coords);

	return sb.toString();
    }

    public boolean conicMode;
    public boolean euclideanMetric;
    public boolean hyperbolicMetric;
    public boolean ellipticMetric;
    public boolean euclidean;
    static {
	AttributeKey c = LineElement.lineScale;
    }
    
    public final void setGeometry(ConstructionContext geo){
	// Each flag is recomputed from the context's type; euclideanMetric also needs usesMetric to
	// return true.
	euclideanMetric = (geo instanceof Euclidean) && ((Euclidean)geo).usesMetric();
	hyperbolicMetric = geo instanceof Hyperbolic;
	ellipticMetric = geo instanceof Elliptic;
	euclidean = geo instanceof Euclidean;
    }

    @Override
    public final String getTypeCode(){
	return "C"; 
    }

    public final void fillPosition(Vec p){


	// conicMode takes the position from the algorithm cast to ConicParabolaPL, so the algorithm
	// must be of that type whenever the flag is set.
	if(conicMode) {
	    p.assign(((ConicParabolaPL)algorithm).getPosition()).normalize();
	    return;
	}

	if(euclideanMetric || hyperbolicMetric || ellipticMetric) {
	    // With a metric but no geometry helper, the plain normalized center is used; with a
	    // helper, its getCenter fills p without the normalize that the other branches apply.
	    if(algorithm.getGeometryHelper() == null) {
		p.setToCenter(coords).normalize();
                return;
	    }

	    algorithm.getGeometryHelper().getCenter(coords, p);

	} else {
	    p.setToCenter(coords).normalize();
	}
    }

    @Override
    public BasePort createRenderer(PortHandler handler){
	return handler.create(this);
    }
    
    private ConicCurve scratch = new ConicCurve();
    // Copy of coords in the algorithm's frame with the entries c, d, g, h, k, l, o and p negated.
    private ConicCurve negatedMatrix(){
        // The transformation, when present, is applied to the copy before negating, so coords
        // itself is left unchanged; scratch is overwritten by every call.
        scratch.assign(coords);
        if(algorithm.getTransformation() != null) {
            algorithm.getTransformation().apply(scratch);
        }

        scratch.c = -scratch.c;
        scratch.d = -scratch.d;
        scratch.g = -scratch.g;
        scratch.h = -scratch.h;
        scratch.k = -scratch.k;
        scratch.l = -scratch.l;
        scratch.o = -scratch.o;
        scratch.p = -scratch.p;

        return scratch;
    }
    
    @Override
    public final int getAttributeCode(String n) {
        // These codes are the ids handled in fillFormulaValue and setAttributeValue; center and
        // matrix have no setter case and go to the parent when set.
        if(n.equals("size")) return 27;
        if(n.equals("radius")) return 5;
        if(n.equals("matrix")) return 18;

        if(n.equals("center")) return 11;

	return super.getAttributeCode(n);
    }
    
    @Override
    public final void fillFormulaValue(int id, FormulaContext v){
        switch(id){
        case 5:
            // Euclidean radius comes from the helper applied to the negated matrix. Hyperbolic and
            // elliptic radius is the helper's distance from a point on the curve to its center,
            // and is used only when the helper is the matching shared context. Any other case
            // falls to the parent.
            if(euclidean && algorithm.getGeometryHelper() != null){
                v.result = v.createComplex();
                Complex c = (Complex) v.result;
                {
                    scratch.assign(negatedMatrix());
                    algorithm.getGeometryHelper().computeRadius(scratch, c);
                    c.normalizeRadius();
                }
                return;
            } else if( (hyperbolicMetric && algorithm.getGeometryHelper() == ConstructionContext.HYPERBOLIC) || (ellipticMetric && algorithm.getGeometryHelper() == ConstructionContext.ELLIPTIC)) {
                v.result = v.createComplex();

                Vec picker = new Vec(0,0,0); picker.setToPointOn(coords);
                Vec center = new Vec(0,0,0);
                algorithm.getGeometryHelper().getCenter(coords, center);
                algorithm.getGeometryHelper().distance(picker, center, (Complex)v.result);
                ((Complex)v.result).normalizeDistance();
                return;
            }
            super.fillFormulaValue(id, v);
            return;
	case 18:
	    scratch.assign(negatedMatrix());
	    v.result = scratch.toValue();
	    return;
        case 11:
            Vec center;
            {
                center = new Vec(0,0,0);
                Vec2 res = new Vec2();
                scratch.assign(negatedMatrix());
                // The center is always computed with the STANDARD context on the negated,
                // transformed matrix, then dehomogenized before its x and y are packed.
                ConstructionContext.STANDARD.computeCenter(scratch, center);
                center.dehomogenize();
                if( algorithm.getTransformation() == null) {
                    res.set(center.xRe, center.xIm, center.yRe, center.yIm);
                } else {
                    res.set(center.xRe, center.xIm, center.yRe, center.yIm);
                }
                v.result = res.toValue();
            }
            return;
            
        case 27:
            v.result = v.createComplex();
            ((Complex)v.result).set((double) appearance.getSize());
	    return;
	default: 
	    super.fillFormulaValue(id, v);
        }    
    }

    private Vec tmpVec = new Vec(0,0,0);

    @Override
    public final void setAttributeValue(int id, MathValue e, Construction c){
        switch(id) {
        case 5:
            // Only a complex value on a CircleByRadius element is applied; any other value is
            // ignored without error.
            if(e != null && algorithm instanceof CircleByRadius && e.getKind() == MathValue.COMPLEX) {
                Complex ne = (Complex)e;
                
                if(algorithm.getTransformation() == null) {
                    fillPosition(tmpVec);
                    tmpVec.dehomogenize();
                    // The new radius point is the center shifted along x by the value: center (2,
                    // 3) and radius 5 give (7, 3), and the imaginary part of the value goes to the
                    // imaginary x part.
                    tmpVec.set(tmpVec.xRe + ne.re, tmpVec.xIm + ne.im, tmpVec.yRe, tmpVec.yIm, tmpVec.zRe, tmpVec.zIm);
                } else {
                    // With a transformation, the center is found in the transformed frame, shifted
                    // there, and mapped back with applyInverse before the move.
                    scratch.assign(negatedMatrix());
                    ConstructionContext.STANDARD.computeCenter(scratch, tmpVec);
                    tmpVec.dehomogenize();
                    tmpVec.set(tmpVec.xRe + ne.re, tmpVec.xIm + ne.im, tmpVec.yRe, tmpVec.yIm, tmpVec.zRe, tmpVec.zIm);
                    algorithm.getTransformation().applyInverse(tmpVec);
                }
                tmpVec.normalize();
                c.moveElement(this, tmpVec);
            }
            return;
            
	case 27:
            if(e.getKind() == MathValue.COMPLEX) {
                double dsiz = ((Complex)e).re;
                // The value is truncated and then clamped to 0..20: 25.7 becomes 20, -3.2 becomes
                // 0 and 4.9 becomes 4.
                int siz = (int )dsiz;
                siz = Math.max(siz, 0);
                siz = Math.min(siz, 20);
                appearance.setSize(siz);
            }
	    return;
        default: 
            super.setAttributeValue(id, e, c);
        }
    }

    /** coords under the names the steps read it by: the same object. */
    public ConicCurve matrix = coords, curve = coords, conic = coords;

    /** set by Transform on the image of a parabola; unlike conicMode it does not tie the position to ConicParabolaPL. */
    public boolean parabola;

    /**
     * All three setters forward to setGeometry, so each one recomputes every metric flag.
     */
    public final void setGeometryHelper(ConstructionContext geo) { setGeometry(geo); }

    public final void setContext(ConstructionContext geo) { setGeometry(geo); }

    public final void setSpace(ConstructionContext geo) { setGeometry(geo); }

    /**
     * Fills p exactly as fillPosition does, including the conicMode case.
     */
    public final void getCenter(Vec p) { fillPosition(p); }
}
