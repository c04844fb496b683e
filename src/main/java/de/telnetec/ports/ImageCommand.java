/*
 * Copies the world position into its own vector but keeps the image and map by reference. Drawing
 * is left entirely to the delegate's drawImage, which gets the position, the image and the mode.
 */
package de.telnetec.ports;

import de.telnetec.math.ImageMap;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An image (op 28): mode 1 at a world position, 2 scaled with the view, 3
 * over the whole port.
 */
public class ImageCommand extends PortCommand {
    private final Vec position = new Vec(0.0, 0.0, 1.0);
    private BufferedImage image;
    private int mode;
    private ImageMap map;

    public static ImageCommand create(Vec v, BufferedImage img, int mode, ImageMap map) {
        ImageCommand c = new ImageCommand();
        c.update(v, img, mode, map);
        return c;
    }

    public void update(Vec v, BufferedImage img, int mode, ImageMap map) {
        // Copies the coordinates, so later changes to v do not move the image.
        position.set(v);
        this.image = img;
        this.mode = mode;
        this.map = map;
    }

    public int getType() {
        return 28;
    }

    public PortCommand copyCommand() {
        return create(position, image, mode, map);
    }

    public void copyFrom(PortCommand other) {
        ImageCommand o = (ImageCommand) other;
        update(o.position, o.image, o.mode, o.map);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.drawImage(g, position, image, mode);
    }
}
