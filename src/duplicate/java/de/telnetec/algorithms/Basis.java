package de.telnetec.algorithms;

import app.replay.Fonts;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Transformation from projective to affine plane
 */
public class Basis extends AlgorithmBase implements Drawable {
	// matrix of the output element and its inverse
	ConicCurve pointA;

	ConicCurve pointB;

	// origin, x point, corner and y point of the basis
	Vec vecC;

	Vec vecD;

	Vec vecE;

	Vec vecF;

	// whether the highlight rectangle is drawn
	public boolean showLabels;

	// number of input points
	public int pointCount;

	public BasisElement basisElement;

	// true if the last input element is a basis element
	public boolean isBasisMode;

	/**
	 * Matrix built from the input points
	 */
	ConicCurve matrixK = new ConicCurve();

	/**
	 * Matrix for changing basis
	 */
	ConicCurve matrixL = new ConicCurve();

	private Vec tmpM = new Vec(0, 0, 0);

	private Vec tmpN = new Vec(0, 0, 0);

	private Vec tmpO = new Vec(0, 0, 0);

	private Vec tmpP = new Vec(0, 0, 0);

	private Vec tmpR = new Vec(0, 0, 0);

	private Vec tmpS = new Vec(0, 0, 0);

	private Vec tmpT = new Vec(0, 0, 0);

	private Vec tmpU = new Vec(0, 0, 0);

	private ConicCurve tmpMatrix = new ConicCurve();

	/**
	 * builds a matrix, which helps to change the basis,
	 * and stores it in matrix
	 */
	protected void buildMatrix(Vec a, Vec b, Vec c, Vec homogenizationVec,
			ConicCurve matrix) {
		// Maps the reference points to a, b, c. The fourth point sets the column scale factors.
		tmpMatrix.setColumns(a, b, c);

		// The adjoint stands in for the inverse; the scale it lacks is removed by normalize at the
		// end.
		matrix.setAdjoint(tmpMatrix);

		tmpR.set(homogenizationVec).multiply(matrix);

		tmpMatrix.setDiagonal(tmpR);

		tmpMatrix.setAdjoint(tmpMatrix);

		matrix.multiply(tmpMatrix);

		matrix.normalize();
	}

	public void recompute() {

		// first compute the basis points from the input points

		if (!isBasisMode) {
			updateFromPointsAlt();
		} else {
			updateFromPoints();
		}

		// The arguments are origin, x point, corner and y point; the y point serves as the scaling
		// point.
		buildMatrix(vecC, vecD, vecE, vecF, matrixK);

		// matrix of the standard basis

		buildMatrix(space.basisOrigin(), space.basisX(), space.basisCorner(), space.basisY(), matrixL);

		// matrixL becomes its transposed adjoint.
		matrixL.setAdjoint(matrixL).transpose();

		pointA.set(matrixK);

		pointA.normalize();

		// The output matrix is the input basis composed with the standard basis matrix, normalized
		// because only its scale-free value matters.
		pointA.multiply(matrixL).normalize();

		// In basis mode the result is also passed through the chained basis element.
		if (isBasisMode) {
			basisElement.applyTo(pointA);
			pointA.normalize();
		}

		// pointB holds the transposed adjoint of pointA, so it too is fixed only up to scale.
		pointB.setAdjoint(pointA).transpose().normalize();

		((BasisElement) output[0]).notifyChanged();
	}

