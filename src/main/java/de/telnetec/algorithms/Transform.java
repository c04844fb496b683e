/*
 * Maps a point, line, conic, arc, handle or conic arc through its first input. That input is
 * either a conic element, which supplies point and line matrices, or a transformation element,
 * which supplies its own apply. setElements (or setFirstElement and setSecondElement) fixes the
 * inputs and classifies them into elementKind and transformKind. createElements then builds an
 * output of the matching type, and recompute fills it on each change. Under a conic element the
 * outputs come from matrix products; under a transformation element points are mapped directly and
 * curves are rebuilt through computeReflection.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 Applies a transformation element to a point, line, conic or arc.
*/
public class Transform extends AbstractAlgorithm implements Definable, EndpointSource {
	
	/**
	 * Read from a conic-element first input in setElements or setFirstElement: pointMatrix maps
	 * points, and lineMatrix maps lines and conics.
	 */
	ConicCurve pointMatrix, lineMatrix;
	ConicCurve transformMatrix, inverseMatrix;

	/**
	 * Three points sampled on the source line or conic; recompute overwrites them on each call
	 * that uses them.
	 */
	Vec sourcePtA = new Vec(0, 0, 0), sourcePtB = new Vec(0, 0, 0), sourcePtC = new Vec(0, 0, 0);
	/**
	 * The images of those samples under the transformation element, which are handed to
	 * computeReflection.
	 */
	Vec resultPtA = new Vec(0, 0, 0), resultPtB  = new Vec(0, 0, 0), resultPtC  = new Vec(0, 0, 0);

	/**
	 * The element being mapped; it is set to input[1] once the first input has been classified.
	 */
	PGElement secondElement;
	
	/**
	 * Kind codes set by classify and matchesDefinition. A value of -1 means not yet classified,
	 * which makes recompute and createElements classify first.
	 */
	int elementKind = -1;
	int transformKind = -1;
	
	// implements EndpointSource
	public boolean hasEndpoints() {
		// Only handles (kind 4) report endpoints; a conic arc (kind 5) does not.
		if (elementKind == 4)
			return true;
		return false;
	}
	public Vec getStartVec() {
		// Under a transformation element a handle's output is an ArrowElement, so start and end
		// come from it; under a conic element the output is a LineSegment.
		if (elementKind == 4 && transformKind == 2)
			return ((ArrowElement)output[0]).start;
		if (elementKind == 4) 
			return ((LineSegment)output[0]).startPoint;
		return Vec.ZERO;
	}
	public Vec getEndVec() {
		if (elementKind == 4 && transformKind == 2)
			return ((ArrowElement)output[0]).end;
		if (elementKind == 4) 
			return ((LineSegment)output[0]).endPoint;
		return Vec.ZERO;
	}
	
	void classify(PGElement el) {
		// The tests run in order and a later match overwrites an earlier one, so an element
		// passing several instanceof tests gets the last matching code. An element matching none
		// leaves the field unchanged.
		if (el instanceof PointElement) elementKind = 0;
		if (el instanceof LineElement) elementKind = 1;
		if (el instanceof ComplexPoint) elementKind = 2;
		if (el instanceof Polygon2) elementKind = 3;
		if (el instanceof LineSegment) elementKind = 4;
		if (el instanceof ArrowElement) elementKind = 5;
		
		// The same rule holds here: ConicElement is tested last, so it wins over TransformElement.
		if (el instanceof TransformElement) transformKind = 2;
		if (el instanceof ConicElement) transformKind = 1;
	}
	
	/**
	 * Scratch objects for computeReflection and recompute. They are reused across calls instead of
	 * being created per computation, so every call on this instance shares them.
	 */
	Vec reflectRow0 = new Vec(0, 0, 0);
	Vec reflectRow1 = new Vec(0, 0, 0);
	
	Vec reflectRow2 = new Vec(0, 0, 0);
	Vec reflectRow3 = new Vec(0, 0, 0);
	Complex lambdaS = new Complex();
	Complex lambdaT = new Complex();
	ConicCurve normalU = new ConicCurve();
	Vec dirV = new Vec(0, 0, 0);
	Vec dirW = new Vec(0, 0, 0);
	ConicCurve resultX = new ConicCurve();
	
	Vec tmpY = new Vec(0, 0, 0);
	Vec tmpZ = new Vec(0, 0, 0);
		
	ConicCurve resultA = new ConicCurve();
	
