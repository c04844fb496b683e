/*
 * Loads images from resources next to ImageLoc and caches them in static Hashtables keyed by name.
 * The frame, button and overlay getters go through loadCachedImage. Given a background name, it
 * composes the named image centred over a platform-dependent background via composeButtonImage and
 * drawOnBackground, with both images coming from loadImage and its own cache. Failed loads return
 * null and are not cached, so the next request tries again. getMainFrame separately supplies a
 * Frame, falling back to a lazily created one when no application window context exists.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.images.ImageLoc;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public final class ImageCache {
    private static final SharedErrorLog logger = SharedErrorLog.getInstance();
    private static Hashtable locationCache = new Hashtable(100);
    private static Hashtable frameCache = new Hashtable(50);
    private static Hashtable overlayCache = new Hashtable(50);
    private static Hashtable buttonCache = new Hashtable(50);
    private static Frame mainFrame;
    private static String frameImageName = PlatformInfo.macOs ? "osxbuttonon.png" : "frame.png";
    private static String buttonOffImageName = PlatformInfo.macOs ? "osxbuttonoff.png" : "empty.png";
    private static String overlayImageName = PlatformInfo.macOs ? "osxbuttonoff.png" : "empty.png";

    public static BufferedImage getFrameImage(String name) {
        return loadCachedImage(name, frameCache, frameImageName);
    }

    public static BufferedImage getButtonImage(String name) {
        return loadCachedImage(name, buttonCache, buttonOffImageName);
    }

    public static BufferedImage getOverlayImage(String name) {
        return loadCachedImage(name, overlayCache, overlayImageName);
    }

    private static BufferedImage loadCachedImage(String name, Hashtable cache, String backgroundName) {
        BufferedImage result = (BufferedImage)cache.get(name);
        if (result != null) {
            return result;
        }
        // A null backgroundName returns the plain image unchanged; the three public getters pass
        // their background fields, which hold non-null names, so they take the composing path.
        result = backgroundName == null ? ImageCache.loadImage(name) : ImageCache.composeButtonImage(backgroundName, name);
        if (result != null) {
            cache.put(name, result);
        }
        return result;
    }

    private static BufferedImage composeButtonImage(String backgroundName, String name) {
        final Image front = ImageCache.loadImage(name);
        if (front == null) {
            SharedErrorLog.logWarning("cannot find frontimage " + name);
            return null;
        }
        return ImageCache.drawOnBackground(front, backgroundName);
    }

    // Draws the front image, scaled down to fit 32x24 and centred, over the background image.
    private static BufferedImage drawOnBackground(Image front, String backgroundName) {
        // A missing front image is replaced by a blank transparent 32x24 image, so the background
        // is still drawn.
        if (front == null) {
            front = new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
        }
        final Image background = ImageCache.loadImage(backgroundName);
        int width;
        int height;
        if (background != null) {
            width = background.getWidth(null);
            height = background.getHeight(null);
        } else {
            // Without a background, the result takes the size of the 32x24 box the front image is
            // fitted into.
            width = 32;
            height = 24;
        }
        final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics graphics = result.getGraphics();
        if (graphics == null) {
            return null;
        }
        graphics.drawImage(background, 0, 0, null);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        double scale = 1.0;
        final int frontWidth = front.getWidth(null);
        final int frontHeight = front.getHeight(null);
        // Only shrinks, never enlarges: a 64x32 image gives scale max(2.0, 1.33) = 2.0 and is
        // drawn at 32x16; on a 40x30 background it lands at (4, 7).
        if (frontWidth > 32 || frontHeight > 24) {
            scale = Math.max(frontWidth / 32.0, frontHeight / 24.0);
        }
        final int scaledWidth = (int)(frontWidth / scale);
        final int scaledHeight = (int)(frontHeight / scale);
        graphics.drawImage(front, (width - scaledWidth) / 2, (height - scaledHeight) / 2, scaledWidth, scaledHeight, null);
        return result;
    }

    public static BufferedImage loadImage(String name) {
        BufferedImage image = (BufferedImage)locationCache.get(name);
        if (image != null) {
            return image;
        }
        image = ImageCache.readImage(name);
        if (image != null) {
            locationCache.put(name, image);
        } else {
            // Misses are logged and not stored, so each later request for the same missing name
            // reads the resource and warns again.
            StringBuilder sb = new StringBuilder();
            sb.append("Cannot find image for location ");
            sb.append(name);
            SharedErrorLog.logWarning(sb.toString());
        }
        return image;
    }

    private static BufferedImage readImage(String name) {
        // The name is resolved relative to ImageLoc's package; a missing resource yields a null
        // URL, which ImageIO.read rejects with an exception that the catch turns into null, as it
        // does for unreadable data.
        final URL imageUrl = ImageLoc.class.getResource(name);
        try {
            return ImageIO.read(imageUrl);
        }
        catch (Exception exception) {
            return null;
        }
    }

    public static Frame getMainFrame() {
        final Application instance = Application.getInstance();
        final ApplicationWindowRef context;
        // A window context from the running Application takes priority; the stored mainFrame,
        // including one set by setMainFrame, is only used when there is none.
        if (instance != null && (context = instance.getWindowContext()) != null) {
            return context.getFrame();
        }
        // addNotify creates the native peer, so the fallback frame is displayable without being
        // made visible.
        if (ImageCache.mainFrame == null) {
            (ImageCache.mainFrame = new Frame("Cinderella")).addNotify();
        }
        return ImageCache.mainFrame;
    }

    public static void setMainFrame(final Frame mainFrame) {
        ImageCache.mainFrame = mainFrame;
    }
}
