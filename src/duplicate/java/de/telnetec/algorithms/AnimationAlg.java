/*
 * Builds a single animation element from two inputs, a mover (inputs[0]) and the path it follows
 * (inputs[1]), and draws a play or pause icon with a label for it. setElements loads the two
 * icons, and createElements sorts the input pair into a numeric type on the element, so
 * setElements has to run first. draw picks the icon from playing.
 */
package de.telnetec.algorithms;

import app.replay.Fonts;
import app.replay.Images;

import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.ConicElement2;
import de.telnetec.geometry.Handle;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.NonEuclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Represents an animation.
 */
public class AnimationAlg extends Algorithm2 implements Drawable {

  private Image playImage;
  private Image pauseImage;
  /**
   * Selects the icon in draw: play when true, pause when false.
   */
  public boolean playing=false;

  /**
   * Nothing is derived here; the element keeps the mover and path references set in
   * createElements.
   */
  public void recompute() {
  }

  @Override
  public void setElements(PGElement[] obj) {
    super.setElements(obj);
    playImage = Images.load("play.png");
    pauseImage = Images.load("pause.png");
    System.out.println("buffer1 = " + playImage);
  }

  public PGElement[] createElements(ConstructionKernel k) {
    AnimationElement anim = new AnimationElement(k);

    outputs = new PGElement[] {
        anim};
    anim.algorithm = this;

    // classify
    PGElement a = inputs[0];
    PGElement b = inputs[1];
    // The checks run in order, so each narrower case comes before its general one: a constrained
    // point with a handle gets 8 before the plain 4, a line with a point in a non-Euclidean
    // geometry gets 7 before 2, and a point built on a circle basis with a conic gets 5 before 0.
    // A pair that matches no branch leaves type unchanged.
    if ( (a instanceof PointElement)
        && (b instanceof Handle)
        && (a.algorithm.getConstraint() != null)) {
      anim.type = 8;
    }
    else if ( (a instanceof PointElement)
        && (b instanceof Handle)) {
      anim.type = 4;
    }
    else if (a instanceof Line
        && (b instanceof PointElement)
        && (a.algorithm.getGeometryHelper() instanceof NonEuclidean)) {
      anim.type = 7;
    }
    else if ( (a instanceof PointElement)
        && (b instanceof Line)) {
      anim.type = 1;
    }
    else if (a instanceof Line && b instanceof PointElement) {
      anim.type = 2;
    }

    else if ( (a instanceof PointElement)
        && (b instanceof ArcElement)) {
      anim.type = 3;
    }
    else if ( (a instanceof PointElement)
        && (b instanceof ConicElement2)
        && (a.algorithm instanceof PointOnCircleBasis)) {
      anim.type = 5;
    }
    else if ( (a instanceof PointElement)
        && (b instanceof ConicElement2)) {
      anim.type = 0;
    }

    anim.path = b;
    anim.mover = a;
    anim.control.setActive(true);

    return outputs;
  }

  protected void drawText(int x, int y, String name, DrawContext context, Graphics g) {
    Font old = g.getFont();
    g.setFont(Fonts.label);
    g.setColor(context.palette.getForeground());
    g.drawString(name, x + 4, y + 28);
    g.setFont(old);
  }

  public void draw(Graphics g, int x, int y, DrawContext context) {
    g.setColor(context.palette.getTranslucent(.8d));
    g.drawImage(playing?playImage:pauseImage, x, y, context);
    // The label sits 4 pixels right of and 28 below the icon corner and reads like "P on c" for
    // inputs named P and c.
    drawText(x,y, inputs[0].name +" on " + inputs[1].name, context,g);

  }

}