	// Computes the basis points in the coordinates of the basis element
	// and writes the missing ones back
	private void updateFromPoints() {
		// Points are derived in the basis element's local coordinates and then mapped back, so the
		// derived square lies in that basis rather than on screen.
		if (pointCount == 1) {
			tmpM.set(vecC);

			basisElement.toLocal(tmpM);

			// add 1 to the x coordinate
			tmpN.set(tmpM).dehomogenize();
			// Example: origin (2,3) gives x point (3,3), y point (2,2) and corner (3,2).
			tmpN.xr = tmpN.xr + 1;

			// subtract 1 from the y coordinate
			tmpP.set(tmpM).dehomogenize();
			tmpP.yr = tmpP.yr - 1;

			// Parallelogram completion needs affine coordinates; adding homogeneous vectors with
			// different scales would give a wrong corner.
			tmpS.set(tmpM).dehomogenize();

			tmpT.set(tmpN).dehomogenize();
			tmpU.set(tmpP).dehomogenize();

			// fourth corner of the parallelogram
			tmpO.set(tmpT).add(tmpU).subtract(tmpS);

			vecD.set(tmpN);
			vecE.set(tmpO);
			vecF.set(tmpP);

			basisElement.toGlobal(vecD);
			basisElement.toGlobal(vecE);
			basisElement.toGlobal(vecF);
		}

		if (pointCount == 2) {
			tmpM.set(vecC);
			tmpN.set(vecD);

			basisElement.toLocal(tmpM);
			basisElement.toLocal(tmpN);

			tmpT.set(tmpN).dehomogenize();

			tmpS.set(tmpM).dehomogenize();

			// Together with the next line this yields x point minus origin.
			tmpS.subtract(tmpT);

			tmpS.scale(-1.0);

			// difference rotated by 90 degrees
			tmpP.xr = tmpS.yr;
			tmpP.xi = tmpS.yi;
			tmpP.yr = -tmpS.xr;
			tmpP.yi = -tmpS.xi;
			// z = 0 makes this a direction, so adding the dehomogenized origin (z = 1) gives a
			// point. Example: origin (0,0) and x point (1,0) give y point (0,-1) and corner
			// (1,-1).
			tmpP.zr = 0.0;
			tmpP.zi = 0.0;

			tmpS.set(tmpM).dehomogenize();

			tmpP.add(tmpS);

			tmpT.set(tmpN).dehomogenize();
			tmpU.set(tmpP).dehomogenize();

			tmpO.set(tmpT).add(tmpU).subtract(tmpS);

			vecE.set(tmpO);
			vecF.set(tmpP);

			basisElement.toGlobal(vecE);
			basisElement.toGlobal(vecF);
		}

		if (pointCount == 3) {

			tmpM.set(vecC);
			tmpN.set(vecD);
			tmpP.set(vecF);

			basisElement.toLocal(tmpM);
			basisElement.toLocal(tmpN);
			basisElement.toLocal(tmpP);

			tmpS.set(tmpM).dehomogenize();

			tmpT.set(tmpN).dehomogenize();

			tmpU.set(tmpP).dehomogenize();

			// The corner is always x point + y point - origin.
			tmpO.set(tmpT).add(tmpU).subtract(tmpS);

			vecE.set(tmpO);

			basisElement.toGlobal(vecE);
		}

	}

	// Computes the missing basis points directly from the input points
	private void updateFromPointsAlt() {
		// Same construction as updateFromPoints, but in global coordinates.
		if (pointCount == 1) {
			// add 1 to the x coordinate
			vecD.set(vecC).dehomogenize();
			vecD.xr = vecD.xr + 1;

			// subtract 1 from the y coordinate
			vecF.set(vecC).dehomogenize();
			vecF.yr = vecF.yr - 1;

			tmpS.set(vecC).dehomogenize();
			tmpT.set(vecD).dehomogenize();
			tmpU.set(vecF).dehomogenize();
			vecE.set(tmpT).add(tmpU).subtract(tmpS);
		}

		if (pointCount == 2) {
			tmpT.set(vecD).dehomogenize();
			tmpS.set(vecC).dehomogenize();

			tmpS.subtract(tmpT);

			tmpS.scale(-1.0);

			// difference rotated by 90 degrees
			vecF.xr = tmpS.yr;
			vecF.xi = tmpS.yi;
			vecF.yr = -tmpS.xr;
			vecF.yi = -tmpS.xi;
			vecF.zr = 0.0;
			vecF.zi = 0.0;

			tmpS.set(vecC).dehomogenize();

			vecF.add(tmpS);

			tmpT.set(vecD).dehomogenize();
			tmpU.set(vecF).dehomogenize();

			vecE.set(tmpT).add(tmpU).subtract(tmpS);

		}

		// With three points only the corner is missing; with four, nothing is derived.
		if (pointCount == 3) {

			tmpS.set(vecC).dehomogenize();

			tmpT.set(vecD).dehomogenize();

			tmpU.set(vecF).dehomogenize();

			vecE.set(tmpT).add(tmpU).subtract(tmpS);

		}

	}

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#setElements(de.telnetec.geometry.PGElement[])
	 */
	@Override
	public void setElements(PGElement[] elements) {
		for (int i=0; i<elements.length; i++) {
			PGElement e1 = elements[i];
			System.out.println("element = " + e1);
		}

		super.setElements(elements);

		// The basis element, when present, is last and is not counted as a point.
		pointCount = elements.length;

		if (pointCount > 0
				&& elements[pointCount - 1] instanceof BasisElement) {
			isBasisMode = true;
			pointCount--;
			basisElement = (BasisElement) input[pointCount];
		}

		// Fresh vectors hold derived points, so writing them never alters an input point.
		vecC = new Vec(0, 0, 0);
		vecD = new Vec(0, 0, 0);
		vecE = new Vec(0, 0, 0);
		vecF = new Vec(0, 0, 0);

		// Input vectors share the points' coords objects, so recompute sees moved points without
		// another setElements call.
		if (pointCount > 0)
			vecC = ((PointElement) input[0]).coords;
		if (pointCount > 1) {
			vecD = ((PointElement) input[1]).coords;
		}
		// With three inputs the third point is the y point; with four, the third is the corner and
		// the fourth the y point.
		if (pointCount == 3)
			vecF = ((PointElement) input[2]).coords;

		if (pointCount > 3) {
			vecE = ((PointElement) input[2]).coords;
			vecF = ((PointElement) input[3]).coords;
		}
	}

