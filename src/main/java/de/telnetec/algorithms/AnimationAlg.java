/*
 * Creates one PathAnimator that moves its first input relative to its second, and draws a small
 * play or pause icon captioned with both input names. setElements stores the inputs and loads the
 * two icons. createElements reads inputs[0] and inputs[1], so the inputs must be set before it
 * runs. It picks a numeric mode from the runtime kinds of the two inputs. draw picks the icon from
 * the public playing flag. There is nothing to recompute because the animator keeps its own state.
 */
package de.telnetec.algorithms;

import app.ui.ImageCache;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.CircleBasis;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PathAnimator;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FontSet;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationAlg extends AbstractAlgorithm implements Drawable {

	@Override
	public final void recompute() {
		// nothing to recompute
	}

	/**
	 * Both icons stay null until setElements has run.
	 */
	private Image playImage;
	private Image pauseImage;

	@Override
	public final void setElements(PGElement[] elem) {

		super.setElements(elem);

		playImage = ImageCache.loadImage("play.png");
		pauseImage = ImageCache.loadImage("pause.png");

		System.out.println("buffer1 = " + playImage);
	}

	/**
	 * Within this class only draw reads this flag, and nothing here sets it.
	 */
	public boolean playing = false;

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		// The order of the branches below matters. A narrower test, such as a point on a segment
		// that has an output or a line whose conic basis is a circle, must come before the broader
		// test it would otherwise fall into. If no branch matches, mode keeps the PathAnimator's
		// own value.
		PathAnimator p = new PathAnimator(disp);
		outputs = new PGElement[] { p };

		p.algorithm = this;

		PGElement g = inputs[0];
		PGElement t = inputs[1];

		// the animation mode depends on the kinds of the two inputs
		if ((g instanceof PointElement) && (t instanceof LineSegment)
				&& (g.algorithm.getOutput() != null)) {
			p.mode = 8;
		} else if ((g instanceof PointElement) && (t instanceof LineSegment)) {
			p.mode = 4;
		} else if ((g instanceof LineElement) && (t instanceof PointElement)
				&& (g.algorithm.getConicBasis() instanceof CircleBasis)) {
			p.mode = 7;
		} else if ((g instanceof PointElement) && (t instanceof LineElement)) {
			p.mode = 1;
		} else if ((g instanceof LineElement) && (t instanceof PointElement)) {
			p.mode = 2;
		} else if ((g instanceof PointElement) && (t instanceof ArrowElement)) {
			p.mode = 3;
		} else if ((g instanceof PointElement) && (t instanceof ComplexPoint)
				&& (g.algorithm instanceof PointOnCircleBasis)) {
			p.mode = 5;
		} else if ((g instanceof PointElement) && (t instanceof ComplexPoint)) {
			p.mode = 0;
		}

		p.target = t;
		p.reference = g;

		// The animator's run flag is switched on as soon as it is created.
		p.run.setValue(true);

		return outputs;
	}

	@Override
	public final void draw(Graphics ag, int x, int y, ViewPort port) {
		ag.setColor(port.background.fillColor(0.8));
		// When playing is true the play image is shown, otherwise the pause image.
		Image buffer = playing ? playImage : pauseImage;

		ag.drawImage(buffer, x, y, port);

		// The caption joins the two input names, so inputs named P and c give "P on c".
		String name = inputs[0].name + " on " + inputs[1].name;

		Graphics g = ag;
		ViewPort p = port;

		// The caller's font is saved here and put back at the end, so the shared Graphics is left
		// as it was found.
		Font f = g.getFont();
		g.setFont(FontSet.labelFont);

		g.setColor(p.background.textColor());
		g.drawString(name, x + 4, y + 28);

		g.setFont(f);
	}
}
