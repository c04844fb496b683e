package de.telnetec.ports;

import app.ui.ColorTable;

import java.awt.Color;
import java.awt.Stroke;

/**
 * The appearance of an element: colours (as indices into the colour table or
 * as rgb), alpha, sizes, dash, label font and the flags that say how the
 * element is drawn. Each element holds its own; the statics are the shared
 * defaults that elements start with.
 */
public class ColorInfo {
    /** colour of lines and points, an index into the colour table */
    public int colorIndex;
    public int fillColorIndex;
    public int secondColorIndex;
    /** rgb colours that override the indices when set */
    private Color rgbColor;
    private Color rgbFillColor;
    /** 0 index colours, 1 rgb colours */
    private int colorMode;

    private double alpha = 1.0;
    private double fillAlpha = 1.0;
    private double opacity = 1.0;
    private boolean alphaLinked = true;

    /** radius of points in pixels */
    public int pointSize = 5;
    /** size of the element: point size for points, line size for lines */
    public int size = 5;
    /** width of lines in pixels */
    public int lineSize = 1;
    public double strokeWidth = 1.0;
    private int borderWidth = 1;
    public Stroke stroke;

    /** 0 solid, 1 dashed, 2 dotted, 3 dash dotted */
    public int dashStyle;
    public float[] dash;

    /** drawing style of points (0 plain, 2 and 3 rings) */
    public int style;
    /** 0 full line, 1 segment, 2 between the outer points */
    public int segmentMode;
    public int clipping;
    public int overlap;
    public int segments = 32;
    public int visibility = VISIBLE;
    public int fillVisibility = VISIBLE;
    public boolean pointBorder = true;
    public boolean lineBorder;
    public boolean labelled;

    public boolean pinned;
    public boolean trace;
    /** drawn with the shaded renderer */
    public boolean render;
    /** loci of the element are drawn */
    public boolean renderLoci;
    public boolean useOverlay;
    public boolean delegateHit;
    private boolean highlighted;

    private String fontName = "SansSerif";
    private int fontSize = 12;
    private boolean fontBold;
    private boolean fontItalic;

    private ImageData image;
    /** turn of the picture of a point in degrees */
    private double angle;
    /** size of the picture of a point, 5 is its own size */
    private int pictureScale = 5;
    private Color highlight;
    private Color shading;

    /** the appearance of elements nothing else was given for */
    public static final ColorInfo DEFAULT = new ColorInfo();
    public static final ColorInfo DEFAULT_COLOR = DEFAULT;
    public static final ColorInfo DEFAULT_APPEARANCE = DEFAULT;
    /** the appearance of free points */
    public static final ColorInfo defaultPoint = new ColorInfo(0, 5, 1, 0, 0, 1.0, true, false, 32);
    public static final ColorInfo FREE = defaultPoint;
    /** the visibility of elements that are not drawn */
    public static final int HIDDEN = 0;
    /** the visibility of elements that are drawn */
    public static final int VISIBLE = 1;

    public ColorInfo() {
    }

    public ColorInfo(ColorInfo other) {
        copyFrom(other);
    }

    /**
     * A style made by the defaults: colour index, point size, line size,
     * clipping, overlap, alpha, labels, pinning and the number of segments
     * of curves.
     */
    public ColorInfo(int color, int pointSize, int lineSize, int clipping, int overlap, double alpha, boolean labels,
        boolean pinning, int segments) {
        this.colorIndex = color;
        this.fillColorIndex = color;
        this.pointSize = pointSize;
        this.size = pointSize;
        this.lineSize = lineSize;
        this.strokeWidth = lineSize;
        this.clipping = clipping;
        this.overlap = overlap;
        this.alpha = alpha;
        this.fillAlpha = alpha;
        this.labelled = labels;
        this.pinned = pinning;
        this.segments = segments;
    }

