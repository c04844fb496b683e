/*
 * A line element whose homogeneous vector is the inherited position. It declares line style
 * attributes (width, offset, clipping, dash, scaling, image), loads them by id and reads them
 * back. It maps between the stored vector and view coordinates through the algorithm's
 * transformation, negating the y parts. Formulas can read the vector, angle, slope and line width.
 * Writing a vector, slope or angle back moves a free or through-point line by calling
 * construction.move. Most of these paths reuse one static scratch vector, so each result must be
 * used before the next call overwrites it.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.ButtonAttribute;
import app.ui.AttributeKey;
import app.ui.EnumerationAttribute;
import app.ui.HtmlWriter;
import app.ui.ImageAttribute;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.NamedIntRangeAttribute;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Through;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.PortHandler;
import de.telnetec.ports.BasePort;

import java.util.Stack;
import java.util.Vector;

/**
 * 1st order element.
 */
public class LineElement extends Segment2 {
    /**
     * Start and end points come from the algorithm only when it implements EndpointSource;
     * otherwise Vec.NONE is returned.
     */
    public Vec getStartPoint() {
        return algorithm instanceof de.telnetec.algorithms.EndpointSource
            ? ((de.telnetec.algorithms.EndpointSource) algorithm).getStartPoint()
            : Vec.NONE;
    }

    public Vec getEndPoint() {
        return algorithm instanceof de.telnetec.algorithms.EndpointSource
            ? ((de.telnetec.algorithms.EndpointSource) algorithm).getEndPoint()
            : Vec.NONE;
    }

    @Override
    public String getSuffix(CoordinateFormat format) {
        // When coordinates are suppressed the suffix is "_" and the format is not used.
        if (coordsSuppressed) {
            return "_";
        }
        StringBuffer buffer = new StringBuffer(40);
        format.appendVec(buffer, position);
        return buffer.toString();
    }

    @Override
    public String getTypeCode() {
        return "l";
    }

    // attributes
    public static final AttributeKey lineWidth = new IntRangeAttribute(1, 11,
            0, 12, 0, 16, true);
    /**
     * A dash style is stored as an index into this array. Loading matches names and reading
     * indexes the array, so the order decides which name a stored index means.
     */
    public static final String dashNames[] = { "dashvalue.solid",
            "dashvalue.dashed", "dashvalue.tightdash", "dashvalue.dotted",
            "dashvalue.dashdot" };
    public static final AttributeKey lineOffset = new IntRangeAttribute(1, 11,
            1, 13, -100, 100, true);
    public static final AttributeKey clipping = new NamedIntRangeAttribute(1, 11,
            2, 14, 0, 2, "cliping", true);

    static {
        new BooleanControl(1, 11, 3, 15, true);
    }

    public static final AttributeKey dashStyle = new EnumerationAttribute(2, 19,
            3, 323, dashNames, true);
    public static final AttributeKey lineScale = new BooleanControl(
            1, 11, 5, 16, true);
    private static AttributeKey lineImageStyle = new ImageAttribute(22, 11,
            6, 288, "lineimage", true);
    private static AttributeKey lineImage = new ButtonAttribute(1, 11,
            7, 313, "lineimage", true);
    /**
     * The index of the matched name is stored in counter by attribute 289 and read back from
     * counter.
     */
    private static final String[] lineScaleNames = { "linescale.stretchx",
            "linescale.stretchxy", "linescale.alignleft",
            "linescale.alignright", "linescale.aligncenter" };
    private static AttributeKey lineScaleStyle = new EnumerationAttribute(1, 11,
            8, 289, lineScaleNames, true);

    /**
     * Built once from the base list plus the line keys; every later call returns the same Vector.
     */
    protected Vector attributes2;

    public LineElement(Dispatcher dispatcher) {
        super(dispatcher);
        new Complex();
    }

    @Override
    public Vector getAttributes() {
        if (attributes2 == null) {
            attributes2 = super.getAttributes();
            attributes2.add(lineWidth);
            attributes2.add(lineOffset);
            attributes2.add(clipping);
            attributes2.add(dashStyle);
            attributes2.add(lineScale);
            attributes2.add(AttributeKey.switchControl);
            attributes2.add(lineImageStyle);
            attributes2.add(lineImage);
            attributes2.add(lineScaleStyle);
        }
        return attributes2;
    }

