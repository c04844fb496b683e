/*
 * Paints a rectangle of a viewport into an offscreen image in passes of ever smaller square tiles.
 * Each tile is coloured from the colour map at the normalized point the camera gives for the
 * tile's centre. Each execute call runs one pass and then halves the tile size, and the cursor
 * fields let an interrupted pass go on at the next call.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import app.ui.Task;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class TileRenderTask extends Task {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final ColorMap colorMap;
    private int tileSize;
    private int cursorX;
    private int cursorY;
    private int startSize;
    private int targetSize;
    BufferedImage image;
    private Graphics graphics;
    private ViewPort viewport;

    public TileRenderTask(ViewPort viewport, int left, int right, int top, int bottom, ColorMap colorMap, int tileSize, int targetSize) {
        this.viewport = viewport;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.colorMap = colorMap;
        if (right - left <= 0 || bottom - top <= 0) {
            this.targetSize = Math.max(targetSize, 1);
            // An empty or inverted rectangle gets no image; a tile size of 0 makes execute return
            // at once.
            this.tileSize = 0;
            return;
        }
        cursorX = left;
        cursorY = top;
        startSize = tileSize;
        this.tileSize = tileSize;
        this.targetSize = Math.max(targetSize, 1);
        image = BufferFactory.create(right - left, bottom - top);
        // Src replaces pixels, alpha included, instead of blending each finer tile over the
        // coarser one beneath it.
        graphics = image.getGraphics();
        ((Graphics2D) graphics).setComposite(AlphaComposite.Src);
    }

    @Override
    public void finish() {
        tileSize = 0;
    }

    @Override
    public void reset() {
        tileSize = 0;
    }

    @Override
    public long getDelay() {
        // keep rescheduling until the tiles have reached the target size
        return (tileSize < targetSize ? -1 : 10);
    }

    @Override
    public void execute() {
        if (tileSize == 0)
            return;

        // The first pass runs at startSize and cannot yield; only the later, finer passes check
        // the clock.
        long start = System.currentTimeMillis();
        Vec point = new Vec(0.0, 0.0, 0.0);
        // The loops run while the cursor is at most right or bottom, so edge tiles can reach past
        // the image and are clipped by it.
        while (cursorX <= right) {
            while (cursorY <= bottom) {
                // refinement passes yield after 200 ms and continue from the cursor on the next run
                if (tileSize < startSize && System.currentTimeMillis() - start > 200)
                    return;
                viewport.camera.mapInto(cursorX + tileSize / 2, cursorY + tileSize / 2, point);
                point.normalize();
                graphics.setColor(colorMap.colorAt(point));
                graphics.fillRect(cursorX - left, cursorY - top, tileSize, tileSize);

                cursorY += tileSize;
            }
            cursorY = top;
            cursorX += tileSize;
        }
        cursorX = left;

        if (tileSize < startSize && tileSize > 0)
            Dispatcher.displayUpdater.update(viewport.camera);
        // Compound division truncates to int: a start size of 8 runs passes of 8, 4, 2 and 1, then
        // 1 / 2.0 gives 0 and rendering stops.
        tileSize /= 2.0;
    }
}