	/**
	 * Builds the conic through A, B, C and the two fixed vectors set into reflectRow0 and
	 * reflectRow1. The line pairs (BC, A·reflectRow0) and (AB, C·reflectRow0) both pass through A,
	 * B, C and reflectRow0, so any weighted sum of them does too. The weights are then chosen so
	 * that the sum also vanishes at reflectRow1.
	 */
	public void computeReflection(Vec A, Vec B, Vec C, ConicCurve resultA) {
		reflectRow0.set(0, 1, 1, 0, 0, 0);
		reflectRow1.set(0, -1.0, 1, 0, 0, 0);
		
		tmpZ.cross(B, C);
		tmpY.cross(A, reflectRow0);
		resultX.setLinePair(tmpZ, tmpY);
		
		dirV.cross(A, B);
		dirW.cross(C, reflectRow0);
		normalU.setLinePair(dirV, dirW);

		// lambdaS is minus the value of normalU at reflectRow1, and lambdaT is the value of
		// resultX there. With those values at 3 and 2, the sum is resultX·(-3) + normalU·2, whose
		// value at reflectRow1 is 2·(-3) + 3·2 = 0.
		reflectRow3.assign(reflectRow1);
		reflectRow3.multiply(normalU);
		lambdaS.dot(reflectRow1, reflectRow3);
		lambdaS.negate();

		reflectRow2.assign(reflectRow1);
		reflectRow2.multiply(resultX);
		lambdaT.dot(reflectRow1, reflectRow2);

		resultX.scale(lambdaS);
		normalU.scale(lambdaT);
		resultX.add(normalU);
		resultX.normalize();
		
		// resultA here is the caller's matrix, since the parameter hides the field of the same
		// name; the result is copied into it and rescaled.
		resultA.assign(resultX);
		resultA.rescale();
	}
	
