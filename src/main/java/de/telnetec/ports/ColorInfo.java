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
public class ColorInfo implements app.ui.UndoableState {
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
    private double borderWidth = 1;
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
    public boolean shaded;
    /** the picture a point or line shows at its place (rotated and scaled), or null */
    public java.awt.image.BufferedImage render;
    /** loci of the element are drawn */
    public boolean renderLoci;
    public boolean useOverlay;
    public boolean delegateHit;
    public boolean highlighted;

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
    /** an element a tool makes: registering it gives it the defaults of its kind, as DEFAULT */
    public static final ColorInfo FREE = DEFAULT;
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

    /**
     * An appearance as a file gives it (PGElement.setAppearance, the order toString writes):
     * colour and fill colour indices, size, visibility of lines and fills, alpha, borders.
     */
    public ColorInfo(int color, int fillColor, int size, int visibility, int fillVisibility, float alpha,
        boolean pointBorder, boolean lineBorder, int segments) {
        this.colorIndex = color;
        this.fillColorIndex = fillColor;
        setSize(size);
        this.visibility = visibility;
        this.fillVisibility = fillVisibility;
        this.alpha = alpha;
        this.fillAlpha = fillVisibility == HIDDEN ? 0 : alpha;
        this.pointBorder = pointBorder;
        this.lineBorder = lineBorder;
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
        shaded = o.shaded;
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
        copyMore(o);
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

    /** a negative colour index makes the element take this colour (PGElement.getColor) */
    public void setRgbColor(Color c) {
        rgbColor = c;
        colorIndex = -1;
        colorMode = 1;
    }

    public void setRgbFillColor(Color c) {
        rgbFillColor = c;
        fillColorIndex = -1;
        colorMode = 1;
    }

    /** the rgb colour of the element (the one a negative colour index stands for) */
    public Color getColorRgb() {
        return getColor();
    }

    public Color getFillColorRgb() {
        return getFillColor();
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
        rgbFillColor = null;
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

    /** the line width in whole pixels */
    public int getLineWidth() {
        return (int) Math.round(strokeWidth);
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

    /** how strongly the inside of a circle, conic or label box is filled: the fill alpha (0 no fill) */
    public double getBorderWidth() {
        return fillAlpha;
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
    public int getPictureScale() {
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
    // ---- the names the elements and their views use ---------------------

    /** the drawing layer of the element */
    public int layer;
    /** set when the appearance changed and the views must be rebuilt */
    public boolean dirty;
    /** colour index of a point mixed by its behaviour; negative means the element colour */
    public int mixColorIndex = -1;
    /** pixels between a point and its label */
    public int offset;
    /** dash pattern of patterned segments, null for plain ones */
    public float[] pattern;
    /** a handler view draws the element instead of its own view */
    public boolean handlerEnabled;
    /** 2 draws the shape once around each defining point */
    public int displayMode;

    private final double[] styleParameters = new double[6];
    private int plane;
    private boolean frozen;
    private boolean movable = true;
    private boolean filled;
    private int option;
    private int lineOffset;
    private boolean lineScale;
    private boolean scaleFlag;
    private double traceAlpha = 1.0;
    private int traceLength;
    private int corners;
    private int fillStyle;
    private boolean displayed = true;
    private int depth;
    private int drawMode;
    private boolean selectable = true;
    private double extension;
    private double arrowScale = 1.0;
    private double circleParameter;
    private double parameter;
    private int visibilityLevel = 9;

    /** copies what copyFrom leaves out */
    private void copyMore(ColorInfo o) {
        scribbleVisible = o.scribbleVisible;
        shadow = o.shadow;
        textColor = o.textColor;
        layer = o.layer;
        mixColorIndex = o.mixColorIndex;
        offset = o.offset;
        pattern = o.pattern;
        handlerEnabled = o.handlerEnabled;
        displayMode = o.displayMode;
        System.arraycopy(o.styleParameters, 0, styleParameters, 0, styleParameters.length);
        plane = o.plane;
        frozen = o.frozen;
        movable = o.movable;
        filled = o.filled;
        option = o.option;
        lineOffset = o.lineOffset;
        lineScale = o.lineScale;
        scaleFlag = o.scaleFlag;
        traceAlpha = o.traceAlpha;
        traceLength = o.traceLength;
        corners = o.corners;
        fillStyle = o.fillStyle;
        displayed = o.displayed;
        depth = o.depth;
        drawMode = o.drawMode;
        selectable = o.selectable;
        extension = o.extension;
        arrowScale = o.arrowScale;
        circleParameter = o.circleParameter;
        parameter = o.parameter;
        visibilityLevel = o.visibilityLevel;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int l) {
        layer = l;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    public double getStyleParameter314() {
        return styleParameters[0];
    }

    public double getStyleParameter315() {
        return styleParameters[1];
    }

    public double getStyleParameter316() {
        return styleParameters[2];
    }

    public double getStyleParameter317() {
        return styleParameters[3];
    }

    public double getStyleParameter318() {
        return styleParameters[4];
    }

    public double getStyleParameter319() {
        return styleParameters[5];
    }

    public void setStyleParameter314(double d) {
        styleParameters[0] = d;
    }

    public void setStyleParameter315(double d) {
        styleParameters[1] = d;
    }

    public void setStyleParameter316(double d) {
        styleParameters[2] = d;
    }

    public void setStyleParameter317(double d) {
        styleParameters[3] = d;
    }

    public void setStyleParameter318(double d) {
        styleParameters[4] = d;
    }

    public void setStyleParameter319(double d) {
        styleParameters[5] = d;
    }

    public boolean hasPointBorder() {
        return pointBorder;
    }

    public boolean hasLineBorder() {
        return lineBorder;
    }

    public void setPlane(int p) {
        plane = p;
    }

    public void setStyle(int s) {
        style = s;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean b) {
        frozen = b;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean b) {
        movable = b;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean b) {
        filled = b;
    }

    public void setBold(boolean b) {
        setFontBold(b);
    }

    public int getOption() {
        return option;
    }

    /** a pinned element keeps its position when the construction moves */
    public boolean isPositionLocked() {
        return pinned;
    }

    public int getLineOffset() {
        return lineOffset;
    }

    public void setLineOffset(int o) {
        lineOffset = o;
    }

    public int getClipping() {
        return clipping;
    }

    public void setClipping(int c) {
        clipping = c;
    }

    public boolean isLineScale() {
        return lineScale;
    }

    public void setLineScale(boolean b) {
        lineScale = b;
    }

    public void setScaleFlag(boolean b) {
        scaleFlag = b;
    }

    public int getDashStyle() {
        return dashStyle;
    }

    public void setLabelsEnabled(boolean b) {
        setLabelled(b);
    }

    /** whether the point shows its label (PointElement's attribute 118, pointLabels; setLabelsEnabled sets it) */
    public Boolean isLabelled() {
        return Boolean.valueOf(labelled);
    }

    public double getTraceAlpha() {
        return traceAlpha;
    }

    public int getTraceLength() {
        return traceLength;
    }

    public void setTraceLength(int l) {
        traceLength = l;
    }

    public int getCorners() {
        return corners;
    }

    public void setCorners(int c) {
        corners = c;
    }

    public void setFillStyle(int s) {
        fillStyle = s;
    }

    /** the line type that draws a fill: the fill style */
    public int getFillStyle() {
        return fillStyle;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean b) {
        displayed = b;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int d) {
        depth = d;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setSelectable(boolean b) {
        selectable = b;
    }

    public void setBorderWidth(double w) {
        fillAlpha = w;
    }

    public boolean isShadowed() {
        return shadow;
    }

    /** how far from the element a click still hits it: its size */
    public int getHitRadius() {
        return size;
    }

    /** extension of segments beyond their end points, in percent */
    public double getExtension() {
        return extension;
    }

    public double getArrowScale() {
        return arrowScale;
    }

    /** the label's font size */
    public double getLabelFontSize() {
        return fontSize;
    }

    /** whether the label is bold */
    public boolean isLabelBold() {
        return fontBold;
    }

    /** whether the label is italic */
    public boolean isLabelItalic() {
        return fontItalic;
    }

    /** the label's font name */
    public String getLabelFontName() {
        return fontName;
    }

    public double getCircleParameter() {
        return circleParameter;
    }

    /** sets the parameter of the images of circles under a multiple transformation (getCircleParameter) */
    public void setCircleParameter(int value) {
        circleParameter = value;
    }

    public double getParameter() {
        return parameter;
    }

    public double opacity() {
        return getOpacity();
    }

    public void setVisible(boolean b) {
        setHidden(!b);
    }

    /** opacity in tenths: 9 full, 5 half, 0 none */
    public void setVisibilityLevel(int level) {
        visibilityLevel = level;
        setAlpha(level / 9.0);
    }

    // ---- the names the app.ui styles use ----

    public void setFontSize(double s) {
        setFontSize((int) Math.round(s));
    }

    /** the fill colour as an index into the colour table */
    public void setFillColor(int index) {
        setFillColorIndex(index);
    }

    // ---- an appearance as an undoable state (a copy taken before a change) ----

    /** true if value is an appearance equal to this one */
    public boolean holds(Object value) {
        if (!(value instanceof ColorInfo))
            return false;
        ColorInfo o = (ColorInfo) value;
        return colorIndex == o.colorIndex && fillColorIndex == o.fillColorIndex
            && secondColorIndex == o.secondColorIndex && java.util.Objects.equals(rgbColor, o.rgbColor)
            && java.util.Objects.equals(rgbFillColor, o.rgbFillColor) && colorMode == o.colorMode
            && alpha == o.alpha && fillAlpha == o.fillAlpha && opacity == o.opacity && alphaLinked == o.alphaLinked
            && pointSize == o.pointSize && size == o.size && lineSize == o.lineSize && strokeWidth == o.strokeWidth
            && borderWidth == o.borderWidth && stroke == o.stroke && dashStyle == o.dashStyle
            && java.util.Arrays.equals(dash, o.dash) && style == o.style && segmentMode == o.segmentMode
            && clipping == o.clipping && overlap == o.overlap && segments == o.segments
            && visibility == o.visibility && fillVisibility == o.fillVisibility && pointBorder == o.pointBorder
            && lineBorder == o.lineBorder && labelled == o.labelled && pinned == o.pinned && trace == o.trace
            && shaded == o.shaded && renderLoci == o.renderLoci && useOverlay == o.useOverlay
            && delegateHit == o.delegateHit && highlighted == o.highlighted
            && java.util.Objects.equals(fontName, o.fontName) && fontSize == o.fontSize && fontBold == o.fontBold
            && fontItalic == o.fontItalic && image == o.image && angle == o.angle && pictureScale == o.pictureScale
            && java.util.Objects.equals(highlight, o.highlight) && java.util.Objects.equals(shading, o.shading)
            && java.util.Objects.equals(textColor, o.textColor) && shadow == o.shadow && layer == o.layer
            && fillStyle == o.fillStyle && trace == o.trace && traceAlpha == o.traceAlpha
            && traceLength == o.traceLength && java.util.Arrays.equals(styleParameters, o.styleParameters)
            && render == o.render;
    }

    /** gives the appearance value this appearance */
    public void setValue(Object value) {
        ((ColorInfo) value).copyFrom(this);
    }

    /** takes the appearance of value */
    public void assign(Object value) {
        copyFrom((ColorInfo) value);
    }

    public app.ui.UndoableState copy() {
        return new ColorInfo(this);
    }

    /** Puts the label at the given distance (pixels) from its element; 0 is its start position. */
    public void setPosition(int offset) {
        this.offset = offset;
    }
}
