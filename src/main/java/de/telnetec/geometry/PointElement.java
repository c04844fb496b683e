/*
 * Represents a point of a geometric construction: a homogeneous complex position vector plus a
 * point appearance that may carry an image. Attributes loaded from a document go through
 * loadAttribute, and formula writes go through setAttributeValue. Any change to size, image, angle
 * or opacity re-renders the cached image in redrawImage and invalidates the algorithm. Formula
 * reads and writes convert between the stored position and user coordinates with
 * transformedPosition and toParentCoords, and every formula-driven move ends in
 * canvas.construction.moveElement. The scratch and scratchComplex fields are working buffers
 * shared by these methods, so their contents hold only until the next call.
 */
package de.telnetec.geometry;

import app.ui.AttributeKey;
import app.ui.HtmlWriter;
import app.ui.LinePainter2;
import app.ui.LoadException;
import app.ui.SharedErrorLog;
import app.ui.StyleDefaults;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.animations.Scribble;
import de.telnetec.animations.Mass;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.math.Vector2;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.PortHandler;
import de.telnetec.ports.ViewPort;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

public class PointElement extends Segment2 {
    /**
     * Working vector shared by the formula readers and setters. transformedPosition returns this
     * same object, so a statement like scratch.set(transformedPosition()) leaves scratch as it
     * already is.
     */
    private Vec scratch = new Vec(0, 0, 0);
    /**
     * Complex buffer for the divide-by-z steps in fillFormulaValue and getNullValue.
     */
    private Complex scratchComplex = new Complex();

    public PointElement(Dispatcher pSheet) {
        super(pSheet);
        Complex scratchComplex1 = new Complex();
    }

    @Override
    public final void loadAppearance(StyleDefaults pal) {
        appearance = pal.createPointStyle();
    }

    private Vector attributes3;

    @Override
    public final Vector getAttributes() {
        // The list is built on the first call and cached, so the six point keys are appended to
        // the superclass list only once.
        if (attributes3 == null) {
            attributes3 = super.getAttributes();
            attributes3.add(AttributeKey.pointSize);
            attributes3.add(AttributeKey.pointLabels);
            attributes3.add(AttributeKey.opacity);
            attributes3.add(AttributeKey.imageFile);
            attributes3.add(AttributeKey.imageRotation);
            attributes3.add(AttributeKey.imageName);
        }
        return attributes3;
    }

    @Override
    public final void loadAttribute(AttributeKey type, Value value) throws LoadException, UnsupportedAttributeException {
        // Invalidated before any attribute is handled, including ids passed on to the superclass.
        algorithm.invalidate();
        switch (type.getId()) {
            case 1:
                appearance.setPointSize(value.asInt());
                // The rendered image is scaled from the appearance, so a size change needs a fresh
                // render.
                redrawImage();
                return;
            case 281:
                String filename = value.asString();
                // A non-empty name loads the image and registers it with the canvas as an
                // attachment. An empty name clears the picture, and redrawImage then drops the
                // cached render.
                if (filename.length() > 0) {
                    ImageData image = ImageData.load(canvas, filename);
                    canvas.addAttachment(image);
                    appearance.setImage(image);
                } else {
                    appearance.setImage((ImageData) null);
                }
                redrawImage();
                return;
            case 311:
                String imageName = value.asString();
                // The attachment found under this name is cast to ImageData, so anything else
                // stored under that name fails here.
                appearance.setImage((ImageData) canvas.getAttachment(imageName));
                redrawImage();
                return;
            case 282:
                // Stored in degrees; redrawImage and fillFormulaValue convert it to radians.
                double angle = value.asDouble();
                appearance.setAngle(angle);
                redrawImage();
                return;
            case 118:
                boolean flag = value.asBoolean();
                // Only the labels flag changes, so no redraw is needed.
                appearance.setLabelsEnabled(flag);
                return;
            case 5:
                // The image is re-rendered only when a picture exists, and the value still goes to
                // the superclass.
                if (appearance.getPicture() != null) {
                    redrawImage();
                }
                super.loadAttribute(type, value);
                return;
        }
        super.loadAttribute(type, value);
    }