    public void copyFrom(ColorInfo o) {
        colorIndex = o.colorIndex;
        fillColorIndex = o.fillColorIndex;
        secondColorIndex = o.secondColorIndex;
        rgbColor = o.rgbColor;
        rgbFillColor = o.rgbFillColor;
        colorMode = o.colorMode;
        alpha = o.alpha;
        fillAlpha = o.fillAlpha;
        opacity = o.opacity;
        alphaLinked = o.alphaLinked;
        pointSize = o.pointSize;
        size = o.size;
        lineSize = o.lineSize;
        strokeWidth = o.strokeWidth;
        borderWidth = o.borderWidth;
        stroke = o.stroke;
        dashStyle = o.dashStyle;
        dash = o.dash;
        style = o.style;
        segmentMode = o.segmentMode;
        clipping = o.clipping;
        overlap = o.overlap;
        segments = o.segments;
        visibility = o.visibility;
        fillVisibility = o.fillVisibility;
        pointBorder = o.pointBorder;
        lineBorder = o.lineBorder;
        labelled = o.labelled;
        pinned = o.pinned;
        trace = o.trace;
        render = o.render;
        renderLoci = o.renderLoci;
        useOverlay = o.useOverlay;
        delegateHit = o.delegateHit;
        highlighted = o.highlighted;
        fontName = o.fontName;
        fontSize = o.fontSize;
        fontBold = o.fontBold;
        fontItalic = o.fontItalic;
        image = o.image;
        angle = o.angle;
        pictureScale = o.pictureScale;
        highlight = o.highlight;
        shading = o.shading;
    }

    // ---- colours --------------------------------------------------------

    private static Color paletteColor(int index) {
        Color[] p = ColorTable.defaultPalette;
        return p[((index % p.length) + p.length) % p.length];
    }

    /** the line colour */
    public Color getColor() {
        return colorMode == 1 && rgbColor != null ? rgbColor : paletteColor(colorIndex);
    }

    public Color getFillColor() {
        return colorMode == 1 && rgbFillColor != null ? rgbFillColor : paletteColor(fillColorIndex);
    }

    public void setFillColor(Color c) {
        rgbFillColor = c;
        colorMode = 1;
    }

    public void setColor(Color c) {
        setRgbColor(c);
    }

    public void setRgbColor(Color c) {
        rgbColor = c;
        colorMode = 1;
    }

    public void setRgbFillColor(Color c) {
        rgbFillColor = c;
        colorMode = 1;
    }

    public int getColorRgb() {
        return getColor().getRGB();
    }

    public int getFillColorRgb() {
        return getFillColor().getRGB();
    }

    public int getRed() {
        return getColor().getRed();
    }

    public int getGreen() {
        return getColor().getGreen();
    }

    public int getBlue() {
        return getColor().getBlue();
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int i) {
        colorIndex = i;
        colorMode = 0;
    }

    public int getFillColorIndex() {
        return fillColorIndex;
    }

    public void setFillColorIndex(int i) {
        fillColorIndex = i;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int mode) {
        colorMode = mode;
    }

    // ---- alpha ----------------------------------------------------------

    public double getAlpha() {
        return alpha;
    }

    /** sets the alpha; the fill follows while both are linked */
    public void setAlpha(double a) {
        alpha = a;
        if (alphaLinked) {
            fillAlpha = a;
        }
    }

    public double getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(double a) {
        fillAlpha = a;
    }

    public boolean isAlphaLinked() {
        return alphaLinked;
    }

    public void setAlphaLinked(boolean b) {
        alphaLinked = b;
    }

    public double getOpacity() {
        return opacity * alpha;
    }

    public void setOpacity(double o) {
        opacity = o;
    }

    // ---- sizes ----------------------------------------------------------

    public int getSize() {
        return size;
    }

    public void setSize(int s) {
        size = s;
        pointSize = s;
    }

    public void setPointSize(int s) {
        pointSize = s;
    }

    public double getLineWidth() {
        return strokeWidth;
    }

    public void setLineWidth(double w) {
        strokeWidth = w;
        lineSize = (int) Math.round(w);
    }

    public void setPenWidth(double w) {
        setLineWidth(w);
    }

