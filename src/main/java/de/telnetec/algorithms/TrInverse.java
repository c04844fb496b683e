/*
 * Inverts one parent transformation into a new element whose kind follows the parent's type. For a
 * TransformBase parent the result is a ConicElement whose point matrix is the inverted parent line
 * matrix and whose line matrix is the inverted parent point matrix. For a TransformElement parent
 * the result's primary and secondary matrices are rebuilt entry by entry from the parent's, and
 * the secondary is scaled by the parent's sign. setElements fetches the parent matrices,
 * createElements makes the output and fetches its matrices, and recompute fills them, so they must
 * run in that order. Both type checks are independent, so a parent that passes both runs both
 * branches.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/*
 * Inverse of a transformation.
 * 
 */

public class TrInverse extends AbstractAlgorithm
		implements Definable, Drawable, LabelDrawable {

	ConicCurve invertedPos;
	ConicCurve invertedDeriv;
	/**
	 * Parent point and line matrices, fetched in setElements.
	 */
	ConicCurve origPos, origDeriv;

	/**
	 * Output matrices in the TransformElement case, and the parent's primary and secondary
	 * matrices they are built from.
	 */
	ConicCurve inverseMatrix, inverseDerivMatrix;
	ConicCurve sourceMatrix, sourceDerivMatrix;

	ConicCurve tmp = new ConicCurve();

	public void recompute() {
		if (parents[0] instanceof TransformBase) {
			// The pairing is crossed: the new point matrix comes from the parent's line matrix,
			// and the new line matrix from its point matrix.
			invertedPos
					.set(origDeriv)
					.invert();
			invertedDeriv
					.set(origPos)
					.invert();
		}

		if (parents[0] instanceof TransformElement) {
			// The parent must have an algorithm; its geometry helper is shared with this one.
			setGeometryHelper(
					parents[0].algorithm.getGeometryHelper());
			// Reset first, so entries not assigned below start from the reset state.
			inverseMatrix.reset();
			inverseDerivMatrix.reset();

			// Entries a and i swap, as do b and j, while c, d, g and h change sign; e.g. source a
			// = 2, i = 5, c = 3 gives a = 5, i = 2, c = -3.
			inverseMatrix.a = sourceMatrix.i;
			inverseMatrix.b = sourceMatrix.j;
			inverseMatrix.c = -sourceMatrix.c;
			inverseMatrix.d = -sourceMatrix.d;

			inverseMatrix.i = sourceMatrix.a;
			inverseMatrix.j = sourceMatrix.b;
			inverseMatrix.g = -sourceMatrix.g;
			inverseMatrix.h = -sourceMatrix.h;

			inverseDerivMatrix.a = sourceDerivMatrix.i;
			inverseDerivMatrix.b = sourceDerivMatrix.j;
			inverseDerivMatrix.c = -sourceDerivMatrix.c;
			inverseDerivMatrix.d = -sourceDerivMatrix.d;

			inverseDerivMatrix.i = sourceDerivMatrix.a;
			inverseDerivMatrix.j = sourceDerivMatrix.b;
			inverseDerivMatrix.g = -sourceDerivMatrix.g;
			inverseDerivMatrix.h = -sourceDerivMatrix.h;

			// A sign of -1 negates every entry of the secondary matrix; +1 leaves it unchanged.
			inverseDerivMatrix.scale((double) ((TransformElement) parents[0]).getSign());

			((TransformElement) created[0]).initMatrices();
			((TransformElement) created[0])
					.setSign(((TransformElement) parents[0]).getSign());
		}
	}

	@Override
	public void setElements(PGElement[] el) {
		// Copy of the given array; a failed fetch is printed and the previous matrices stay.
		parents = el.clone();
		try {
			if (parents[0] instanceof TransformBase) {
				origPos = ((TransformBase) parents[0]).getPointMatrix();
				origDeriv = ((TransformBase) parents[0]).getLineMatrix();
			}
			if (parents[0] instanceof TransformElement) {
				sourceMatrix = ((TransformElement) parents[0]).getPrimaryMatrix();
				sourceDerivMatrix = ((TransformElement) parents[0]).getSecondaryMatrix();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(Dispatcher kernel) {
		if (parents[0] instanceof TransformBase) {
			created = new PGElement[] { new ConicElement(kernel) };
			invertedPos = ((TransformBase) created[0]).getPointMatrix();
			invertedDeriv = ((TransformBase) created[0]).getLineMatrix();
			created[0].algorithm = this;
			((TransformBase) created[0]).similarity = ((TransformBase) parents[0]).similarity;
			((TransformBase) created[0]).affine = ((TransformBase) parents[0]).affine;
			((TransformBase) created[0]).isometry = ((TransformBase) parents[0]).isometry;

		}
		if (parents[0] instanceof TransformElement) {
			created = new PGElement[] { new TransformElement(kernel) };
			inverseMatrix = ((TransformElement) created[0]).getPrimaryMatrix();
			inverseDerivMatrix = ((TransformElement) created[0]).getSecondaryMatrix();
			((TransformElement) created[0]).complexForm = true;
			created[0].algorithm = this;
		}
		return created;
	}

	public void createFromDefinition(ElementSet c) {
		setElements(new PGElement[] { c.getTransform(0) });
	}

	public boolean matchesDefinition(ElementSet c) {
		// Only a set with exactly one mark qualifies.
		return c.countMarks() == 1;
	}

	public int classifyDefinition(ElementSet c) {
		// Zero points give 1, one point gives 2, two or more give 0.
		if (c.countPoints() < 2) {
			return c.countPoints() + 1;
		} else {
			return 0;
		}
	}

	public void drawLabel(Graphics g, int x, int y, ViewPort ctx) {
		((Drawable) parents[0].algorithm).draw(g, x, y, ctx);
	}

	public void draw(Graphics g, int x, int y, ViewPort ctx) {
		((LabelDrawable) parents[0].algorithm).drawLabel(g, x, y, ctx);
	}
}
