/*
 * Composes two parent transformations into one created element in one of two modes.
 * matchesDefinition picks the mode: two non-complex inputs give a ConicElement whose point and
 * line matrices are products of the parents' matrices. Inputs that are each complex or a
 * similarity give a TransformElement whose primary and secondary matrices combine the parents'
 * matrices and signs. setElements must run before createElements, which reads the parents' flags,
 * and createElements before recompute, which writes into the matrices taken from the created
 * element. alternateMode must not change between these calls, since all three branch on it.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.geometry.VectorElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

/* Composition of two transformations.
 * 
 */

public class TrCompose extends AbstractAlgorithm
		implements Definable, Drawable, LabelDrawable {

	/**
	 * Taken from the created ConicElement in createElements; recompute writes the products into
	 * them.
	 */
	ConicCurve sumPositions;
	ConicCurve sumDerivatives;

	ConicCurve firstPosition;
	ConicCurve firstDerivative;
	ConicCurve secondPosition;
	ConicCurve secondDerivative;

	/**
	 * A comes from the created element's secondary matrix, B from its primary matrix.
	 */
	ConicCurve resultDerivA;
	ConicCurve resultDerivB;

	ConicCurve transformedFirstPos;
	ConicCurve transformedFirstDeriv;

	ConicCurve transformedSecondPos;
	ConicCurve transformedSecondDeriv;

	boolean alternateMode = false;

	/**
	 * Scratch product, rebuilt before each add in alternate mode.
	 */
	ConicCurve tmp = new ConicCurve();

	TransformBase firstInput, secondInput;

	public void recompute() {
		if (!alternateMode) {
			firstPosition = firstInput.getPointMatrix();
			secondPosition = secondInput.getPointMatrix();
			firstDerivative = firstInput.getLineMatrix();
			secondDerivative = secondInput.getLineMatrix();
			// Both products are taken in the order first times second.
			sumPositions.set(firstPosition).multiply(secondPosition);
			sumDerivatives.set(firstDerivative).multiply(secondDerivative);
		}
		if (alternateMode) {
			transformedFirstPos = firstInput.getPrimaryMatrix();
			transformedFirstDeriv = firstInput.getSecondaryMatrix();
			transformedSecondPos = secondInput.getPrimaryMatrix();
			transformedSecondDeriv = secondInput.getSecondaryMatrix();
			// Signs of the two parents; their product becomes the result's sign.
			int mkt = firstInput.getSign();
			int mkt2 = secondInput.getSign();
			// With P and D the primary and secondary matrices, B = S2P·F1P − mkt·S2D·F1D; e.g. mkt
			// = -1 turns the minus into a plus.
			tmp.set(transformedSecondPos).multiply(transformedFirstPos);
			resultDerivB.set(transformedSecondDeriv)
					.multiply(transformedFirstDeriv).scale((double) -mkt).add(tmp);
			// tmp is reset here because the value from the previous step is already used; A =
			// mkt·S2D·F1P + S2P·F1D.
			tmp.set(transformedSecondPos).multiply(transformedFirstDeriv);
			resultDerivA.set(transformedSecondDeriv)
					.multiply(transformedFirstPos).scale((double) mkt).add(tmp);
			((TransformElement) created[0]).initMatrices();
			((TransformElement) created[0]).setSign(mkt * mkt2);
		}
	}

	@Override
	public void setElements(PGElement[] el) {
		// Clones the array so later changes to the caller's array do not alter parents; a failed
		// cast is printed and the inputs stay as before.
		parents = el.clone();
		try {
			firstInput = (TransformBase) parents[0];
			secondInput = (TransformBase) parents[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(Dispatcher kernel) {
		if (!alternateMode) {
			created = new PGElement[] { new ConicElement(kernel) };
			sumPositions = ((TransformBase) created[0]).getPointMatrix();
			sumDerivatives = ((TransformBase) created[0]).getLineMatrix();
			created[0].algorithm = this;
			// Each flag is set on the result only when both parents carry it; otherwise the result
			// keeps its default.
			if (((TransformBase) parents[1]).similarity
					&& ((TransformBase) parents[0]).similarity) {
				((TransformBase) created[0]).similarity = true;
			}
			if (((TransformBase) parents[1]).affine
					&& ((TransformBase) parents[0]).affine) {
				((TransformBase) created[0]).affine = true;
			}
			if (((TransformBase) parents[1]).isometry
					&& ((TransformBase) parents[0]).isometry) {
				((TransformBase) created[0]).isometry = true;
			}
		}
		if (alternateMode) {
			created = new PGElement[] { new TransformElement(kernel) };
			resultDerivB = ((TransformElement) created[0]).getPrimaryMatrix();
			resultDerivA = ((TransformElement) created[0]).getSecondaryMatrix();
			((TransformBase) created[0]).complexForm = true;
			created[0].algorithm = this;
		}
		return created;
	}

	public void createFromDefinition(ElementSet c) {
		setElements(new PGElement[] { c.getTransform(0), c.getTransform(1) });
	}

	public boolean matchesDefinition(ElementSet c) {
		// Exactly two marks are needed; e.g. one complex input and one non-complex similarity
		// select alternate mode, while one complex and one plain input give false.
		if (c.countMarks() == 2) {
			TransformBase firstTransform = (TransformBase) c.getTransform(0);
			TransformBase secondTransform = (TransformBase) c.getTransform(1);
			if (!firstTransform.complexForm && !secondTransform.complexForm) {
				alternateMode = false;
				return true;
			}
			if ((firstTransform.complexForm || firstTransform.similarity)
					&& (secondTransform.complexForm || secondTransform.similarity)) {
				alternateMode = true;
				return true;
			}
		} else
			return false;
		return false;
	}

	public int classifyDefinition(ElementSet c) {
		// Zero points give 1, one point gives 2, two or more give 0.
		if (c.countPoints() < 2) {
			return c.countPoints() + 1;
		} else {
			return 0;
		}
	}

	/**
	 * Draws the parent's name 6 px left of and 14 px below the given spot in the label font, then
	 * restores the caller's font.
	 */
	private void drawParentLabel(int x, int y, VectorElement ie, ViewPort ctx,
			Graphics g) {
		Font tmp = g.getFont();
		g.setFont(FontSet.labelFont);
		g.setColor(ctx.scheme.toColor());
		g.drawString(ie.name, x - 6, y + 14);
		g.setFont(tmp);
	}

	/**
	 * Writes "COMP", then the two parents' names 20 px apart.
	 */
	public void drawLabel(Graphics g, int x, int y, ViewPort ctx) {
		g.setColor(ctx.scheme.toColor(0.8));
		Font tmp = g.getFont();
		g.setFont(FontSet.iconFont);
		g.drawString("COMP", x + 4, y + 15);
		g.setFont(tmp);
		drawParentLabel(x + 10, y + 10, (VectorElement) parents[0], ctx, g);
		drawParentLabel(x + 30, y + 10, (VectorElement) parents[1], ctx, g);
	}

	/**
	 * Same layout as drawLabel, but with the text "PMOC".
	 */
	public void draw(Graphics g, int x, int y, ViewPort ctx) {
		g.setColor(ctx.scheme.toColor(0.8));
		Font tmp = g.getFont();
		g.setFont(FontSet.iconFont);
		g.drawString("PMOC", x + 4, y + 15);
		g.setFont(tmp);
		drawParentLabel(x + 10, y + 10, (VectorElement) parents[0], ctx, g);
		drawParentLabel(x + 30, y + 10, (VectorElement) parents[1], ctx, g);

	}
}
