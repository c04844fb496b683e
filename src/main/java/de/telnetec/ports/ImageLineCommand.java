/*
 * Builds an affine transform that puts the middle of the image's left edge on a's screen point.
 * The image's x axis is turned along a to b, and it is scaled evenly so that its width equals the
 * screen length of the segment. Nothing is drawn if the image is null, either end does not map, or
 * the ends coincide on screen.
 */
package de.telnetec.ports;

import de.telnetec.api.Drawable;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * An image stretched along the segment from a to b (op 700): its width spans
 * the segment, rotation counts quarter turns of the image.
 */
public class ImageLineCommand extends PortCommand {
    private final Vec a = new Vec(0.0, 0.0, 1.0);
    private final Vec b = new Vec(0.0, 0.0, 1.0);
    private boolean dirty;
    private Drawable source;
    private BufferedImage image;
    private float alpha;
    private int rotation;

    public static ImageLineCommand create(Vec a, Vec b, boolean dirty, Drawable d, BufferedImage img, float alpha,
        int rotation) {
        ImageLineCommand c = new ImageLineCommand();
        c.update(a, b, dirty, d, img, alpha, rotation);
        return c;
    }

    public void update(Vec a, Vec b, boolean dirty, Drawable d, BufferedImage img, float alpha, int rotation) {
        this.a.set(a);
        this.b.set(b);
        this.dirty = dirty;
        this.source = d;
        this.image = img;
        this.alpha = alpha;
        this.rotation = rotation;
    }

    public int getType() {
        return 700;
    }

    public PortCommand copyCommand() {
        return create(a, b, dirty, source, image, alpha, rotation);
    }

    public void copyFrom(PortCommand other) {
        ImageLineCommand o = (ImageLineCommand) other;
        update(o.a, o.b, o.dirty, o.source, o.image, o.alpha, o.rotation);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        if (image == null || !d.toScreen(a, s0) || !d.toScreen(b, s1)) {
            return;
        }
        double len = s0.distance(s1);
        // Ends this close would give a scale of nearly zero and no usable angle.
        if (len < 1e-9) {
            return;
        }
        // Steps act on image pixels from last to first: quarter-turn about the image centre, shift
        // up by half the height, scale, rotate, move. For a 100×40 image on a 200-pixel segment, f
        // = 2, so the image is drawn 200×80 and reaches 40 pixels to each side of the line.
        AffineTransform t = new AffineTransform();
        t.translate(s0.x, s0.y);
        t.rotate(Math.atan2(s1.y - s0.y, s1.x - s0.x));
        double f = len / image.getWidth();
        t.scale(f, f);
        t.translate(0, -image.getHeight() / 2.0);
        t.quadrantRotate(rotation, image.getWidth() / 2.0, image.getHeight() / 2.0);
        PortDelegate.applyAlpha(g, alpha);
        g.drawImage(image, t, null);
    }
}