    // renders the rotated and scaled point image, or drops it when there is no picture
    private void redrawImage() {
        // The new buffer is the bounding box of the rotated and scaled picture, plus two pixels.
        // Example: a 100x50 image at 90 degrees with scale 1.0 gives sin 1 and cos about 0, so the
        // height is 2+100=102 and the width is 2+50=52.
        ImageData holder = appearance.getPicture();
        if (holder != null) {
            int horizontalSize = holder.getWidth();
            int verticalSize = holder.getHeight();
            double rotationAngle = appearance.getAngle() / 180 * Math.PI;
            // The scale is getPictureScale() divided by 5, e.g. 10 gives 2.0 and 5 gives 1.0.
            double scaleFactor = appearance.getPictureScale() / (double) 5;
            int newVerticalSize = 2 + (int) (scaleFactor * (horizontalSize * Math.abs(Math.sin(rotationAngle)) + verticalSize * Math.abs(Math.cos(rotationAngle))));
            int newHorizontalSize = 2 + (int) (scaleFactor * (verticalSize * Math.abs(Math.sin(rotationAngle)) + horizontalSize * Math.abs(Math.cos(rotationAngle))));
            appearance.render = LinePainter2.createCompatibleImage2(newHorizontalSize, newVerticalSize);
            Graphics2D g2 = (Graphics2D) appearance.render.getGraphics();
            // Opacity is baked into the rendered image through the SRC_OVER composite rather than
            // applied at paint time.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) appearance.getOpacity()));
            // The concatenated transforms act on the image from last to first: shift its centre to
            // the origin, scale it, rotate it, then move it to the centre of the new buffer.
            AffineTransform at = AffineTransform.getTranslateInstance(appearance.render.getWidth() / 2, appearance.render.getHeight() / 2);
            at.concatenate(AffineTransform.getRotateInstance(rotationAngle));
            at.concatenate(AffineTransform.getScaleInstance(scaleFactor, scaleFactor));
            at.concatenate(AffineTransform.getTranslateInstance(-horizontalSize / 2, -verticalSize / 2));
            g2.drawImage(holder.getImage(), at, null);
            g2.dispose();
            algorithm.invalidate();
        } else {
            // The algorithm is invalidated only when a render is actually dropped, so repeated
            // calls without a picture cause no recomputation.
            if (appearance.render != null) {
                appearance.render = null;
                algorithm.invalidate();
            }
        }
    }

    @Override
    public final Object getAttributeValue(AttributeKey type, CoordinateFormat sf) throws UnsupportedAttributeException {
        // These ids mirror loadAttribute. Id 281 always reports an empty string, and the image is
        // reported through id 311 as its source, or null when there is no picture.
        switch (type.getId()) {
            case 1:
                return appearance.getPictureScale();
            case 281:
                return "";
            case 311:
                ImageData image = appearance.getPicture();
                if (image == null) return null;
                return image.getSource();
            case 282:
                return appearance.getAngle();
            case 118:
                return appearance.isLabelled();
        }
        return super.getAttributeValue(type, sf);
    }

    @Override
    public final Color getColor() {
        // A negative appearance.mixColorIndex defers to the superclass colour. Otherwise the mix depends on
        // the behaviour: Mass gives light, constrained gives mixed, anything else gives dark.
        if (appearance.mixColorIndex < 0)
            return super.getColor();
        if (getBehavior() instanceof Mass) {
            return canvas.colorScheme.getLightMixColorAt(appearance.mixColorIndex, getMixFor(appearance));
        } else if (isConstrained()) {
            return canvas.colorScheme.getMixedColorAt(appearance.mixColorIndex, getMixFor(appearance));
        }
        return canvas.colorScheme.getDarkMixColorAt(appearance.mixColorIndex, getMixFor(appearance));
    }

    @Override
    public final boolean isCopyable() {
        return true;
    }

    @Override
    public final Vec getPosition() {
        // Returns the stored vector itself, so a caller that changes it moves the point without
        // going through the construction.
        return position;
    }

    // offset from the point's position in viewport pixels to (x, y)
    @Override
    public final Vector2 getNearestPoint(ViewPort viewPort, int x, int y) {
        Vector2 result = new Vector2();
        // hitTest first fills result with the screen coordinates of the position, which are then
        // replaced by the difference to (x, y).
        viewPort.hitTest(position, result);
        result.setCoords(x - result.x, y - result.y);
        return result;
    }

