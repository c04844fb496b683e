/*
 * Transforms a point with two matrices built from the entries of u and v. Each matrix is applied
 * to its own copy of the point, the two results are combined, and the y components are scaled by
 * w. When the owner has a camera, this happens in the camera's local coordinates and the result is
 * mapped back. matrixA and matrixB change only in initMatrices, which refresh calls, so transform
 * uses the values from the last such call.
 */
package de.telnetec.geometry;

import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

public class TransformElement extends TransformBase {


    /**
     * Scratch vectors reused by every call: transform returns result itself, so the next call
     * overwrites what a caller holds unless it copies it.
     */
    Vec result = new Vec(0.0, 0.0, 0.0);
    Vec tmpPoint1 = new Vec(0.0, 0.0, 0.0);
    Vec tmpPoint2 = new Vec(0.0, 0.0, 0.0);

    public TransformElement(Dispatcher dispatcher) {
	super(dispatcher);
    }

    public void initMatrices() {
	matrixA.setMatrix(-v.c, -v.d, u.c, u.d, -v.i, -v.j, u.c, u.d, v.c, v.d,
			   u.i, u.j, v.a, v.b, -u.a, -u.b, v.g, v.h);
	matrixB.setMatrix(-u.c, -u.d, -v.c, -v.d, -u.i, -u.j, -v.c, -v.d, u.c, u.d,
			   -v.i, -v.j, u.a, u.b, v.a, v.b, u.g, u.h);

	// Both matrices are normalized right after being filled.
	matrixA.normalize();
	matrixB.normalize();
    }

    public Vec transformViaCamera(Vec z) {


	tmpPoint1.set(z);
	// Converts the copy into camera-local coordinates; tmpPoint2 is filled from the converted
	// value, so both matrices see the same local point.
	owner.getCamera().toLocal(tmpPoint1);

	tmpPoint2.set(tmpPoint1);

	tmpPoint1.applyMatrix(matrixA);
	tmpPoint2.applyMatrix(matrixB);

	result.combine(tmpPoint1, tmpPoint2);

	// Only the two y parts are scaled, by w cast to double; x and z stay as combined.
	result.yRe *= (double) w;
	result.yIm *= (double) w;

	owner.getCamera().toGlobal(result);

	return result;
    }

    @Override
    public Vec transform(Vec z) {

	if (owner != null && owner.getCamera() != null) {

	    return transformViaCamera(z);
	}

	tmpPoint1.set(z);
	tmpPoint2.set(z);
	tmpPoint1.applyMatrix(matrixA);
	tmpPoint2.applyMatrix(matrixB);
	result.combine(tmpPoint1, tmpPoint2);
	result.yRe *= (double) w;
	result.yIm *= (double) w;
	return result;
    }

    @Override
    public boolean isVisible() {

	// Visible only when both u and v have a nonzero norm.
	return v.norm() != 0 && u.norm() != 0;
    }

    @Override
    public void addListener(ElementCollector context){
	super.addListener(context);
	// Besides the parent's registration, both matrices and u and v go into the collector;
	// removeListener takes the same four out.
	context.register(matrixA);
	context.register(matrixB);
	context.register(v);
	context.register(u);
    }

    @Override
    public void removeListener(ElementCollector context){ 
	super.removeListener(context);
	context.unregister(matrixA);
	context.unregister(matrixB);
	context.unregister(v);
	context.unregister(u);
    }

    @Override
    public BasePort createRenderer(PortHandler visitor) {
	return visitor.visit(this);
    }

    /** Recomputes the two matrices from u and v (see initMatrices). */
    public void refresh() {
	initMatrices();
    }
}