    @Override
    public final void loadAttribute(AttributeKey attribute, Value value)
            throws LoadException, UnsupportedAttributeException {
            // prepareChange runs before any attribute is applied, including those passed on to the
            // base class.
            algorithm.prepareChange();

            switch (attribute.getId()) {
                case 12:
                    appearance.setLineWidth(value.asInt());
                    break;
                case 13:
                    appearance.setLineOffset(value.asInt());
                    break;
                case 14:
                    // Clipping is read as an integer first; if that throws NumberFormatException,
                    // a boolean is used instead, true giving 2 and false giving 0. Example: "true"
                    // yields 2.
                    try {
                        appearance.setClipping(value.asInt());
                    } catch (NumberFormatException e) {
                        appearance.setClipping(value.asBoolean() ? 2 : 0);
                    }
                    break;
                case 16:
                    appearance.setLineScale(value.asBoolean());
                    break;
                case 15:
                    appearance.setScaleFlag(value.asBoolean());
                    // This id also resets the dash style to index 1, "dashvalue.dashed".
                    appearance.setDashStyle(1);
                    break;
                case 289:
                    String lscale = value.asString();
                    // A name that is not in the list leaves counter unchanged.
                    for (int i = 0; i < lineScaleNames.length; i++) {
                        if (lineScaleNames[i].equals(lscale)) {
                            counter = i;
                            break;
                        }
                    }
                    break;
                case 288: {
                    String v;
                    // A non-empty name creates an image on the canvas and registers it; an empty
                    // name clears the image. Either way, render is refreshed afterwards.
                    if ((v = value.asString()).length() > 0) {
                        ImageData image = ImageData.create(canvas, v);
                        canvas.addImage(image);
                        appearance.setImage(image);
                    } else {
                        appearance.setImage((ImageData) null);
                    }
                    updateImage();
                    break;
                }

                case 313:
                    // The image is looked up among the canvas attachments by name. A null lookup
                    // clears the image.
                    ImageData image = ((ImageData) canvas.getAttachment(value.asString()));
                    appearance.setImage(image);
                    updateImage();
                    break;

                case 323:
                    String dash = value.asString();
                    // An unknown dash name leaves the current dash style as it is.
                    for (int i = 0; i < dashNames.length; i++) {
                        if (dashNames[i].equals(dash)) {
                            appearance.setDashStyle(i);
                            break;
                        }
                    }
                    break;

                default:
                    super.loadAttribute(attribute, value);
                    break;
            }
        }

        /**
         * Keeps appearance.render in step with the current image, or sets it to null when there is
         * none.
         */
        private void updateImage() {
            ImageData image = appearance.getImage();
            if (image != null) {
                appearance.render = image.getRenderImage();
            } else {
                appearance.render = null;
            }
        }


    @Override
    public final Object getAttributeValue(AttributeKey attribute, CoordinateFormat format)
            throws UnsupportedAttributeException {
            switch (attribute.getId()) {
                case 12:
                    return appearance.getLineWidth();
                case 16:
                    return appearance.isLineScale();
                case 13:
                    return appearance.getLineOffset();
                case 14:
                    return appearance.getClipping();
                case 323:
                    return dashNames[appearance.getDashStyle()];
                case 289:
                    return lineScaleNames[counter];
                // The image style always reads back as an empty string, while the image id reads
                // back the image's name, or null.
                case 288:
                    return "";
                case 313:
                    ImageData image = appearance.getImage();
                    if (image == null) {
                        return null;
                    } else {
                        return image.getName();
                    }
                default:
                    return super.getAttributeValue(attribute, format);
            }
        }

    // vector coordinates


        private static Vec scratchVec = new Vec(0.0, 0.0, 0.0);
        /**
         * A per-element buffer for the null and default values, created lazily. Callers receive
         * copies of it, never the buffer itself.
         */
        private Vec tempVec;

    // position in view coordinates; the y part is negated when a transformation applies
    private Vec getTransformedVec() {
        // Without a transformation the result is position unchanged. With one, transformLine is
        // applied first and the y parts are negated after it. The returned object is the shared
        // scratchVec.
        scratchVec.set(position);
        if (algorithm.getTransformation() != null) {
            algorithm.getTransformation().transformLine(scratchVec);
            scratchVec.yRe = -scratchVec.yRe;
            scratchVec.yIm = -scratchVec.yIm;
        }
        return scratchVec;
    }

