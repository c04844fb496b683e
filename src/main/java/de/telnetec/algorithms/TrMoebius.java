/*
 * Turns six chosen points into a Moebius transform element, and draws the menu icons and label
 * previews for the construction. createElements must run first, because it makes the single
 * transform element and keeps references to that element's two matrices. setElements then binds
 * the six parent points, with the even-indexed parents as sources and the odd-indexed parents as
 * images. recompute reads those points, fills both matrices through a fixed chain of complex-pair
 * operations in preallocated scratch objects, and then has the element initialise its matrices.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrMoebius extends AbstractAlgorithm implements Definable, Drawable, LabelDrawable {
	Font labelFont = new Font("sansserif", 0, 8);

	/**
	 * point0, point2 and point4 hold the coordinates of the source points, and point1, point3 and
	 * point5 hold the coordinates of their images, bound by setElements.
	 */
	Vec point1;

	Vec point3;

	Vec point5;

	Vec point0;

	Vec point2;

	Vec point4;

	ConicCurve firstMatrix;

	ConicCurve secondMatrix;

	/**
	 * These are scratch vectors reused on every recompute. homogeneous0 to homogeneous2 hold
	 * sources 0, 2 and 4, and homogeneous3 to homogeneous5 hold images 1, 3 and 5.
	 */
	Vec homogeneous0 = new Vec(0.0, 0.0, 0.0);

	Vec homogeneous1 = new Vec(0.0, 0.0, 0.0);

	Vec homogeneous2 = new Vec(0.0, 0.0, 0.0);

	Vec homogeneous3 = new Vec(0.0, 0.0, 0.0);

	Vec homogeneous4 = new Vec(0.0, 0.0, 0.0);

	Vec homogeneous5 = new Vec(0.0, 0.0, 0.0);

	/**
	 * These are preallocated complex scratch values, so recompute creates no objects; the pairing
	 * of each one is set out inside recompute.
	 */
	Complex workComplex01 = new Complex();

	Complex workComplex02 = new Complex();

	Complex workComplex03 = new Complex();

	Complex workComplex04 = new Complex();

	Complex workComplex05 = new Complex();

	Complex workComplex06 = new Complex();

	Complex workComplex07 = new Complex();

	Complex workComplex08 = new Complex();

	Complex workComplex09 = new Complex();

	Complex workComplex10 = new Complex();

	Complex workComplex11 = new Complex();

	Complex workComplex12 = new Complex();

	Complex workComplex13 = new Complex();

	Complex workComplex14 = new Complex();

	Complex workComplex15 = new Complex();

	Complex workComplex16 = new Complex();

	Complex workComplex17 = new Complex();

	Complex workComplex18 = new Complex();

	Complex workComplex19 = new Complex();

	Complex workComplex20 = new Complex();

	Complex workComplex21 = new Complex();

	Complex workComplex22 = new Complex();

	Complex workComplex23 = new Complex();

	Complex workComplex24 = new Complex();

	Complex workComplex25 = new Complex();

	Complex workComplex26 = new Complex();

	Complex workComplex27 = new Complex();

	Complex workComplex28 = new Complex();

	Complex workComplex29 = new Complex();

	Complex workComplex30 = new Complex();

	/**
	 * Builds the Moebius transformation that maps the source points 0, 2, 4
	 * onto the image points 1, 3, 5. Each point is taken as a homogeneous
	 * complex pair; the resulting matrix entries are written as pairs into
	 * the two matrices of the transform element.
	 */
	@Override
	public void recompute() {
		// Both matrices restart from ConicCurve.INITIAL on every call, so values from the previous
		// recompute do not carry over.
		this.firstMatrix.copyFrom(ConicCurve.INITIAL);
		this.secondMatrix.copyFrom(ConicCurve.INITIAL);
		this.homogeneous0.assign(this.point0).normalize();
		this.homogeneous1.assign(this.point2).normalize();
		this.homogeneous2.assign(this.point4).normalize();
		this.homogeneous3.assign(this.point1).normalize();
		this.homogeneous4.assign(this.point3).normalize();
		this.homogeneous5.assign(this.point5).normalize();
		// When the inherited matrix is set, every source and every image is passed through it and
		// normalised again before its complex pair is read.
		if (this.matrix != null) {
			this.matrix.transform(this.homogeneous0).normalize();
			this.matrix.transform(this.homogeneous3).normalize();
			this.matrix.transform(this.homogeneous1).normalize();
			this.matrix.transform(this.homogeneous4).normalize();
			this.matrix.transform(this.homogeneous2).normalize();
			this.matrix.transform(this.homogeneous5).normalize();
		}
		// Each vector is split into two complex numbers, its x part and its y part. workComplex07
		// to workComplex12 then hold sources 0, 2 and 4, and workComplex01 to workComplex06 hold
		// images 1, 3 and 5.
		this.workComplex07.set(this.homogeneous0.xRe, this.homogeneous0.xIm);
		this.workComplex08.set(this.homogeneous0.yRe, this.homogeneous0.yIm);
		this.workComplex09.set(this.homogeneous1.xRe, this.homogeneous1.xIm);
		this.workComplex10.set(this.homogeneous1.yRe, this.homogeneous1.yIm);
		this.workComplex11.set(this.homogeneous2.xRe, this.homogeneous2.xIm);
		this.workComplex12.set(this.homogeneous2.yRe, this.homogeneous2.yIm);
		this.workComplex01.set(this.homogeneous3.xRe, this.homogeneous3.xIm);
		this.workComplex02.set(this.homogeneous3.yRe, this.homogeneous3.yIm);
		this.workComplex03.set(this.homogeneous4.xRe, this.homogeneous4.xIm);
		this.workComplex04.set(this.homogeneous4.yRe, this.homogeneous4.yIm);
		this.workComplex05.set(this.homogeneous5.xRe, this.homogeneous5.xIm);
		this.workComplex06.set(this.homogeneous5.yRe, this.homogeneous5.yIm);
		// workComplex19/20 becomes the multiplyHomogeneous of two subtractHomogeneous results:
		// image 3 minus image 5, and source 0 minus source 4. workComplex13 to workComplex16 are
		// overwritten again and again as scratch.
		Complex.subtractHomogeneous(this.workComplex03, this.workComplex04, this.workComplex05, this.workComplex06, this.workComplex13, this.workComplex14);
		Complex.subtractHomogeneous(this.workComplex07, this.workComplex08, this.workComplex11, this.workComplex12, this.workComplex15, this.workComplex16);
		Complex.multiplyHomogeneous(this.workComplex13, this.workComplex14, this.workComplex15, this.workComplex16, this.workComplex19, this.workComplex20);
		// workComplex21/22 is built in the same way from image 1 minus image 5 and source 2 minus
		// source 4. Those four values, 19 to 22, must survive until the last step, so they are
		// never used as scratch.
		Complex.subtractHomogeneous(this.workComplex01, this.workComplex02, this.workComplex05, this.workComplex06, this.workComplex13, this.workComplex14);
		Complex.subtractHomogeneous(this.workComplex09, this.workComplex10, this.workComplex11, this.workComplex12, this.workComplex15, this.workComplex16);
		Complex.multiplyHomogeneous(this.workComplex13, this.workComplex14, this.workComplex15, this.workComplex16, this.workComplex21, this.workComplex22);
		// workComplex23/24 becomes image 3 times workComplex21/22 minus image 1 times
		// workComplex19/20.
		Complex.multiplyHomogeneous(this.workComplex01, this.workComplex02, this.workComplex19, this.workComplex20, this.workComplex13, this.workComplex14);
		Complex.multiplyHomogeneous(this.workComplex03, this.workComplex04, this.workComplex21, this.workComplex22, this.workComplex15, this.workComplex16);
		Complex.subtractHomogeneous(this.workComplex15, this.workComplex16, this.workComplex13, this.workComplex14, this.workComplex23, this.workComplex24);
		// workComplex25/26 becomes image 1 times source 2 times workComplex19/20, minus image 3
		// times source 0 times workComplex21/22. workComplex13/14 is reused in between, so the
		// first triple product is parked in workComplex15/16 first.
		Complex.multiplyHomogeneous(this.workComplex01, this.workComplex02, this.workComplex09, this.workComplex10, this.workComplex13, this.workComplex14);
		Complex.multiplyHomogeneous(this.workComplex13, this.workComplex14, this.workComplex19, this.workComplex20, this.workComplex15, this.workComplex16);
		Complex.multiplyHomogeneous(this.workComplex03, this.workComplex04, this.workComplex07, this.workComplex08, this.workComplex13, this.workComplex14);
		Complex.multiplyHomogeneous(this.workComplex13, this.workComplex14, this.workComplex21, this.workComplex22, this.workComplex17, this.workComplex18);
		Complex.subtractHomogeneous(this.workComplex15, this.workComplex16, this.workComplex17, this.workComplex18, this.workComplex25, this.workComplex26);
		// workComplex27/28 becomes workComplex21/22 minus workComplex19/20.
		Complex.subtractHomogeneous(this.workComplex21, this.workComplex22, this.workComplex19, this.workComplex20, this.workComplex27, this.workComplex28);
		// workComplex29/30 becomes source 2 times workComplex19/20 minus source 0 times
		// workComplex21/22.
		Complex.multiplyHomogeneous(this.workComplex09, this.workComplex10, this.workComplex19, this.workComplex20, this.workComplex13, this.workComplex14);
		Complex.multiplyHomogeneous(this.workComplex07, this.workComplex08, this.workComplex21, this.workComplex22, this.workComplex15, this.workComplex16);
		Complex.subtractHomogeneous(this.workComplex13, this.workComplex14, this.workComplex15, this.workComplex16, this.workComplex29, this.workComplex30);
		// Only entry positions 0, 1, 3 and 4 receive values, and the other five get Complex.BLANK.
		// The first component of each result goes into firstMatrix and the second component into
		// secondMatrix.
		this.firstMatrix.setEntries(this.workComplex23, this.workComplex25, Complex.BLANK, this.workComplex27, this.workComplex29, Complex.BLANK, Complex.BLANK, Complex.BLANK, Complex.BLANK);
		this.secondMatrix.setEntries(this.workComplex24, this.workComplex26, Complex.BLANK, this.workComplex28, this.workComplex30, Complex.BLANK, Complex.BLANK, Complex.BLANK, Complex.BLANK);
		((TransformElement) this.elements[0]).initMatrices();
	}

	/**
	 * Binds the six parent points after the superclass has stored them. The fields take the very
	 * Vec objects that the point elements expose, so each recompute reads their current positions.
	 */
	@Override
	public void setElements(PGElement[] newElements) {
		super.setElements(newElements);
		// If a parent is missing or is not a PointElement, the trace is printed. Fields assigned
		// before the failure keep their new values, and the rest keep their old ones.
		try {
			this.point0 = ((PointElement) this.parents[0]).coordinates;
			this.point2 = ((PointElement) this.parents[2]).coordinates;
			this.point4 = ((PointElement) this.parents[4]).coordinates;
			this.point1 = ((PointElement) this.parents[1]).coordinates;
			this.point3 = ((PointElement) this.parents[3]).coordinates;
			this.point5 = ((PointElement) this.parents[5]).coordinates;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Must run before recompute, because firstMatrix and secondMatrix are fetched from the element
	 * created here. The element is marked as a Moebius transform and points back to this
	 * algorithm.
	 */
	@Override
	public PGElement[] createElements(Dispatcher kc) {
		this.elements = new PGElement[] { new TransformElement(kc) };
		this.firstMatrix = ((TransformElement) this.elements[0]).getFirstMatrix();
		this.secondMatrix = ((TransformElement) this.elements[0]).getSecondMatrix();
		((TransformElement) this.elements[0]).moebius = true;
		this.elements[0].algorithm = this;
		return this.elements;
	}

	/**
	 * The parent order follows the point indices 0 to 5, which puts the sources at even positions
	 * and the images at odd positions.
	 */
	@Override
	public void createFromDefinition(ElementSet set) {
		setElements(new PGElement[] { set.getPoint(0), set.getPoint(1), set.getPoint(2), set.getPoint(3), set.getPoint(4), set.getPoint(5) });
	}

	/**
	 * Accepts a definition only with exactly six points; five or seven points are both rejected.
	 */
	@Override
	public boolean matchesDefinition(ElementSet set) {
		if (set.countPoints() == 6)
			return true;
		return false;
	}

	/**
	 * Returns the point count plus one while fewer than two points are chosen, so 0 points gives 1
	 * and 1 point gives 2. From two points on it returns 0.
	 */
	@Override
	public int classifyDefinition(ElementSet set) {
		if (set.countPoints() < 2)
			return set.countPoints() + 1;
		return 0;
	}

	/**
	 * Draws a right-pointing arrow in a shade 0.8 of the background. The three-pixel-thick shaft
	 * runs along rows y+9 to y+11, and six head strokes meet at (x+33, y+10).
	 */
	@Override
	public void drawIconA(Graphics gr, int x, int y, ViewPort g2) {
		gr.setColor(g2.background.getShade(0.8));
		gr.drawLine(x + 17, y + 10, x + 33, y + 10);
		gr.drawLine(x + 17, y + 11, x + 32, y + 11);
		gr.drawLine(x + 17, y + 9, x + 32, y + 9);
		gr.drawLine(x + 27, y + 6, x + 33, y + 10);
		gr.drawLine(x + 27, y + 14, x + 33, y + 10);
		gr.drawLine(x + 27, y + 7, x + 33, y + 10);
		gr.drawLine(x + 27, y + 13, x + 33, y + 10);
		gr.drawLine(x + 27, y + 8, x + 33, y + 10);
		gr.drawLine(x + 27, y + 12, x + 33, y + 10);
	}

	/**
	 * Draws the mirror image of drawIconA, with the arrowhead meeting at (x+17, y+10) on the left.
	 */
	@Override
	public void drawIconB(Graphics gr, int x, int y, ViewPort g2) {
		gr.setColor(g2.background.getShade(0.8));
		gr.drawLine(x + 17, y + 10, x + 33, y + 10);
		gr.drawLine(x + 18, y + 11, x + 33, y + 11);
		gr.drawLine(x + 18, y + 9, x + 33, y + 9);
		gr.drawLine(x + 23, y + 6, x + 17, y + 10);
		gr.drawLine(x + 23, y + 14, x + 17, y + 10);
		gr.drawLine(x + 23, y + 7, x + 17, y + 10);
		gr.drawLine(x + 23, y + 13, x + 17, y + 10);
		gr.drawLine(x + 23, y + 8, x + 17, y + 10);
		gr.drawLine(x + 23, y + 12, x + 17, y + 10);
	}

	/**
	 * Moves the icon down 5 pixels and lays the labels out in three rows at y+5, y+14 and y+23.
	 * The sources sit in the left column at x+8 and their images in the right column at x+42.
	 */
	@Override
	public void drawPreviewA(Graphics gr, int x, int y, ViewPort g2) {
		drawIconA(gr, x, y + 5, g2);
		drawLabel(x + 8, y + 5, (PointElement) this.parents[0], g2, gr);
		drawLabel(x + 42, y + 5, (PointElement) this.parents[1], g2, gr);
		drawLabel(x + 8, y + 14, (PointElement) this.parents[2], g2, gr);
		drawLabel(x + 42, y + 14, (PointElement) this.parents[3], g2, gr);
		drawLabel(x + 8, y + 23, (PointElement) this.parents[4], g2, gr);
		drawLabel(x + 42, y + 23, (PointElement) this.parents[5], g2, gr);
	}

	/**
	 * Uses the same layout as drawPreviewA, but with the left-pointing arrow.
	 */
	@Override
	public void drawPreviewB(Graphics gr, int x, int y, ViewPort g2) {
		drawIconB(gr, x, y + 5, g2);
		drawLabel(x + 8, y + 5, (PointElement) this.parents[0], g2, gr);
		drawLabel(x + 42, y + 5, (PointElement) this.parents[1], g2, gr);
		drawLabel(x + 8, y + 14, (PointElement) this.parents[2], g2, gr);
		drawLabel(x + 42, y + 14, (PointElement) this.parents[3], g2, gr);
		drawLabel(x + 8, y + 23, (PointElement) this.parents[4], g2, gr);
		drawLabel(x + 42, y + 23, (PointElement) this.parents[5], g2, gr);
	}

	/**
	 * Saves the caller's font and restores it afterwards, so switching to FontSet.small does not
	 * leak into later drawing. The name is drawn 6 pixels left of and 4 pixels below the given
	 * anchor.
	 */
	protected void drawLabel(int x, int y, Segment2 p, ViewPort g2, Graphics gr) {
		Font savedFont = gr.getFont();
		int d = p.appearance.size;
		gr.setFont(FontSet.small);
		gr.setColor(g2.background.getBlack());
		gr.drawString(p.name, x - 6, y + 4);
		gr.setFont(savedFont);
	}

	/**
	 * The preview shows the right-pointing arrow, while draw below shows the left-pointing one.
	 */
	@Override
	public void drawPreview(Graphics gr, int x, int y, ViewPort g2) {
		drawPreviewA(gr, x, y, g2);
	}

	@Override
	public void draw(Graphics gr, int x, int y, ViewPort g2) {
		drawPreviewB(gr, x, y, g2);
	}
}