    public void setStrokeWidth(double w) {
        setLineWidth(w);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setPointBorder(boolean b) {
        pointBorder = b;
    }

    public void setLineBorder(boolean b) {
        lineBorder = b;
    }

    // ---- dash -----------------------------------------------------------

    public void setDashStyle(int s) {
        dashStyle = s;
        switch (s) {
            case 1:
                dash = new float[] {8f, 6f};
                break;
            case 2:
                dash = new float[] {2f, 4f};
                break;
            case 3:
                dash = new float[] {8f, 4f, 2f, 4f};
                break;
            default:
                dash = null;
        }
    }

    public int getLineType() {
        return dashStyle;
    }

    public void setLineType(int s) {
        setDashStyle(s);
    }

    public float[] getDashes() {
        return dash;
    }

    public void setDashes(float[] d) {
        dash = d;
    }

    // ---- label font -----------------------------------------------------

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String n) {
        fontName = n;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int s) {
        fontSize = s;
    }

    public boolean isBold() {
        return fontBold;
    }

    public void setFontBold(boolean b) {
        fontBold = b;
    }

    public boolean isItalic() {
        return fontItalic;
    }

    public void setFontItalic(boolean b) {
        fontItalic = b;
    }

    // ---- flags ----------------------------------------------------------

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    public boolean isHidden() {
        return visibility == HIDDEN;
    }

    public void setHidden(boolean b) {
        visibility = b ? HIDDEN : VISIBLE;
    }

    public void setVisibility(int v) {
        visibility = v;
    }

    public void setFillVisibility(int v) {
        fillVisibility = v;
    }

    public void setLabelled(boolean b) {
        labelled = b;
    }

    /** the picture of a point or the texture of a line, or null */
    public ImageData getImage() {
        return image;
    }

    public ImageData getPicture() {
        return image;
    }

    public void setImage(ImageData img) {
        image = img;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double a) {
        angle = a;
    }

    /** the size of the picture of a point; 5 draws it in its own size */
    public int isTraceDefault() {
        return pictureScale;
    }

    /** the colour of the halo of a highlighted element, null for none */
    public Color getHighlight() {
        return highlight;
    }

    public void setHighlight(Color c) {
        highlight = c;
    }

    /** the colour the element is shaded with, null for none */
    public Color getShading() {
        return shading;
    }

    public void setShading(Color c) {
        shading = c;
    }

    /**
     * The arguments of the script call setAppearance that gives an element
     * this appearance: colour, fill colour, size, visibility, fill
     * visibility, alpha in tenths, point border, line border.
     */
    public String toString() {
        return "(" + colorIndex + "," + fillColorIndex + "," + size + "," + visibility + "," + fillVisibility + ","
            + Math.round(alpha * 10) + "," + pointBorder + "," + lineBorder + ")";
    }

    // ---- the names the modes use ----------------------------------------

    /** the element is drawn as part of a running scribble */
    public boolean scribbleVisible;
    private boolean shadow;
    private Color textColor;

    /** the drawing priority of a point: its size, 0 hides the point itself */
    public void setPriority(int s) {
        setSize(s);
    }

    public void setPointStyle(int s) {
        style = s;
    }

    public void setLineStyle(int s) {
        setDashStyle(s);
    }

    public void setLabelVisible(boolean b) {
        setLabelled(b);
    }

    /** marks the element while it is dragged over a place it can snap to */
    public void setReady(boolean b) {
        setHighlighted(b);
    }

    public java.awt.Font getFont() {
        int st = (fontBold ? java.awt.Font.BOLD : 0) | (fontItalic ? java.awt.Font.ITALIC : 0);
        return new java.awt.Font(fontName, st, fontSize);
    }

    public void setFont(java.awt.Font f) {
        fontName = f.getName();
        fontSize = f.getSize();
        fontBold = f.isBold();
        fontItalic = f.isItalic();
    }

    /** whether a text is drawn with a border */
    public boolean getBorder() {
        return lineBorder;
    }

    public void setBorder(boolean b) {
        lineBorder = b;
    }

    public boolean getShadow() {
        return shadow;
    }

    public void setShadow(boolean b) {
        shadow = b;
    }

    /** the colour of a text; the element colour where none was set */
    public Color getTextColor() {
        return textColor != null ? textColor : getColor();
    }

    public void setTextColor(Color c) {
        textColor = c;
    }

    public int getTextSize() {
        return fontSize;
    }

    public void setTextSize(int s) {
        fontSize = s;
    }

    /** a pinned element may not be moved */
    public boolean isFixed() {
        return pinned;
    }
}
