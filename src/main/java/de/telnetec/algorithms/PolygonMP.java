/*
 * Makes a polygon from two parent points: each vertex is the previous one transformed by
 * stepMatrix, and each edge is a LineSegment through vertices i and i+rotationStep. stepMatrix
 * comes from a TrRotationPNumb built from the first parent and the angle value 2π/getSides(), or,
 * when secondary points are set, from two matrices computeArc derives from two parent lines. The
 * mode flag must be chosen by matchesDefinition or setSecondPointSet before setElements runs,
 * because it decides how many parents are read. createElements sizes every array from getSides()
 * before recompute fills them. Subclasses fix the side count.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.IconHandle;
import de.telnetec.ports.Dispatcher;

public class PolygonMP extends AbstractAlgorithm
implements Constructible, Definable, EndpointSource
{
    public Vec centerVec;
    public Vec startVec;

    /**
     * Slot 0 is pointed at startVec (the second parent) in recompute; the other slots are the
     * output points' own coordinates.
     */
    public Vec[] vertexVecs;

    /**
     * Each slot is the coordinate vector of the matching arc output.
     */
    public Vec[] edgeMidVecs;
    public LineSegment[] arcs;
    public PointElement startPoint;
    public PointElement secondPoint;

    TrRotationPNumb rotation = new TrRotationPNumb();

    public Vec getStartVec() {
	return Vec.ZERO;
    }
    public Vec getEndVec() {
	return Vec.ZERO;
    }
    /**
     * Always true, so PointOnLine treats lines from this algorithm as having endpoints and
     * projects dragged points onto them.
     */
    public boolean hasEndpoints() {
	return true;
    }
    public Complex angleSum = new Complex();

    public Complex getAngleSum() {
	return angleSum;
    }


    ConicElement conicElement;
    Vec endVertexVec = new Vec(0, 0, 0);
    /**
     * Chooses the four-parent layout and the computeArc step; matchesDefinition can set it but
     * never clears it.
     */
    boolean hasSecondaryPoints;
    Vec firstLineVec;
    Vec secondLineVec;

    /**
     * Subclasses override getSides and getRotationStep, so code reads these through the getters
     * rather than the fields.
     */
    int sides = 5;
    int rotationStep = 1;

    /**
     * Scratch vectors for computeArc, reused on each call.
     */
    Vec sVec = new Vec(0.0, 0.0, 0.0);
    Vec tVec = new Vec(0.0, 0.0, 0.0);
    Vec uVec = new Vec(0.0, 0.0, 0.0);
    Vec vVec = new Vec(0.0, 0.0, 0.0);
    Vec wVec = new Vec(0.0, 0.0, 0.0);
    Vec xVec = new Vec(0.0, 0.0, 0.0);
    Vec yVec = new Vec(0.0, 0.0, 0.0);
    Vec zVec = new Vec(0.0, 0.0, 0.0);
    Vec aVec = new Vec(0.0, 0.0, 0.0);
    Vec bVec = new Vec(0.0, 0.0, 0.0);
    Vec cVec = new Vec(0.0, 0.0, 0.0);
    Vec dVec = new Vec(0.0, 0.0, 0.0);
    ConicCurve arcConic = new ConicCurve();
    private Vec     tmpVec    = new Vec(0,0,0);
    private ConicCurve  tmpConic  = new ConicCurve();
    ConicCurve leftMatrix = new ConicCurve();
    ConicCurve rightMatrix = new ConicCurve();

    ConicCurve nTransform = new ConicCurve();
    ConicCurve nResult = new ConicCurve();

    ConicCurve oTransform = new ConicCurve();
    ConicCurve oResult = new ConicCurve();

    ConicCurve tmpMatrix = new ConicCurve();
    ConicCurve stepMatrix = new ConicCurve();

    public int getArity() {
	return 0;
    }

    public IconHandle getTransform(){
	return UnhiddenElementFilter.getInstance();
    }

    public int sidesForAngle(double ang){
	return 0;
    }

    /** the same as sidesForAngle, under the name the larger polygons implement. */
    public int sideCountFor(double s){
	return sidesForAngle(s);
    }

    /** the same as angleForSides, under the name the larger polygons implement. */
    public double coefficientFor(int n){
	return angleForSides(n);
    }

    public double angleForSides(int nSides){
	return 0;
    }

    public boolean usesArcs(){
	return false;
    }

    @Override
    public void initFromCreator(ConstructionContext context) {
	// The rotation is initialized before the superclass.
	rotation.initFromCreator(context);
	super.initFromCreator(context);
    }

    public void recompute() {

	//without secondary points the step matrix comes from the rotation
	if (!hasSecondaryPoints){


	    // Recomputed each time, so the step follows the parents when they move.
	    rotation.recompute();
	    conicElement = (ConicElement)rotation.elements[0];

	    stepMatrix.assign(conicElement.getMatrix());
	}else{
	    updateSecondPoint();
	}

	// Re-aliased on each pass, so vertex 0 always tracks the second parent.
	vertexVecs[0]=startVec;
	// Example with 3 sides: v1 = S·v0 and v2 = S·v1, where S is stepMatrix.
	for (int i = 1; i < vertexVecs.length; ++i) {
	    Vec v = vertexVecs[i];
	    v
		.assign(vertexVecs[i-1])
		.transform(stepMatrix)
		.setImaginary(centerVec.flags | startVec.flags);
	}

	for (int i = 0; i < edgeMidVecs.length; ++i) {
	    Vec v = edgeMidVecs[i];
	    // The modulo wraps the last edge: with 3 sides and step 1, i=2 gives vertices 2 and 0.
	    int ii = i%getSides();
	    int jj = (i+getRotationStep())%getSides();
	    v.cross(
		vertexVecs[ii],
		vertexVecs[jj]
		);
	    v.setImaginary(
		centerVec.flags
		| startVec.flags
		);
	    // The arc endpoints become references to vertex vectors, replacing the vectors allocated
	    // in createElements.
	    arcs[i].startPoint = vertexVecs[ii];
	    arcs[i].endPoint = vertexVecs[jj];


	    if (!(geometryHelper instanceof Euclidean)) {

		endVertexVec.assign(vertexVecs[jj]).dehomogenize();

		geometryHelper.perpendicular(v, centerVec, arcs[i].line);
		arcs[i].line.crossWith(v);
		arcs[i].line.normalize();

		// In the end the line slot holds the normalized sum of the two dehomogenized endpoints.
		arcs[i].line.assign(vertexVecs[ii]).dehomogenize().add(endVertexVec).normalize();

	    } else {
		((Euclidean)geometryHelper).middleOf(arcs[i].startPoint, arcs[i].endPoint, arcs[i].line);
		arcs[i].line.normalize();
	    }
	}
	// The angle between edge lines rotationStep and 0, as a fraction of a full turn: π/2 gives
	// 0.25 before wrap.
	geometryHelper.angle(edgeMidVecs[getRotationStep()], edgeMidVecs[0], angleSum);
	angleSum.divide((2*Math.PI)).wrap();
    }

    public boolean isSecondPointSet(){
	return hasSecondaryPoints;
    }

    public void setSecondPointSet(boolean secondPoint){
	this.hasSecondaryPoints = secondPoint;
    }

    @Override
    public void setElements(PGElement[] p) {
        super.setElements(p);
	// Parents 0 and 1 must be points, and in the secondary mode parents 2 and 3 lines; a failure
	// prints every parent and the stack trace.
	try {
	    startPoint      = (PointElement)parents[0];
	    secondPoint     = (PointElement)parents[1];
	    centerVec=((PointElement)parents[0]).coords;
	    startVec=((PointElement)parents[1]).coords;
	    if(isSecondPointSet()){
		firstLineVec = ((LineElement)parents[2]).coords;
		secondLineVec = ((LineElement)parents[3]).coords;
	    }else{
		ComplexValue circle=new ComplexValue(((PointElement)parents[0]).canvas);
		// Example: with getSides() of 4 the value is π/2.
		circle.value =
		    new Complex((2*Math.PI)/this.getSides());
		rotation.setElements(new PGElement[] {
		    startPoint,
		    circle
		});
		rotation.initFromCreator(((PointElement)parents[0]).canvas);
	    }
	} catch (Exception e) {
	    for (int k=0; k<parents.length; k++) {
		System.out.println("pgElement = " + parents[k]);
	    }
	    e.printStackTrace();
	}
    }

    public int getSides(){
	return sides;
    }

    public int getRotationStep(){
	return rotationStep;
    }

    public void setSides(int nSides){
	this.sides = nSides;
    }

    public PGElement[] createElements(Dispatcher kernel) {

	// There are sides-1 vertex points, since vertex 0 is a parent, followed by sides segments; 3
	// sides give points 0 and 1 and segments 2 to 4.
	elements = new PGElement[2*getSides()-1];

	vertexVecs = new Vec[getSides()];

	edgeMidVecs = new Vec[getSides()];
	arcs = new LineSegment[getSides()];

	for(int i=0; i < getSides()-1; i++) {
	    //creating the vertices; vertexVecs[0] is set to startVec
	    //in recompute
	    elements[i]=new PointElement(kernel);
	    vertexVecs[i+1] = ((PointElement)elements[i]).coords;
	    elements[i].algorithm = this;
	}

        for(int i=0; i < getSides(); i++){
            //creating the arcs
            int ii = getSides()-1 + i;
	    elements[ii] =
                new LineSegment(kernel);
	    edgeMidVecs[i] =
		((LineSegment)elements[ii]).coords;
	    arcs[i] =
		(LineSegment)elements[ii];
	    arcs[i].line = new Vec(0.0, 0.0,0.0);
	    arcs[i].startPoint = new Vec(0.0, 0.0,0.0);
	    arcs[i].endPoint = new Vec(0.0, 0.0,0.0);

	    elements[ii].algorithm = this;
        }

        return elements;
    }

    public int classifyDefinition(ElementSet es) {
        // More than two points gives 0 and exactly one gives 1; two points, or none, give 2.
        if (es.countPoints()>2) {
            return 0;
        }
	if (es.countPoints()==1) {
	    return 1;
	}
	return 2;
    }

    public void createFromDefinition(ElementSet p) {
	// The flag must already match the set, for example as set by matchesDefinition, or the parents
	// are read wrongly.
	if(isSecondPointSet()){
	    setElements(new PGElement[] {
		p.getPoint(0), p.getPoint(1), p.getLine(0), p.getLine(1)
	    });
	}else{
	    setElements(new PGElement[] {
		p.getPoint(0), p.getPoint(1)
	    });
	}
    }

    public boolean matchesDefinition(ElementSet p) {
	if (p.countPoints()==2 && p.countLines()==2) {
	    hasSecondaryPoints = true;
	    return true;
	}
	if (p.countPoints()==2 ) {
	    return true;
	}
	return false;
    }

    protected void computeRotation(Vec point1a, Vec point2a,
				   Vec point1b, Vec point2b,
				   ConicCurve result) {
	//computes the transformation given by the four points into result
	tmpConic.setColumns(point1a, point2a, point1b);
	// Inverts the matrix whose columns are the first three points, maps the fourth into those
	// columns, and multiplies by the inverse of that diagonal, which scales each column by the
	// fourth point's coefficient.
	result.setInverse(tmpConic);
	tmpVec.assign(point2b).transform(result);
	tmpConic.setDiagonal(tmpVec);
	tmpConic.setInverse(tmpConic);
	result.multiply(tmpConic);
	result.normalize();
    }

    public void computeArc(Vec point1, ConicCurve result1, ConicCurve result2) {

	// The two scratch vectors are reset and crossed with point1 to give sVec and tVec; their
	// normalized sum aVec is the point through which the perpendicular dVec is dropped.
	bVec.reset();
	cVec.reset();
	sVec.cross(point1, bVec).dehomogenize();
	tVec.cross(point1, cVec).dehomogenize();
	aVec.assign(sVec).add(tVec).normalize();
	xVec.assign(tVec);
	wVec.assign(sVec);

	geometryHelper.perpendicular(point1, aVec, dVec);

	geometryHelper.circleThrough(aVec, tVec, arcConic);
	arcConic.normalize();

	//intersect the conic with the line dVec
	arcConic.intersectLine(dVec, uVec, yVec);

	//normalize both points
	uVec.normalize();
	yVec.normalize();

	vVec.assign(yVec);
	zVec.assign(uVec);

	computeRotation(sVec, tVec, uVec, vVec, leftMatrix);
	computeRotation(wVec, xVec, yVec, zVec, rightMatrix);

	// result1 is leftMatrix times the inverse transpose of rightMatrix, and result2 is the inverse
	// of result1.
	rightMatrix.setInverse(rightMatrix).transpose();
	result1.assign(leftMatrix);
	result1.normalize();
	result1.multiply(rightMatrix).normalize();
	result2.setInverse(result1).normalize();
    }

    public void updateSecondPoint(){
	computeArc(firstLineVec, nTransform, nResult);
	computeArc(secondLineVec, oTransform, oResult);
	// The step applies the first line's transform, then the second's.
	stepMatrix.assign(oTransform).multiply(nTransform);
	stepMatrix.normalize();
    }

    /** same as setSecondPointSet (the 002 modes' name) */
    public void setFromPoints(boolean secondPoint){
	setSecondPointSet(secondPoint);
    }
}