	public PGElement[] createElements(ConstructionKernel kernel) {
		output = new PGElement[]{new BasisElement(kernel)};
		// Both are the output element's own matrices, so recompute writes straight into the
		// output.
		pointA = ((BasisElement) output[0]).matrix;
		pointB = ((BasisElement) output[0]).inverse;

		output[0].algorithm = this;

		return output;
	}

	// draw label to the given point
	private void drawPointLabel(int x, int y, PointElement point,
			DrawContext draw2d, Graphics g) {
		if (point == null) {
			return;
		}

		Font f = g.getFont();

		// The radius defaults to 2 without an appearance and is capped at 4 to fit the 50x30 box.
		int r = 2;
		if (point.appearance != null) {
			r = point.appearance.size;
		}
		if (r > 4) {
			r = 4;
		}

		int x1 = x - r;
		int y1 = y - r;

		// fillOval and drawOval take a diameter.
		r *= 2;

		g.setColor(point.appearance != null ? (point).getColor() : draw2d.colors.text());
		g.fillOval(x1, y1, r, r);
		// Opacity is floored at 0.1 so the outline stays visible.
		if (point.appearance != null) {
			g.setColor(draw2d.colors.outline(Math.max(
					(point).appearance.getOpacity(), 0.1)));
		}
		g.drawOval(x1, y1, r, r);

		g.setFont(Fonts.labelFont);
		g.setColor(draw2d.colors.text());
		g.drawString((point).name, x - 6,
				y + 14);
		// Restores the caller's font.
		g.setFont(f);
	}

	// draws a highlighted rectangle around the points
	private void drawHighlight(int x, int y, DrawContext draw2d, Graphics g) {
		g.setColor(draw2d.colors.shade(0.5));
		g.setColor(Color.yellow);
		// The two nested rectangles, one pixel apart, form a 2-pixel frame.
		g.drawRect(x + 1, y + 1, 48, 28);
		g.drawRect(x, y, 50, 30);
	}

	/**
	 * draws the input points on the screen
	 */
	public void draw(Graphics g, int x, int y, DrawContext draw2d) {
		g.setColor(draw2d.colors.shade(0.8));
		if (isLabelVisible()) {
			drawHighlight(x, y, draw2d, g);
		}

		// Labels sit 11 pixels apart, from x+8 to x+41, inside the 50-pixel frame.
		if (pointCount >= 1) {
			drawPointLabel(x + 8, y + 10, (PointElement) input[0],
					draw2d, g);
		}
		if (pointCount >= 2) {
			drawPointLabel(x + 19, y + 10, (PointElement) input[1],
					draw2d, g);
		}
		if (pointCount >= 3) {
			drawPointLabel(x + 30, y + 10, (PointElement) input[2],
					draw2d, g);
		}
		if (pointCount >= 4) {
			drawPointLabel(x + 41, y + 10, (PointElement) input[3],
					draw2d, g);
		}

	}

	public boolean isLabelVisible() {
		return showLabels;
	}

	public void setLabelVisible(boolean b) {
		showLabels = b;
	}

} // Basis
