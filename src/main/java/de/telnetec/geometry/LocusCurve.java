/*
 * A locus curve whose algorithm is always cast to Locus. It holds settings (follow tracer, update
 * in animation, drafting points, pinning, line style), loads and reads them by attribute id, and
 * writes them out as script calls. computeSamples pauses the construction, sweeps the locus into
 * 50 cached samples, and clears needsRecalc so that later calls reuse those samples.
 * isCompatibleWith tests each sample against a ComplexPoint's conic (inverted when fixedTracer) or
 * against a Segment2's line, within 1e-5. samplePoints runs a separate sweep that fills a caller's
 * array.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.AttributeKey;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.ScriptWriter;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.StyleDefaults;

import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortHandler;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;

import java.io.PrintWriter;
import java.util.Vector;

public class LocusCurve extends StyledElement {

    /**
     * computeSamples allocates and fills only indices 0 to 49 of this array.
     */
    private Vec[] samples = new Vec[0x37];
    /**
     * A scratch value reused by every incidence test in isCompatibleWith.
     */
    private Complex incidence;
    /**
     * Records whether the sample Vec objects have been allocated yet; it is separate from whether
     * they are current.
     */
    private boolean samplesReady;
    /** true while samplePoints sweeps (the target was defined at the start) */
    private boolean sampling;
    public boolean fixedTracer;
    /**
     * Starts true so the first check samples the curve; computeSamples clears it.
     */
    public boolean needsRecalc;
    public boolean followTracer;
    private boolean updateInAnim;
    private int draftingPoints;
    private static AttributeKey followTracerControl = new BooleanControl(
        1, 14, 0, 105, true);
    private static AttributeKey updateInAnimControl = new BooleanControl(
        1, 14, 1, 106, true);
    private static AttributeKey pinningControl = new BooleanControl(
        1, 14, 2, 97, true);
    private static AttributeKey draftingPointsControl = new IntRangeAttribute(
        1, 14, 3, 104, 0, 150, true);
    private Vector drafts;
    private de.telnetec.math.ConicCurve matrix;

    public LocusCurve(Dispatcher dispatcher) {
        super(dispatcher);
        Vec vec1 = new Vec(new Complex(1.0D, 0.0D),
                new Complex(0.0D, 1.0D), new Complex(0.0D, 0.0D));
        Vec vec2 = new Vec(new Complex(1.0D, 0.0D), new Complex(
                0.0D, -1.0D), new Complex(0.0D, 0.0D));
        Complex complexB = new Complex();
        Complex complexA = new Complex();
        Complex complex2 = new Complex();
        incidence = new Complex();
        samplesReady = false;
        fixedTracer = false;
        needsRecalc = true;
        followTracer = false;
        updateInAnim = false;
        // The default of 60 reads back through getDraftingPoints as 70.
        draftingPoints = 0x3c;
        matrix = new de.telnetec.math.ConicCurve();
    }

    @Override
    public final Vector getAttributes() {
        // The extra keys depend on the target's type at the first call. The list is then cached
        // and does not change afterwards.
        if (drafts == null) {
            drafts = super.getAttributes();
            drafts.add(pinningControl);
            drafts.add(draftingPointsControl);
            drafts.add(followTracerControl);
            drafts.add(updateInAnimControl);
            drafts.add(LineElement.lineWidth);
            drafts.add(LineElement.dashStyle);
            drafts.add(AttributeKey.OPACITY);
            drafts.add(AttributeKey.EMPTY);
            if (((Locus) algorithm).target instanceof PointElement) {
                drafts.add(AttributeKey.ANGLE_STEP);
            }
            if (((Locus) algorithm).target instanceof LineElement) {
                drafts.add(LineElement.lineOffset);
                drafts.add(LineElement.clipping);
            }
        }
        return drafts;
    }

    @Override
    public final void loadAttribute(AttributeKey attribute, Value value)
            throws LoadException, UnsupportedAttributeException {
            // prepareChange runs before every attribute, including those passed on to the base
            // class.
            algorithm.prepareChange();
            switch (attribute.getId()) {

                case 105:
                    followTracer = value.asBoolean();
                    break;
                case 106:
                    updateInAnim = value.asBoolean();
                    break;
                case 104:
                    // Stored as given, with no clamping to the control's range.
                    draftingPoints = value.asInt();
                    break;
                case 1:
                    appearance.setTraceLength(value.asInt());
                    break;
                case 12:
                    appearance.setLineWidth(value.asInt());
                    break;
                case 13:
                    appearance.setLineOffset(value.asInt());
                    break;
                case 14:
                    appearance.setClipping(value.asInt());
                    break;
                case 323:
                    String dash = value.asString();
                    for (int i = 0; i < LineElement.dashNames.length; i++) {
                        if (LineElement.dashNames[i].equals(dash)) {
                            appearance.setDashStyle(i);
                            break;
                        }
                    }
                    break;
                case 97:
                    appearance.pinned = value.asBoolean();
                    break;
                default:
                    super.loadAttribute(attribute, value);
                    break;

            }
        }

    @Override
    public final Object getAttributeValue(AttributeKey attribute,
        CoordinateFormat format) throws UnsupportedAttributeException {

        switch (attribute.getId()) {
            case 105:
                return followTracer;
            case 104:
                return new Integer(draftingPoints);
            case 106:
                return updateInAnim;
            case 1:
                return new Integer(appearance
                        .getTraceLength());
            case 12:
                return new Integer(appearance.getLineWidth());
            case 13:
                return new Integer(appearance.getLineOffset());
            case 14:
                return new Integer(appearance.getClipping());
            case 323:
                return LineElement.dashNames[appearance
                        .getDashStyle()];
            // Reads back the stored pinning flag.
            case 97:
                return appearance.pinned;
            default:
                return super.getAttributeValue(attribute, format);
        }
    }

    @Override
    public final void loadAppearance(StyleDefaults stylesheet) {
        // The appearance object is replaced outright by a new one from the stylesheet.
        appearance = stylesheet.createAppearance();
    }

    public final boolean isUpdateInAnim() {
        return updateInAnim;
    }

    @Override
    public final void onSelect(boolean selected) {
        // Selecting turns follow-tracer on, and deselecting turns it off.
        followTracer = selected;
    }

    public final int getDraftingPoints() {
        // Reports 10 more than the stored count; the setter and the script use the raw value.
        return draftingPoints + 10;
    }

    public final void setDraftingPoints(int draftingPoints) {
        this.draftingPoints = draftingPoints;
    }

    public final boolean isTracerVisible() {
        boolean invis = !((Locus) algorithm).isUsable();
        // True when the curve is pinned or the locus is unusable; false only when it is unpinned
        // and usable.
        return (!appearance.pinned) && (!invis) ? false : true;
    }

    // samples 50 points along the locus while the construction is paused
    private void computeSamples() {
        // Recomputes only when flagged and usable; otherwise the previous samples are kept.
        if ((needsRecalc) && (((Locus) algorithm).isUsable())) {
            if (!samplesReady) {
                samplesReady = true;
                for (int k = 0; k < 0x32; k++) {
                    samples[k] = new Vec(0.0D, 0.0D, 0.0D);
                }
            }
            Locus loc = (Locus) algorithm;
            // The construction is paused for the sweep and unpaused after endSweep.
            canvas.construction.paused = true;
            loc.start(samples[0]);
            // After the start sample come 49 steps of 0.02 each, filling samples 1 to 49.
            for (int k = 0x1; k < 0x32; k++) {
                loc.step(0.02D, samples[k]);
            }
            loc.endSweep();
            canvas.construction.paused = false;
            needsRecalc = false;
        }
    }

    public final void updateSamples() {
        computeSamples();
    }

    @Override
    public final boolean isCompatibleWith(PGElement element) {
        // Incidence is tested only when the locus is usable and GlobalFlags.locusChecks is on;
        // otherwise the result is false.
        if ((((Locus) algorithm).isUsable()) && (de.telnetec.GlobalFlags.locusChecks)) {
            if ((element instanceof ComplexPoint) && (!fixedTracer)) {
                computeSamples();
                de.telnetec.math.ConicCurve elementMatrix = ((ComplexPoint) element).coords;
                // Every sample must give a quadratic form of absolute value at most 1e-5; the
                // first sample that misses returns false.
                for (int k = 0; k < 0x32; k++) {
                    incidence.assignQuadratic(elementMatrix, samples[k]);
                    if (incidence.abs() > 0.000010) {
                        return false;
                    }
                }
                return true;
            } else if ((element instanceof ComplexPoint) && (fixedTracer)) {
                computeSamples();
                // With fixedTracer, the conic is copied into the reused matrix field and inverted
                // there before testing.
                matrix.set(
                        ((ComplexPoint) element).coords);
                matrix.invert();
                for (int k = 0; k < 0x32; k++) {
                    incidence.assignQuadratic(matrix, samples[k]);
                    if (incidence.abs() > 0.000010) {
                        return false;
                    }
                }
                return true;
            } else if (element instanceof Segment2) {
                computeSamples();
                Vec vec = ((Segment2) element).position;
                for (int k = 0; k < 0x32; k++) {
                    // For a Segment2, each sample's dot product with the line vector must be at
                    // most 1e-5 in absolute value.
                    incidence.assignDot(vec, samples[k]);
                    if (incidence.abs() > 0.000010) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public final int samplePoints(int maxPoints, double stepSize, Vec[] points) {
        Vec vec = new Vec(0.0D, 0.0D, 0.0D);
        Locus loc = (Locus) this.algorithm;
        // A sweep runs only when the locus state is not 1; otherwise 0 is returned after endSweep.
        sampling = loc.getState() != 0x1;
        int i = 0;
        if (sampling) {
            int done = 0;
            // The loop advances until advance returns nonzero or maxPoints is reached, and the
            // point from the last advance is still stored. Example: advance returns nonzero on its
            // third call, so 3 is returned. Each entry in points must already exist.
            for (; (done == 0) && (i < maxPoints); i++) {
                done = loc.advance(stepSize);
                vec.set(loc.secondPoint.position);
                // Each stored point is the second point's position scaled to unit length.
                vec.scaleToUnit();
                points[i].set(vec);
            }
        }
        // endSweep runs whether or not a sweep took place.
        loc.endSweep();
        return i;
    }

    @Override
    public final void writeScript(PrintWriter out,
        ScriptWriter writer) {
        super.writeScript(out, writer);
        // Writes the raw drafting count, which setDraftingPoints restores as is. The two flags are
        // written only when they are true.
        out.println(this + ".setDraftingPoints(" + draftingPoints + ");");
        if (updateInAnim) {
            out.println(this + ".setUpdateInAnim();");
        }
        if (followTracer) {
            out.println(this + ".setFollowTracerOn();");
        }
    }

    public void setFollowTracerOn() {
        followTracer = true;
    }

    public void setUpdateInAnim() {
        updateInAnim = true;
    }


    @Override
    public BasePort createRenderer(PortHandler handler) {
        return handler.createRenderer(this);
    }
}
