package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * An extra layer that a port paints around its elements: a preview of a tool,
 * a rubber band, a replay pointer. Registered with ViewPort.addLayer and
 * removed with ViewPort.removeLayer; the port calls paintBefore before the
 * element layers and paintAfter after them, both in screen coordinates.
 */
public interface Drawable {
    /** paints under the elements of the port */
    void paintBefore(Graphics2D g, ViewPort port);

    /** paints over the elements of the port */
    void paintAfter(Graphics2D g, ViewPort port);
}