	public void recompute() {
		// When no kind has been set yet, the output's own type decides it.
		if (elementKind == -1) 
			classify(output[0]);
		
		// Conic element: each source value is copied, mapped by the matching matrix and
		// normalized. A transformKind other than 1 or 2 leaves the output untouched.
		if (transformKind == 1) {

			switch (elementKind) {
			case 0: // point
				((PointElement)output[0]).coords
					.assign(((PointElement)secondElement).coords)
					.transform(pointMatrix)
					.normalize();
				break;
			case 1: // line
				((LineElement)output[0]).coords
					.assign(((LineElement)secondElement).coords)
					.transform(lineMatrix)
					.normalize();
				break;
			// A conic matrix C maps to Lᵀ·C·L, with L the line matrix, and is rescaled after each
			// product.
			case 2: // conic
				((ComplexPoint)output[0]).matrix
					.assign(lineMatrix)
					.transpose()
					.rescale();
				
				((ComplexPoint)output[0]).matrix
					.multiply(((ComplexPoint)secondElement).matrix)
					.rescale();
				((ComplexPoint)output[0]).matrix
					.multiply(lineMatrix)
					.rescale();
				break;
			case 3: // arc
				{
					// The output and source point lists are walked by the same index, so they must
					// be of equal size; createElements builds the output with one point per source
					// point.
					Vector points1 = ((Polygon2)output[0]).points;
					Vector points2 = ((Polygon2)input[1]).points;

					for (int i = 0; i < points1.size(); i++) {
						((PointElement)points1.elementAt(i)).coords
							.assign(((PointElement)points2.elementAt(i)).coords)
							.transform(pointMatrix)
							.normalize();
					}
				}

				break;
			// The supporting line goes through lineMatrix, while the start point, the end point
			// and the line field go through pointMatrix.
			case 4: // handle
					((LineSegment)output[0]).coords
						.assign(((LineSegment)secondElement).coords)
						.transform(lineMatrix)
						.normalize();
					((LineSegment)output[0]).startPoint
						.assign(((LineSegment)secondElement).startPoint)
						.transform(pointMatrix)
						.normalize();
					((LineSegment)output[0]).endPoint
						.assign(((LineSegment)secondElement).endPoint)
						.transform(pointMatrix)
						.normalize();
					((LineSegment)output[0]).line
						.assign(((LineSegment)secondElement).line)
						.transform(pointMatrix)
						.normalize();
				break;
			// As in the conic case, followed by the start, middle and end points mapped as points.
			case 5: // conic arc
				((ComplexPoint)output[0]).matrix
					.assign(lineMatrix)
					.transpose();
				
				((ComplexPoint)output[0]).matrix
					.multiply(((ComplexPoint)secondElement).matrix)
					.multiply(lineMatrix)
					.rescale();
				
				((ArrowElement)output[0]).start
					.assign(((ArrowElement)secondElement).start)
					.transform(pointMatrix)
					.normalize();
				((ArrowElement)output[0]).middle
					.assign(((ArrowElement)secondElement).middle)
					.transform(pointMatrix)
					.normalize();
				((ArrowElement)output[0]).end
					.assign(((ArrowElement)secondElement).end)
					.transform(pointMatrix)
					.normalize();
				break;
				
			}
		} else
		if (transformKind == 2) {
			// Points and the points of an arc are mapped directly. Lines, conics, handles and conic
			// arcs are rebuilt as the conic through three mapped points and the two fixed vectors
			// of computeReflection.
			switch (elementKind) {
			case 0: // point
				((PointElement)output[0]).coords
					.assign(((TransformElement)input[0]).apply(((PointElement)secondElement).coords))
					.normalize();
				break;
				
			// A line becomes a conic: three points sampled on it are mapped and passed to
			// computeReflection. createElements makes a ComplexPoint output for this case to
			// match.
			case 1: // line
				sourcePtA.pointOnLine(((LineElement)secondElement).coords);
				sourcePtB.pointOnLine(((LineElement)secondElement).coords);
				sourcePtC.pointOnLine(((LineElement)secondElement).coords);

				resultPtA.assign(((TransformElement)input[0]).apply(sourcePtA)).normalize();
				resultPtB.assign(((TransformElement)input[0]).apply(sourcePtB)).normalize();
				resultPtC.assign(((TransformElement)input[0]).apply(sourcePtC)).normalize();

				computeReflection(resultPtA, resultPtB, resultPtC, resultA);

				((ComplexPoint)output[0]).matrix
					.assign(resultA)
					.rescale();
				break;
			case 2: // conic
				// The same as the line case, with the points sampled by pointOnConic.
				sourcePtA.pointOnConic(((ComplexPoint)secondElement).matrix);
				sourcePtB.pointOnConic(((ComplexPoint)secondElement).matrix);
				sourcePtC.pointOnConic(((ComplexPoint)secondElement).matrix);

				resultPtA.assign(((TransformElement)input[0]).apply(sourcePtA)).normalize();
				resultPtB.assign(((TransformElement)input[0]).apply(sourcePtB)).normalize();
				resultPtC.assign(((TransformElement)input[0]).apply(sourcePtC)).normalize();

				computeReflection(resultPtA, resultPtB, resultPtC, resultA);

				((ComplexPoint)output[0]).matrix
					.assign(resultA)
					.rescale();
				break;
			case 3: // arc
				{
					Vector points1 = ((Polygon2)output[0]).points;
					Vector points2 = ((Polygon2)secondElement).points;

					for (int i = 0; i < points1.size(); i++) {
						((PointElement)points1.elementAt(i)).coords
							.assign(((TransformElement)input[0]).apply(((PointElement)points2.elementAt(i)).coords))
							.normalize();
					}
				}
				break;
			// The handle's start point, line and end point become the start, middle and end of an
			// ArrowElement output, and the conic through them is stored in its matrix.
			case 4: // handle
				((ArrowElement)output[0]).start
					.assign(((TransformElement)input[0]).apply(((LineSegment)secondElement).startPoint))
					.normalize();
				((ArrowElement)output[0]).middle
					.assign(((TransformElement)input[0]).apply(((LineSegment)secondElement).line))
					.normalize();
				((ArrowElement)output[0]).end
					.assign(((TransformElement)input[0]).apply(((LineSegment)secondElement).endPoint))
					.normalize();

				computeReflection(((ArrowElement)output[0]).start, ((ArrowElement)output[0]).middle, ((ArrowElement)output[0]).end, resultA);

				((ArrowElement)output[0]).matrix
					.assign(resultA)
					.rescale();

				break;
			// As for a handle, but using the source's own start, middle and end.
			case 5: // conic arc
				((ArrowElement)output[0]).start
					.assign(((TransformElement)input[0]).apply(((ArrowElement)secondElement).start))
					.normalize();
				((ArrowElement)output[0]).middle
					.assign(((TransformElement)input[0]).apply(((ArrowElement)secondElement).middle))
					.normalize();
				((ArrowElement)output[0]).end
					.assign(((TransformElement)input[0]).apply(((ArrowElement)secondElement).end))
					.normalize();

				computeReflection(((ArrowElement)output[0]).start, ((ArrowElement)output[0]).middle, ((ArrowElement)output[0]).end, resultA);

				((ArrowElement)output[0]).matrix
					.assign(resultA)
					.rescale();
				break;
			}
		
		}
	}