    @Override
    public final boolean hitTest(int x, int y, ViewPort viewPort) {
        // Only a constrained point can report a hit. Its screen position is shifted 10 pixels
        // right and down and mapped back to world coordinates. If that maps to the same position
        // the result is false; otherwise the point is moved there through its algorithm, which the
        // cast requires to be a Free.
        if (isConstrained()) {
            Point p = new Point();
            Vec v = new Vec(0, 0, 0);
            viewPort.hitTestPoint(position, p);
            p.setLocation(p.getX() + 10, p.getY() + 10);
            viewPort.mapPoint(p, v);
            if (v.sameAs(position)) {
                return false;
            }
            ((Free) algorithm).moveTo(this, v);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final AttributeKey getAttributeType() {
        return AttributeKey.imageRotation;
    }

    @Override
    public final void writeXml(HtmlWriter eh, boolean insideConstruction) {
        // Writes a "point" element carrying this element's name.
        eh.writeElement("point", name, insideConstruction);
    }

    @Override
    public final boolean canAttachTo(PGElement el) {
        Complex dist = new Complex();
        // A ComplexPoint can be attached only when its coordinates coincide with this position
        // within the near-zero tolerance. Any other element type is left to the superclass.
        if (el instanceof ComplexPoint) {
            dist.setDistance(((ComplexPoint) el).coords, position);
            return dist.isNearZero();
        } else {
            return super.canAttachTo(el);
        }
    }

    static private final SharedErrorLog logger = SharedErrorLog.getInstance();

    @Override
    public final String getSuffix(CoordinateFormat sf) {
        // Suppressed coordinates give "_"; otherwise the suffix is the position formatted by sf.
        if (coordsSuppressed)
            return "_";
        StringBuffer buf = new StringBuffer(40);
        sf.formatTo(buf, position);
        return buf.toString();
    }

    @Override
    public final void updateShowing() {
        // Showing only when the algorithm finds the position visible and every parent is showing.
        // With no parents, only the visibility check counts.
        showing = algorithm.isVisibleAt(position);
        for (PGElement element : algorithm.getParents()) {
            showing &= element.showing;
        }
    }

    @Override
    public final String getTypeCode() {
        return "P";
    }

    @Override
    public final int getAttributeCode(String name) {
        // A non-zero code from the behaviour takes priority over the names below; zero means the
        // behaviour does not know the name. The aliases map onto the ids handled in
        // fillFormulaValue and setAttributeValue.
        if (getBehavior() != null && getBehavior().getAttributeCode(name) != 0)
            return getBehavior().getAttributeCode(name);
        if (name.equals("posx"))
            return 3;
        if (name.equals("posy"))
            return 4;
        if (name.equals("x"))
            return 3;
        if (name.equals("y"))
            return 4;
        if (name.equals("val"))
            return 1;
        if (name.equals("xy"))
            return 1;
        if (name.equals("pos"))
            return 1;
        if (name.equals("coord"))
            return 1;
        if (name.equals("homog"))
            return 2;
        if (name.equals("size"))
            return 27;
        if (name.equals("angle"))
            return 12;
        if (name.equals("imagerot"))
            return 43;
        return super.getAttributeCode(name);
    }

    @Override
    public final void fillFormulaValue(int attribute, FormulaContext fv) {
        switch (attribute) {
            // Euclidean x and y as a two-entry list: x/z and -y/z in complex arithmetic, with y
            // negated because the stored y axis points the other way. Example: stored (4, -6, 2)
            // gives [2, 3].
            case 1:
                fv.result = new FormulaList();
                FormulaList list = (FormulaList) fv.result;
                scratch.set(transformedPosition());
                scratchComplex.set(scratch.xRe, scratch.xIm);
                scratchComplex.divide(scratch.zRe, scratch.zIm);
                list.add(new Complex(scratchComplex));
                scratchComplex.set(-scratch.yRe, -scratch.yIm);
                scratchComplex.divide(scratch.zRe, scratch.zIm);
                list.add(new Complex(scratchComplex));
                return;
            case 2:
                // The homogeneous vector with y flipped and list kind 1, the same form that
                // getDefaultValue returns.
                fv.result = new FormulaList();
                list = (FormulaList) fv.result;
                scratch.set(transformedPosition());
                scratch.flipY();
                list.addVector(scratch);
                list.kind = 1;
                return;
            case 3:
                // Single coordinates use the same division by z as id 1, and id 4 also negates y.
                fv.result = fv.createComplex();
                Complex cx = (Complex) fv.result;
                scratch.set(transformedPosition());
                cx.set(scratch.xRe, scratch.xIm);
                cx.divide(scratch.zRe, scratch.zIm);
                return;
            case 4:
                fv.result = fv.createComplex();
                cx = (Complex) fv.result;
                scratch.set(transformedPosition());
                cx.set(-scratch.yRe, -scratch.yIm);
                cx.divide(scratch.zRe, scratch.zIm);
                return;
            case 12:
                // An angle exists only for the two circle algorithms; any other algorithm falls
                // through to the superclass.
                if (algorithm instanceof PointOnCircle) {
                    fv.result = ((PointOnCircle) algorithm).getAngle(position);
                    return;
                } else if (algorithm instanceof PointOnCircleBasis) {
                    fv.result = ((PointOnCircleBasis) algorithm).getAngle(position);
                    return;
                }
                break;
            case 27:
                fv.result = fv.createComplex();
                cx = (Complex) fv.result;
                // Reports getPictureScale as a real number, the same value getAttributeValue gives
                // for id 1.
                cx.setReal((double) appearance.getPictureScale());
                return;
            case 43:
                fv.createComplex();
                cx = (Complex) fv.result;
                // The stored degrees are converted to radians, matching what setAttributeValue id
                // 43 expects.
                cx.setReal(appearance.getAngle() / 180 * Math.PI);
                return;
        }
        super.fillFormulaValue(attribute, fv);
    }

    @Override
    public final void applyColorFormula(FormulaList l, Construction c) {
        // A list value is handled like the xy attribute, id 1.
        setAttributeValue(1, l, c);
    }

    @Override
    public final void applyVector(Vec v, Construction c) {
        setAttributeValue(2, v, c);
    }

    @Override
    public final void applyComplex(Complex c, Construction construction) {
        // The buffer is created on first use and reused. The real part becomes x and the imaginary
        // part becomes y.
        if (vec2Buffer == null) {
            vec2Buffer = new Vec2();
        }
        vec2Buffer.set(c.re, c.im);
        setAttributeValue(1, vec2Buffer, construction);
    }

    // position mapped back through the algorithm's transform, if it has one
    private Vec transformedPosition() {
        scratch.set(position);
        // Without a transformation, the position is returned unchanged with no y negation.
        if (algorithm.getTransformation() != null) {
            algorithm.getTransformation().transformVecBack(scratch);
            scratch.yRe = -scratch.yRe;
            scratch.yIm = -scratch.yIm;
        }
        return scratch;
    }

    /**
     * Applies flipY and then the forward transformation, the steps of transformedPosition in
     * reverse order, so that user coordinates become stored ones. Without a transformation, pv is
     * left unchanged.
     */
    private void toParentCoords(Vec pv) {
        if (algorithm.getTransformation() != null) {
            pv.flipY();
            algorithm.getTransformation().transformVec(pv);
        }
    }

    @Override
    public final void setAttributeValue(int attribute, MathValue fv, Construction construction) {
        switch (attribute) {
            case 1:
                if (fv == null)
                    return;
                // A list is tried first as a 2D Vec2 and then as a homogeneous Vec. Either one is
                // flipped into stored orientation, mapped to parent coordinates and moved through
                // the construction.
                if (algorithm instanceof Algorithm && fv.getType() == 14) {
                    Vec2 p;
                    if ((p = ((FormulaList) fv).toVec2()) != null) {
                        scratch.setFrom(p);
                        scratch.flipY();
                        toParentCoords(scratch);
                        canvas.construction.moveElement(this, scratch);
                        return;
                    }
                    Vec v;
                    if ((v = ((FormulaList) fv).toVec()) != null) {
                        scratch.set(v);
                        scratch.flipY();
                        toParentCoords(scratch);
                        canvas.construction.moveElement(this, scratch);
                        return;
                    }
                    // Reached only when the list converts to neither form; a Mass behaviour then
                    // takes posX and posY from the normalized scratch vector.
                    if (getBehavior() != null && getBehavior() instanceof Mass) {
                        scratch.normalize();
                        ((Mass) getBehavior()).posX = scratch.xRe;
                        ((Mass) getBehavior()).posY = scratch.yRe;
                    }
                }
                return;
            case 2:
                if (fv == null)
                    return;
                if (algorithm instanceof Algorithm && fv.getType() == 14) {
                    Vec p;
                    if ((p = ((FormulaList) fv).toVec()) == null)
                        return;
                    // The components are copied with y negated, then mapped and scaled to unit
                    // length before the move.
                    scratch.setComponents(p.xRe, p.xIm, -p.yRe, -p.yIm, p.zRe, p.zIm);
                    toParentCoords(scratch);
                    scratch.scaleToUnit();
                    canvas.construction.moveElement(this, scratch);
                }
                return;
            case 3:
                if (fv == null)
                    return;
                if (algorithm instanceof Algorithm && fv.getType() == MathValue.COMPLEX) {
                    // The current user-coordinate position is dehomogenized and only its x
                    // components are replaced, so y is kept.
                    scratch.set(transformedPosition());
                    scratch.dehomogenize();
                    scratch.xRe = ((Complex) fv).re;
                    scratch.xIm = ((Complex) fv).im;
                    toParentCoords(scratch);
                    canvas.construction.moveElement(this, scratch);
                }
                return;
            case 4:
                if (fv == null)
                    return;
                if (algorithm instanceof Algorithm && fv.getType() == MathValue.COMPLEX) {
                    scratch.set(transformedPosition());
                    scratch.dehomogenize();
                    // Only y is replaced, stored negated to match the flipped axis.
                    scratch.yRe = -((Complex) fv).re;
                    scratch.yIm = -((Complex) fv).im;
                    toParentCoords(scratch);
                    canvas.construction.moveElement(this, scratch);
                }
                return;
            case 12:
                Vec stepPosition = new Vec(0, 0, 0);
                Complex current = new Complex();
                Complex delta = new Complex();
                // move along the circle to the new angle in four steps
                if (fv != null && fv.getType() == MathValue.COMPLEX && algorithm instanceof PointOnCircle) {
                    current.assign(((PointOnCircle) algorithm).getAngle(position));
                    // The remaining angle is split into four equal steps. Example: from 0.2 to 1.0
                    // the delta is 0.2, and the point is moved at 0.4, 0.6, 0.8 and 1.0.
                    delta.assign((Complex) fv).subtract(current).scale(0.25);
                    for (int i = 0; i < 4; i++) {
                        current.add(delta);
                        ((PointOnCircle) algorithm).computePoint(current, stepPosition);
                        canvas.construction.moveElement(this, stepPosition);
                    }
                }
                if (fv != null && fv.getType() == MathValue.COMPLEX && algorithm instanceof PointOnCircleBasis) {
                    current.assign(((PointOnCircleBasis) algorithm).getAngle(position));
                    delta.assign((Complex) fv).subtract(current).scale(0.25);
                    for (int i = 0; i < 4; i++) {
                        current.add(delta);
                        ((PointOnCircleBasis) algorithm).computePoint(current, stepPosition);
                        canvas.construction.moveElement(this, stepPosition);
                    }
                }
                return;
            case 27:
                if (fv == null)
                    return;
                if (fv.getType() == MathValue.COMPLEX) {
                    // The real part is truncated and clamped to 0..20: 7.9 gives 7, -3 gives 0,
                    // and 25 gives 20.
                    int size = Math.min(Math.max((int) ((Complex) fv).re, 0), 20);
                    appearance.setPointSize(size);
                    redrawImage();
                    algorithm.invalidate();
                }
                return;
            case 43:
                // Ids 43 and 33 break instead of returning, so the superclass setter also sees
                // these values.
                if (fv == null)
                    break;
                if (fv.getType() == MathValue.COMPLEX) {
                    // The radians from a formula are stored as degrees, the unit loadAttribute
                    // uses.
                    appearance.setAngle(((Complex) fv).re / Math.PI * 180);
                    redrawImage();
                }
                break;
            case 33:
                redrawImage();
                break;
        }
        super.setAttributeValue(attribute, fv, construction);
    }

    @Override
    public final MathValue getNullValue() {
        // Builds Euclidean x and y with the same arithmetic as fillFormulaValue id 1, in a buffer
        // created on first use.
        if (homogBuffer == null) {
            homogBuffer = new Vec2();
        }

        scratch.set(transformedPosition());
        scratchComplex.set(scratch.xRe, scratch.xIm);
        scratchComplex.divide(scratch.zRe, scratch.zIm);
        homogBuffer.xRe = scratchComplex.real();
        homogBuffer.xIm = scratchComplex.imag();
        scratchComplex.set(-scratch.yRe, -scratch.yIm);
        scratchComplex.divide(scratch.zRe, scratch.zIm);
        homogBuffer.yRe = scratchComplex.real();
        homogBuffer.yIm = scratchComplex.imag();
        return homogBuffer.copy();
    }

    private Vec2 vec2Buffer;
    private Vec2 homogBuffer;
    private Vec vecBuffer;

    @Override
    public final MathValue getDefaultValue() {
        if (vecBuffer == null) {
            vecBuffer = new Vec(0, 0, 0);
        }
        scratch.set(transformedPosition());
        // Homogeneous form with y flipped and kind 1, the same form as fillFormulaValue id 2.
        vecBuffer.set(scratch);
        vecBuffer.flipY();
        vecBuffer.kind = 1;
        return vecBuffer.copy();
    }

    @Override
    public final BasePort createRenderer(PortHandler pr) {
        return pr.createPointPort(this);
    }

    @Override
    public final void setScribbleAnimation(Scribble sa, Dispatcher dispatcher) {
        scribble = sa;
    }

    @Override
    public final boolean parseExpression(ConstructionContext context) {
        // A superclass result wins. A locked algorithm yields false, and otherwise a FreePoint
        // expression is built from the string forms of this element and its position.
        if (super.parseExpression(context))
            return true;
        if (algorithm.isLocked())
            return false;
        expression = "(" + this + "):=FreePoint(" + position + ");";
        return true;
    }

    @Override
    public final MathValue getValue() {
        // A point's value is its Euclidean coordinate pair.
        return getNullValue();
    }

    @Override
    public final boolean isDynamic() {
        return true;
    }

    @Override
    public final void writeXmlBody(HtmlWriter xml) {
        // y is flipped only while the superclass writes the body and is then flipped back, leaving
        // the position as it was.
        position.flipY();
        super.writeXmlBody(xml);
        position.flipY();
    }

    @Override
    public final void reportIgnoredXml(Stack stack) {
        ((Vec) stack.peek()).flipY();
        // a point without an algorithm is attached to a new free point
        if (algorithm == null) {
            FreePoint freePoint = new FreePoint();
            Stack<PGElement> childs = new Stack<PGElement>();
            childs.push(this);
            // The new FreePoint receives a stack holding just this element through restoreState.
            freePoint.restoreState(childs);
        }
        position.set((Vec) stack.pop());
    }

    public final void clearExpression() {
        expression = null;
    }


    @Override
    public final String getXmlName() {
        return "point";
    }

    /** A text attached to a point stands its offset (in pixels) right of and above the point. */
    @Override
    public Vec positionFor(AbstractDockablePG text) {
        Vec at = new Vec();
        // Only the horizontal offset, truncated to int, is passed to the placer.
        de.telnetec.ports.LabelPlacer.place(at, this, (int) text.offset.xRe);
        return at;
    }

    /** the state of the point: the flags of its position (see Vec.setState) */
    public final int getState() {
        return (int) position.flags;
    }

    /**
     * A rule that keeps a free point where it may go: FreePoint hands it the point's current
     * coordinates and the dragged-to position before the position is copied over, and the rule
     * corrects the position in place.
     */
    public interface Constraint {
        void apply(Vec coordinates, Vec position);
    }

    /** the rule of a free point; none (null) unless one is given */
    private Constraint constraint;

    public final Constraint getConstraint() {
        return constraint;
    }
}
