package de.telnetec.ports;

import app.ui.Preferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The fonts of the user interface and of the labels in the views, read from
 * the preferences, with their metrics.
 */
public final class FontSet {
    /** the font of the views */
    public static Font font;
    public static FontMetrics metrics;
    public static int ascent;
    public static int descent;
    /** the font of dialogs and panels */
    public static Font defaultFont;
    public static FontMetrics defaultMetrics;
    /** the font of element labels */
    public static Font labelFont;
    public static FontMetrics labelMetrics;
    public static Font LABEL;
    public static Font label;
    /** small text in icons and previews */
    public static Font small;
    public static Font SMALL;
    public static Font iconFont;
    /** the font of text elements and the script editor */
    public static Font textFont;
    public static Font checkBoxFont;

    private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static {
        reload();
    }

    private FontSet() {
    }

    /** reads all fonts again from the preferences */
    public static synchronized void reload() {
        font = Preferences.getFont("cinderella.font.view");
        defaultFont = Preferences.getFont("cinderella.font.default");
        labelFont = Preferences.getFont("cinderella.font.label");
        small = Preferences.getFont("cinderella.font.tiny");
        textFont = Preferences.getFont("cinderella.font.text");
        checkBoxFont = defaultFont;
        iconFont = small;
        LABEL = labelFont;
        label = labelFont;
        SMALL = small;
        metrics = measure.getFontMetrics(font);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
        defaultMetrics = measure.getFontMetrics(defaultFont);
        labelMetrics = measure.getFontMetrics(labelFont);
    }

    /** back to the fonts of the preferences */
    public static void reset() {
        reload();
    }

    /** the alpha of c as a factor from 0 to 1 */
    public static double alpha(Color c) {
        return c.getAlpha() / 255.0;
    }

    /** sets the view font and antialiased text on g */
    public static void applyDefaults(Graphics2D g) {
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** as above, for a plain Graphics (the antialiasing hint needs a Graphics2D) */
    public static void applyDefaults(java.awt.Graphics g) {
        if (g instanceof Graphics2D) {
            applyDefaults((Graphics2D) g);
        } else {
            g.setFont(font);
        }
    }
}
