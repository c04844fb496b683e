package de.telnetec.algorithms;

import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.BasisElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FontSet;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Builds a projective transformation from up to four point inputs, optionally followed by a
 * BasisElement. Points that are not given are completed in update, so that the four always
 * form a parallelogram.
 */
public class Basis extends AbstractAlgorithm implements Drawable {

	public int count = 0;

	private BasisElement transformElement;

	/**
	 * The resulting transformation matrix.
	 */
	private ConicCurve matrix;

	/**
	 * The inverse of the transformation matrix.
	 */
	private ConicCurve inverse;

	/**
	 * The matrix p: the defined basis, for intermediate results.
	 */
	private ConicCurve matrixP = new ConicCurve();

	/**
	 * The matrix q: the standard basis, for intermediate results.
	 */
	private ConicCurve matrixQ = new ConicCurve();

	private Vec point0, point1, point2, point3;

	/**
	 * Whether this basis is transformed.
	 */
	private boolean transformed;
	
	private boolean highlighted;

	// temporary data
	private Vec savedPoint0 = new Vec(0, 0, 0), savedPoint1 = new Vec(0, 0, 0);

	private Vec savedPoint2 = new Vec(0, 0, 0),
			savedPoint3 = new Vec(0, 0, 0);
	
	
	//some temp. Vec vars to avoid new Vec Objs. Needed at various places.
	private Vec scratchA = new Vec(0, 0, 0), scratchB = new Vec(0, 0, 0),
							scratchC = new Vec(0, 0, 0), scratchD = new Vec(0, 0, 0);
	private ConicCurve scratchMatrix = new ConicCurve();

	/**
	 * Writes into mp a matrix built from v0 to v3. Adjoints stand in for inverses because the
	 * result only matters up to scale. scratchMatrix and scratchA are overwritten.
	 */
	private void buildMatrix(Vec v0, Vec v1, Vec v2, Vec v3, ConicCurve mp) {
		scratchMatrix.setColumns(v0, v1, v2);
		mp.adjoint(scratchMatrix);

		// scratchA now holds the projective factors of v3
		scratchA.set(v3).multiply(mp);

		// set the matrix p according to
		// the factors.
		scratchMatrix.setDiagonal(scratchA);
		scratchMatrix.adjoint(scratchMatrix);

		mp.multiply(scratchMatrix);

		// normalize p
		mp.normalize();
	}

