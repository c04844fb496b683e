package de.telnetec.ports;

import static org.junit.Assert.assertEquals;

import de.telnetec.geometry.PointElement;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A point painted through the hyperbolic view lands where the Poincare disk puts it: the Klein
 * point (0.5, 0) at 0.5 / (1 + sqrt(0.75)) of the disk radius right of the centre.
 */
public class HyperbolicViewTest {
    @Test
    public void pointIsPaintedWhereTheDiskPutsIt() {
        app.ui.Preferences.loadDefault();
        Dispatcher dispatcher = new Dispatcher();
        PointElement p = new PointElement(dispatcher);
        p.applyStyle(dispatcher.viewport);
        p.position.set(0.5, 0, 1);
        p.setActive(true);

        HyperbolicPort port = new HyperbolicPort();
        port.attach(dispatcher);
        port.setSize(400, 400);
        port.relayout();
        port.addElementDrawable(p);

        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        port.drawContents(g);
        g.dispose();

        // radius 400 / 2 - 7% of 400 = 172 pixels about (200, 200)
        int x = (int) Math.round(200 + 172 * 0.5 / (1 + Math.sqrt(0.75)));
        assertEquals(p.getColor().getRGB(), img.getRGB(x, 200));
        // the straight (Klein) place of the point stays empty
        assertEquals(port.background.getBackgroundColor().getRGB(), img.getRGB(286, 200));
    }
}