    private void transformVecBack(Vec vec2) {
        if (algorithm.getTransformation() != null) {
            // Maps a point rather than a line. The through-point paths use this before
            // dehomogenizing.
            algorithm.getTransformation().transformPoint(vec2);
            vec2.yRe = -vec2.yRe;
            vec2.yIm = -vec2.yIm;
        }
    }

    private void transformVec(Vec vec2) {
        if (algorithm.getTransformation() != null) {
            // Undoes getTransformedVec in reverse order: y is negated first, then untransformLine
            // runs.
            vec2.yRe = -vec2.yRe;
            vec2.yIm = -vec2.yIm;
            algorithm.getTransformation().untransformLine(vec2);
        }
    }

    @Override
    public final de.telnetec.math.MathValue getNullValue() {
        if (tempVec == null) {
            tempVec = new Vec(0.0, 0.0, 0.0);
        }
        // With a transformation, y is negated twice in total and ends up with the sign that
        // transformLine gave it; without one, y is the negation of position's y. kind is set to 2
        // on the copy source.
        scratchVec.set(getTransformedVec());
        tempVec.set(scratchVec);
        tempVec.yRe = -tempVec.yRe;
        tempVec.yIm = -tempVec.yIm;
        tempVec.kind = 2;
        return tempVec.copy();
    }

    @Override
    public final de.telnetec.math.MathValue getDefaultValue() {
        if (tempVec == null) {
            tempVec = new Vec(0.0, 0.0, 0.0);
        }
        scratchVec.set(getTransformedVec());
        tempVec.set(scratchVec);
        tempVec.yRe = -tempVec.yRe;
        tempVec.yIm = -tempVec.yIm;
        tempVec.kind = 2;
        return tempVec.copy();
    }

    @Override
    public final void applyComplex(de.telnetec.geometry.formula.FormulaList c,
        Construction construction) {
        // Both the formula-list path and the vector path go through setAttributeValue, where codes
        // 1 and 2 share one case.
        setAttributeValue(1, c, construction);
    }

    @Override
    public final void applyVector(Vec vec, Construction construction) {
        setAttributeValue(2, vec, construction);
    }

    @Override
    public final void setAttributeValue(int param, de.telnetec.math.MathValue value, Construction construction) {
            switch (param) {
                case 1:
                case 2: // vec
                    // Only a FreeLine algorithm accepts this, and only for a value of type 14,
                    // which is cast to FormulaList. A list without a vector is ignored.
                    if (value != null && algorithm instanceof FreeLine && value.getType() == 14) {
                        Vec vec;
                        if ((vec = ((de.telnetec.geometry.formula.FormulaList) value).getVector()) == null) {
                            break;
                        }
                        // The y parts enter negated. transformVec then maps out of view
                        // coordinates, and the vector is normalized before the construction moves
                        // the line.
                        scratchVec.setComponents(vec.xRe, vec.xIm, -vec.yRe,
                            -vec.yIm, vec.zRe,
                            vec.zIm);
                        transformVec(scratchVec);
                        scratchVec.normalize();
                        construction.move(this, scratchVec);
                    }
                    break;
                case 27: // linewidth
                    if (value.getType() == MathValue.COMPLEX) {
                        int width;
                        // The real part is truncated, then clamped to 0..20. Examples: 25.7 gives
                        // 20, 4.9 gives 4 and -3 gives 0. Non-complex values are ignored.
                        width = Math.min(Math.max(
                        	    (int) ((Complex) value).re, 0), 20);
                        appearance.setLineWidth(width);
                        algorithm.prepareChange();
                    }
                    break;
                case 7: // slope
                    if (value != null &&
                        algorithm instanceof Through) {
                        if (value.getType() == MathValue.COMPLEX) {
                            scratchVec.set(((Through) algorithm).point.position);
                            transformVecBack(scratchVec);
                            scratchVec.dehomogenize();
                            Complex v = (Complex) value;
                            // The anchor is shifted by -1 in x and by the slope in y. Example:
                            // point (3, 4, 1) with slope 2 gives (2, 6, 1). This is then mapped
                            // back, normalized and used to move the line.
                            scratchVec.setComponents(
                            		scratchVec.xRe - 1d, scratchVec.xIm,
                            		scratchVec.yRe + v.re, scratchVec.yIm + v.im, scratchVec.zRe,
                            		scratchVec.zIm);
                            transformVec(scratchVec);
                            scratchVec.normalize();
                            construction.move(this, scratchVec);
                        }
                    }
                    break;
                case 12: // angle
                    if (value != null && algorithm instanceof Through && value.getType() == MathValue.COMPLEX) {
                        scratchVec.set(((Through) algorithm).point.position);
                        transformVecBack(scratchVec);
                        scratchVec.dehomogenize();
                        Complex sine = new Complex();
                        Complex negCosine = new Complex();
                        // For angle a, the anchor is shifted by (-cos a, sin a). Example: a = 0
                        // gives (x-1, y), the same as slope 0; a = π/2 gives (x, y+1).
                        sine.assignSin((Complex) value);
                        negCosine.assignCos((Complex) value).negate();
                        scratchVec.setComponents(
                        		scratchVec.xRe + negCosine.re,
                        		scratchVec.xIm + negCosine.im,
                        		scratchVec.yRe + sine.re,
                        		scratchVec.yIm + sine.im,
                        		scratchVec.zRe,
                        		scratchVec.zIm);
                        transformVec(scratchVec);
                        scratchVec.normalize();
                        construction.move(this, scratchVec);
                    }
                    break;
                default:
                    super.setAttributeValue(param, value, construction);
            }
        }