	@Override
	public final void recompute() {

		// complete the missing points of the basis
		if (!transformed) {
			// point1 to point3 are fresh vectors from setInputs here, so writing them never moves
			// an input. point2 = point1 + point3 - point0 closes the parallelogram opposite
			// point0.
			if (count == 1) {
				point1.set(point0).normalize();

				point1.xRe++; // define unit direction

				point3.set(point0).normalize();

				point3.yRe--; // define unit direction

				scratchB.set(point0).normalize();
				
				scratchC.set(point1).normalize();
				
				scratchD.set(point3).normalize();

				point2.set(scratchC).add(scratchD).subtract(scratchB);
			}

			// The direction point1 - point0 is turned by mapping (x, y, z, w) to (z, w, -x, -y). u
			// and v are zeroed so that adding point0 keeps point0's u and v.
			if (count == 2) {
				scratchC.set(point1).normalize();
				
				// direction between point0 and point1
				scratchB.set(point0).normalize().subtract(scratchC).scale(-1.0); 
				
				// point3 gets the rotated direction
				point3.xRe = scratchB.yRe;
				point3.xIm = scratchB.yIm;

				point3.yRe = -scratchB.xRe;
				point3.yIm = -scratchB.xIm;

				point3.zRe = 0.0;
				point3.zIm = 0.0;
				
				scratchB.set(point0).normalize();
				
				point3.add(scratchB);

				scratchC.set(point1).normalize();

				scratchD.set(point3).normalize();
				
				point2.set(scratchC).add(scratchD).subtract(scratchB);
			}

			// With three points the third input is point3, so only point2 is derived.
			if (count == 3) {
				scratchB.set(point0).normalize();

				scratchC.set(point1).normalize();

				scratchD.set(point3).normalize();
				
				point2.set(scratchC).add(scratchD).subtract(scratchB);
			}

		} else {
			// work on transformed copies, then transform the results back
			if (count == 1) {
				// Input points are only copied, never transformed in place.
				savedPoint0.set(point0);
				transformElement.transformPoint(savedPoint0);

				savedPoint1.set(savedPoint0).normalize();

				savedPoint1.xRe++; // define unit direction

				savedPoint3.set(savedPoint0).normalize();

				savedPoint3.yRe--; // define unit direction

				scratchB.set(savedPoint0).normalize();

				scratchC.set(savedPoint1).normalize();

				scratchD.set(savedPoint3).normalize();

				savedPoint2.set(scratchC).add(scratchD).subtract(scratchB);

				point1.set(savedPoint1);
				point2.set(savedPoint2);
				point3.set(savedPoint3);

				transformElement.inverseTransformPoint(point1);
				transformElement.inverseTransformPoint(point2);
				transformElement.inverseTransformPoint(point3);
			}

			if (count == 2) {
				//vars to shift
				savedPoint0.set(point0);
				savedPoint1.set(point1);
				//transform vars
				transformElement.transformPoint(savedPoint0);
				transformElement.transformPoint(savedPoint1);

				scratchC.set(savedPoint1).normalize();
				
				// direction between the two points
				scratchB.set(savedPoint0).normalize().subtract(scratchC).scale(-1.0); 
				
				savedPoint3.xRe = scratchB.yRe;
				savedPoint3.xIm = scratchB.yIm;

				savedPoint3.yRe = -scratchB.xRe;
				savedPoint3.yIm = -scratchB.xIm;

				savedPoint3.zRe = 0.0;
				savedPoint3.zIm = 0.0;
				
				scratchB.set(savedPoint0)
										.normalize();
				savedPoint3.add(scratchB);

				scratchC.set(savedPoint1).normalize();
				
				scratchD.set(savedPoint3).normalize();

				savedPoint2.set(scratchC).add(scratchD).subtract(scratchB);

				point2.set(savedPoint2);
				point3.set(savedPoint3);

				transformElement.inverseTransformPoint(point2);
				transformElement.inverseTransformPoint(point3);

			}

			if (count == 3) {
				//just get the points, shift and transform them
				savedPoint0.set(point0);
				savedPoint1.set(point1);
				savedPoint3.set(point3);

				transformElement.transformPoint(savedPoint0);
				transformElement.transformPoint(savedPoint1);
				transformElement.transformPoint(savedPoint3);

				scratchB.set(savedPoint0).normalize();

				scratchC.set(savedPoint1).normalize();

				scratchD.set(savedPoint3).normalize();
				
				//save the result in savedPoint2 and transform it back
				savedPoint2.set(scratchC).add(scratchD).subtract(scratchB);

				point2.set(savedPoint2);
				transformElement.inverseTransformPoint(point2);
			}
		}

		// first, build p		
		buildMatrix(point0, point1, point2, point3, matrixP);

		// then, build q from the standard basis
		buildMatrix(geometryHelper.standardPoint0(), geometryHelper.standardPoint1(), geometryHelper
				.standardPoint2(), geometryHelper.standardPoint3(), matrixQ);
		matrixQ.adjoint(matrixQ).transpose();			

		matrix.set(matrixP);
		matrix.normalize();

		// p is applied first and then q, so this order fixes the direction of the mapping.
		matrix.multiply(matrixQ).normalize();

		// apply the transform element's matrix as well
		if (transformed) {
			transformElement.transformMatrix(matrix);
			matrix.normalize();
		}

		// cache the inverse
		inverse.adjoint(matrix).transpose().normalize();

		((BasisElement) outputs[0]).updateTransform();
	}

