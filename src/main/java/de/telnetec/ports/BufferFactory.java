package de.telnetec.ports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * The off-screen images a port draws into, and the waiting around them.
 */
final class BufferFactory {
    private static final Component observer = new Component() {
    };

    private BufferFactory() {
    }

    /** an image of w x h pixels fit for the screen */
    static BufferedImage create(int w, int h) {
        if (GraphicsEnvironment.isHeadless()) {
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
            .createCompatibleImage(w, h);
    }

    /** waits until img is loaded completely, so that its size is known */
    static void prepare(Image img) {
        MediaTracker tracker = new MediaTracker(observer);
        tracker.addImage(img, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** makes sure what was drawn with g has reached the image */
    static void finish(Graphics g) {
        Toolkit.getDefaultToolkit().sync();
    }
}