    @Override
    public void fillFormulaValue(int attribute, de.telnetec.geometry.formula.FormulaContext context) {
            switch (attribute) {

                case 2: { // vec
                    // A new FormulaList is created rather than one obtained from the context. It
                    // is filled from the view vector after normalizeMax, and kind is set to 2.
                    context.result = new de.telnetec.geometry.formula.FormulaList();
	            de.telnetec.geometry.formula.FormulaList c = (de.telnetec.geometry.formula.FormulaList) context.result;
                    scratchVec.set(getTransformedVec());
                    scratchVec.normalizeMax();
                    c.setVector(scratchVec);
                    c.kind = 2;
                    break;
                }
                case 12: { // angle
                    context.result = context.obtainComplex();
	            Complex c = (Complex) context.result;
                    scratchVec.set(getTransformedVec());
                    // y is negated before the angle to Vec.BASE_LINE is computed; setUnit(3) is
                    // applied only after both angle calls have written into c.
                    scratchVec.yRe = -scratchVec.yRe;
                    scratchVec.yIm = -scratchVec.yIm;
                    algorithm.getMetric().angle(scratchVec, Vec.BASE_LINE, c);
                    ConstructionContext.DEFAULT.angle(scratchVec, Vec.BASE_LINE, c);
                    c.setUnit(3);
                    break;
                }
                case 27: // linewidth
                    context.result = context.obtainComplex();
                    ((Complex) context.result).setReal(
                    		appearance.getLineWidth());
                    break;
                case 7: { // slope
                    context.result = context.obtainComplex();
                    Complex c = (Complex) context.result;
                    // The slope is x divided by y of the view vector, as a complex quotient.
                    // Example: (2, -4, c) gives -0.5.
                    scratchVec.set(getTransformedVec());
	            c.assign(
                    		scratchVec.xRe, scratchVec.xIm);
                    c.divideBy(scratchVec.yRe, scratchVec.yIm);
                    break;
                }
                default:
                    super.fillFormulaValue(attribute, context);
            }
        }

    @Override
    public BasePort createRenderer(PortHandler handler) {
        return handler.createRenderer(this);
    }

    @Override
    public int getAttributeCode(String token) {
        if (token.equals("size")) {
            return 27;
        }
        // "homog" and "val" both map to code 2, the vector.
        if (token.equals("homog")) {
            return 2;
        }
        if (token.equals("val")) {
            return 2;
        }
        if (token.equals("slope")) {
            return 7;
        }
        if (token.equals("angle")) {
            return 12;
        }
        return super.getAttributeCode(token);
    }

    @Override
    public final AttributeKey getAttributeType() {
        // The type reported is the lineImage button key.
        return lineImage;
    }

    @Override
    public final String getXmlName() {
        return "line";
    }

    @Override
    public final void writeXml(HtmlWriter out, boolean created) {
        out.writeElement(getXmlName(), name, created);
    }

    @Override
    public final void reportIgnoredXml(Stack s) {
        // The top of the stack must be a Vec. Its normalizeMax result replaces position.
        position.set(((Vec) s.pop()).normalizeMax());
    }
}