	@Override
	public final void setElements(PGElement[] inputs) {
		for (int i = 0; i < inputs.length; i++) {
			PGElement p = inputs[i];
			System.out.println("element = " + p);
		}

		super.setElements(inputs);

		// count is the number of point inputs, which excludes a trailing BasisElement.
		count = inputs.length;

		// a trailing transform element makes the basis transformed
		if (count > 0) {
			if (inputs[count - 1] instanceof BasisElement) {
				transformed = true;
				count--;
				transformElement = (BasisElement) this.inputs[count];
			}
		}

		// Given points alias the inputs' coords, so update always reads their current positions.
		// Missing ones get fresh vectors that update fills. Three points fill point0, point1 and
		// point3, and inputs beyond the fourth point are not read.
		point0 = new Vec(0, 0, 0);
		point1 = new Vec(0, 0, 0);
		point2 = new Vec(0, 0, 0);
		point3 = new Vec(0, 0, 0);

		if (count > 0) {
			point0 = ((PointElement) this.inputs[0]).coords;
		}
		if (count > 1) {
			point1 = ((PointElement) this.inputs[1]).coords;
		}
		if (count == 3) {
			point3 = ((PointElement) this.inputs[2]).coords;
		}
		if (count > 3) {
			point2 = ((PointElement) this.inputs[2]).coords;
			point3 = ((PointElement) this.inputs[3]).coords;
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		// matrix and inverse are the output's own fields, so update writes straight into the
		// output. createElements must therefore run before update.
		outputs = new PGElement[] { new BasisElement(disp) };
		matrix = ((BasisElement) outputs[0]).matrix;
		inverse = ((BasisElement) outputs[0]).inverse;
		outputs[0].algorithm = this;
		return outputs;
	}

	/**
	 * The dot radius is the appearance size capped at 4, with a default of 2. A null vertex draws
	 * nothing.
	 */
	private static void drawPoint(int x, int y, PointElement vertice,
			ViewPort p, Graphics g) {
		if (vertice == null)
			return;
		Font fn = g.getFont();
		int r = 2;
		if (vertice.appearance!=null)
			r = vertice.appearance.size;
		if (r > 4) r = 4;
		int xx = x - r;
		int yy = y - r;
		int dx = r << 1;
		g.setColor(vertice.appearance != null ? vertice.getColor() : p.background.textColor());
		g.fillOval(xx, yy, dx, dx);

		g.setColor(p.background.lineColor(vertice.appearance != null
				? Math.max(vertice.appearance.opacity(), 0.1) : 0.1));

		// draw outline
		g.drawOval(xx, yy, dx, dx);

		// draw label
		g.setFont(FontSet.labelFont);

		g.setColor(p.background.textColor());
		g.drawString(vertice.name, x - 6, y + 14);

		g.setFont(fn);
	}

	@Override
	public final void draw(Graphics ag, int x, int y, ViewPort port) {
		ag.setColor(port.background.fillColor(0.8));

		// if the element is highlighted
		if (highlighted) {
			Graphics g = ag;
			ViewPort p = port;
			int dx = x;
			int dy = y;

			g.setColor(p.background.fillColor(0.5));
			g.setColor(Color.yellow);
			g.drawRect(dx + 1, dy + 1, 48, 28);
			g.drawRect(dx, dy, 50, 30);
		}

		// Up to four dots are drawn 11 pixels apart. Because count excludes a trailing
		// BasisElement, the casts only meet points.
		if (count > 0) {
			drawPoint(x + 8, y + 10, (PointElement) inputs[0], port, ag);
		}
		if (count >= 2) {
			drawPoint(x + 19, y + 10, (PointElement) inputs[1], port, ag);
		}
		if (count >= 3) {
			drawPoint(x + 30, y + 10, (PointElement) inputs[2], port, ag);
		}
		if (count >= 4) {
			drawPoint(x + 41, y + 10, (PointElement) inputs[3], port, ag);
		}
	}

	public final void setHighlighted(boolean b) {
		this.highlighted = b;
	}

	/** marks the basis as the one the construction works in (see setHighlighted). */
	public final void setEnabled(boolean b) {
		setHighlighted(b);
	}

};