	@Override
	public void setElements(PGElement[] els) {
		// The array is cloned, so later changes to the caller's array leave the inputs alone; the
		// elements themselves are shared.
		input = els.clone();

		// The map is classified only while transformKind is unset, so later calls keep the first
		// kind; setFirstElement reclassifies.
		if (transformKind == -1) 
			classify(input[0]);
		
		// A failed cast or getter is printed and swallowed, which leaves the matrices and
		// secondElement as they were.
		try {
			if (transformKind == 1) {
				pointMatrix = ((ConicElement)input[0]).getPointMatrix();
				lineMatrix = ((ConicElement)input[0]).getLineMatrix();

				secondElement = input[1];
			} else
			if (transformKind == 2) {
				transformMatrix = ((TransformElement)input[0]).getMatrix();
				inverseMatrix = ((TransformElement)input[0]).getInverse();
				
				secondElement = input[1];
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requires the input array to exist already, as it does after setElements; classify updates
	 * elementKind from the new element.
	 */
	public void setSecondElement(PGElement c) {
		input[1] = c;
		secondElement = input[1];
		
		classify(input[1]);
	}
	
	public void setFirstElement(PGElement c) {
		// classify runs before the matrices are read, so transformKind matches the new map.
		classify(c);
		
		input[0] = c;
		
		if (transformKind == 1) {
			pointMatrix = ((ConicElement)input[0]).getPointMatrix();
			lineMatrix = ((ConicElement)input[0]).getLineMatrix();
		} else
		if (transformKind == 2) {
			transformMatrix = ((TransformElement)input[0]).getMatrix();
			inverseMatrix = ((TransformElement)input[0]).getInverse();
		}
	}
	
	public PGElement[] createElements(Dispatcher ck) {
		// Kinds set earlier by matchesDefinition or by the setters are kept; only unset kinds are
		// read from the inputs.
		if (elementKind == -1) 
			classify(input[1]);
		
		if (transformKind == -1) 
			classify(input[0]);
		
		// The geometry of the map's own step decides whether outputs under a transformation
		// element get the Euclidean flag.
		ConstructionContext cc = input[0].algorithm.getGeometryHelper();

		switch (elementKind) {
		case 0: // point
			output = new PGElement[] { new PointElement(ck) };
			break;
		// Under a conic element a line stays a line; under a transformation element it becomes a
		// conic, which matches recompute.
		case 1: // line
			if (transformKind == 1) 
				output = new PGElement[] { new LineElement(ck) };
				
			if (transformKind == 2) {
				output = new PGElement[] { new ComplexPoint(ck) };
				((ComplexPoint)output[0]).euclideanMetric = cc.isEuclidean();
			}
			
			break;
		case 2: // conic
			output = new PGElement[] { new ComplexPoint(ck) };

			if (transformKind == 2) 
				((ComplexPoint)output[0]).euclideanMetric = cc.isEuclidean();
			
			// Metric flags carry over only when the map keeps them: the Euclidean flag needs a
			// similarity, and the parabola and hyperbolic flags need an affine map.
			if (transformKind == 1) {
				if (((ComplexPoint)input[1]).euclideanMetric && ((ConicElement)input[0]).similarity) 
					((ComplexPoint)output[0]).euclideanMetric = true;
				if (((ComplexPoint)input[1]).parabola && ((ConicElement)input[0]).affine) 
					((ComplexPoint)output[0]).parabola = true;
				if (((ComplexPoint)input[1]).hyperbolicMetric && ((ConicElement)input[0]).affine) 
					((ComplexPoint)output[0]).hyperbolicMetric = true;
			}
			break;
		case 3: // arc
			output = new PGElement[] { new Polygon2(ck) };
			
			// One empty point is made per source point, so recompute can walk both lists by the
			// same index.
			int count = ((Polygon2)input[1]).points.size();
			for (int i = 0; i < count; i++) 
				((Polygon2)output[0]).points.addElement(new PointElement(ck));
			
			break;
		case 4: // handle
				if (transformKind == 1) {
					output = new PGElement[] { new LineSegment(ck) };
					((LineSegment)output[0]).startPoint = new Vec(0, 0, 0);
					((LineSegment)output[0]).endPoint = new Vec(0, 0, 0);
				}

				if (transformKind == 2) {
					output = new PGElement[] { new ArrowElement(ck) };

					((ArrowElement)output[0]).euclideanMetric = true;
					
					((ArrowElement)output[0]).start = new Vec(0, 0, 0);
					((ArrowElement)output[0]).middle = new Vec(0, 0, 0);
					((ArrowElement)output[0]).end = new Vec(0, 0, 0);
				}
				break;
				
		case 5: // conic arc
				if (transformKind == 1) {
					output = new PGElement[] { new ArrowElement(ck) };
					
					((ArrowElement)output[0]).start = new Vec(0, 0, 0);
					((ArrowElement)output[0]).middle = new Vec(0, 0, 0);
					((ArrowElement)output[0]).end = new Vec(0, 0, 0);
					
					if (((ComplexPoint)input[1]).euclideanMetric && ((TransformBase)input[0]).similarity) 
						((ComplexPoint)output[0]).euclideanMetric = true;
					if (((ComplexPoint)input[1]).parabola && ((TransformBase)input[0]).affine) 
						((ComplexPoint)output[0]).parabola = true;
					if (((ComplexPoint)input[1]).hyperbolicMetric && ((TransformBase)input[0]).affine) 
						((ComplexPoint)output[0]).hyperbolicMetric = true;
				}

				if (transformKind == 2) {
					output = new PGElement[] { new ArrowElement(ck) };
					
					((ArrowElement)output[0]).start = new Vec(0, 0, 0);
					((ArrowElement)output[0]).middle = new Vec(0, 0, 0);
					((ArrowElement)output[0]).end = new Vec(0, 0, 0);
					
					if (((ComplexPoint)input[1]).euclideanMetric)
						((ComplexPoint)output[0]).euclideanMetric = true;
				}
				break;
		}
		
		// If elementKind is outside 0 to 5, or no transformKind branch matches, output keeps its
		// previous value.
		output[0].algorithm = this;
	
		return output;
	}

	@Override
	public void registerPoints(ElementCollector st, VectorCollector e) {
		// The base registration runs first. The arc, handle and conic-arc kinds then add their
		// extra vectors to both collectors.
		super.registerPoints(st, e);
		
		switch (elementKind) {
			case 3:
				int count = ((Polygon2)output[0]).points.size();
				for (int i = 0; i < count; i++) {
					st.add(((PointElement)((Polygon2)output[0]).points.get(i)).coords);
					e.add(((PointElement)((Polygon2)output[0]).points.get(i)).coords);
				}
				break;
				
			case 4:
				switch (transformKind) {
				case 1:
					st.add(((LineSegment) output[0]).startPoint);
					st.add(((LineSegment) output[0]).endPoint);
					st.add(((LineSegment) output[0]).line);

					e.add(((LineSegment) output[0]).startPoint);
					e.add(((LineSegment) output[0]).endPoint);
					e.add(((LineSegment) output[0]).line);
					break;
				case 2:
					st.add(((ArrowElement) output[0]).start);
					st.add(((ArrowElement) output[0]).middle);
					st.add(((ArrowElement) output[0]).end);

					e.add(((ArrowElement) output[0]).start);
					e.add(((ArrowElement) output[0]).middle);
					e.add(((ArrowElement) output[0]).end);
					break;
				}
				break;
			case 5:
				st.add(((ArrowElement) output[0]).start);
				st.add(((ArrowElement) output[0]).middle);
				st.add(((ArrowElement) output[0]).end);
				
				e.add(((ArrowElement) output[0]).start);
				e.add(((ArrowElement) output[0]).middle);
				e.add(((ArrowElement) output[0]).end);
				break;
		}
	}

	@Override
	public void unregisterPoints(ElementCollector st, VectorCollector e) {
		// Mirrors registerPoints case by case, so a change to one must be made in the other.
		super.unregisterPoints(st, e);

		switch (elementKind) {
		case 3:
			int count = ((Polygon2)output[0]).points.size();
			for (int i = 0; i < count; i++) {
				st.remove(((PointElement)((Polygon2)output[0]).points.elementAt(i)).coords);
				e.remove(((PointElement)((Polygon2)output[0]).points.elementAt(i)).coords);
			}
			break;

		case 4:
			switch (transformKind) {
			case 1:
				st.remove(((LineSegment) output[0]).startPoint);
				st.remove(((LineSegment) output[0]).endPoint);
				st.remove(((LineSegment) output[0]).line);

				e.remove(((LineSegment) output[0]).startPoint);
				e.remove(((LineSegment) output[0]).endPoint);
				e.remove(((LineSegment) output[0]).line);
				break;
			case 2:
				st.remove(((ArrowElement) output[0]).start);
				st.remove(((ArrowElement) output[0]).middle);
				st.remove(((ArrowElement) output[0]).end);

				e.remove(((ArrowElement) output[0]).start);
				e.remove(((ArrowElement) output[0]).middle);
				e.remove(((ArrowElement) output[0]).end);
				break;
			}
			break;
		case 5:
			st.remove(((ArrowElement) output[0]).start);
			st.remove(((ArrowElement) output[0]).middle);
			st.remove(((ArrowElement) output[0]).end);
			
			e.remove(((ArrowElement) output[0]).start);
			e.remove(((ArrowElement) output[0]).middle);
			e.remove(((ArrowElement) output[0]).end);
			break;
		}
	}
	
	/**
	 * Returns 0 for nothing or for one element with one transform, 1 for one element alone, 2 for
	 * one transform alone, 3 for several elements, 4 for several transforms. Polygons aren't counted;
	 * elements are tested first, so several of both gives 3.
	 */
	public int classifyDefinition(ElementSet es) {
		int elem = es.pointCount() + es.conicCount() + es.lineCount();

		int trans = es.transformCount();

		if (elem == 0 && trans == 0)
			return 0;
		
		if (elem == 1 && trans == 0)
			return 1;
		
		if (elem == 0 && trans == 1)
			return 2;
		
		if (elem > 1)
			return 3;

		if (trans > 1)
			return 4;
		
		// This line is reached only with exactly one element and one transform, because every
		// other pair returns above.
		return 0;
	}
		
	public void createFromDefinition(ElementSet es) {
		// Relies on the elementKind set by matchesDefinition, and an unset kind leaves the inputs
		// unchanged. Each case puts the transform first, so input[0] is the map and input[1] is
		// the mapped element.
		switch (elementKind) {
		case 0:
			setElements(new PGElement[] { 
					es.transformAt(0),
					es.pointAt(0)
			});
			break;
		case 1:
			setElements(new PGElement[] { 
					es.transformAt(0),
					es.lineAt(0),
					
			});
			break;
		case 2:
			setElements(new PGElement[] { 
					es.transformAt(0),
					es.conicAt(0),
			});
			break;
		case 3:
			setElements(new PGElement[] { 
					es.transformAt(0),
					es.polygonAt(0),

			});
			break;
		case 4:
			setElements(new PGElement[] { 
					es.transformAt(0),
					es.lineAt(0),

			});
			break;
		case 5:
			setElements(new PGElement[] { 
					es.transformAt(0),
					es.conicAt(0),

					});
			break;
		}
	}
	
	/**
	 * Needs exactly one transform; the first of point, line, conic, polygon with a count of one
	 * decides, and elementKind is set as a side effect.
	 */
	public boolean matchesDefinition(ElementSet es) {
		// Example: one transform and one segment give elementKind 4. One transform with one point
		// and one line returns at the point test with kind 0.
		if (
				es.transformCount() == 1
				) {
			if (es.pointCount() == 1) {
				elementKind = 0;
				return true;
			}
				
			if (es.lineCount() == 1) {
				if (es.lineAt(0) instanceof LineSegment)
					elementKind = 4;
				else elementKind = 1;
				return true;
			}

			if (es.conicCount() == 1) {
				if (es.conicAt(0) instanceof ArrowElement)
					elementKind = 5;
				else elementKind = 2;
				return true;
			}
				
			if (es.polygonCount() == 1) {
				elementKind = 3;
				return true;
			}
		}
		
		return false;
	}

	// ---- the names the 002 PGTG uses ----

	/** the map of this step is its first input (setFirstElement) */
	@Override
	public void setTransformation(TransformBase t) {
		// Goes through setFirstElement, so the map is reclassified and its matrices are read
		// again.
		setFirstElement(t);
	}

	/** the element the map is applied to (setSecondElement) */
	public void setSource(PGElement c) {
		setSecondElement(c);
	}
}
