/*
 * A geometry element that holds one complex number in its public value field. It registers that
 * number with element collectors alongside the base registration and writes it out as the suffix
 * text. Formulas read it under attribute code 1 (token "val"). It is compatible only with an
 * element of the exact same class whose number is equal. It can never attach to a parent, but it
 * can be dragged.
 */
package de.telnetec.geometry;

import app.ui.SharedErrorLog;

import de.telnetec.math.Complex;
import de.telnetec.ports.PortHandler;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;

/**
 * Scalar object.
 */
public class ComplexValue extends PGElement {

    private static final SharedErrorLog zeroCache = SharedErrorLog
            .getInstance();
    public Complex value;

    public ComplexValue(Dispatcher dispatcher) {
        super(dispatcher);
        // The number starts as a new Complex; getDefaultValue recreates it if the field is ever
        // null.
        value = new Complex();
        Complex complexB = new Complex();
    }

    @Override
    public final void addListener(ElementCollector collector) {
        // The base registration runs first, then the Complex itself is added, so a collector sees
        // both the element and its number.
        super.addListener(collector);
        collector.add(value);
    }

    @Override
    public final void removeListener(ElementCollector collector) {
        super.removeListener(collector);
        collector.remove(value);
    }

    @Override
    public final boolean isTraceable() {
        // The result is whether the number is undefined.
        boolean invis = value.isUndefined();
        // marked becomes true only when lociRender was set, the number is now defined and the
        // trace alpha is positive. Example: lociRender true, a defined value and alpha 0.5 give
        // marked true; alpha 0.0 gives false.
        if ((lociRender) && (!invis)
                && (appearance.getTraceAlpha() > 0.0D)) {
            marked = true;
        } else {
            marked = false;
        }
        // lociRender keeps this call's undefined flag, so the next call compares against it.
        lociRender = invis;
        return invis;
    }

    @Override
    public BasePort createRenderer(PortHandler handler) {
        return handler.createRenderer(this);
    }

    @Override
    public String getTypeCode() {
        return "z";
    }

    @Override
    public String getSuffix(CoordinateFormat format) {
        StringBuffer buffer;
        // The format argument is not consulted; the static appendComplex writes into a
        // 30-character initial buffer.
        CoordinateFormat
                .appendComplex(buffer = new StringBuffer(30),
                        value);
        return buffer.toString();
    }

    @Override
    public final boolean canAttachTo(PGElement parent) {
        return false;
    }

    @Override
    public final boolean isCompatibleWith(PGElement element) {
        // An exact class match rules out subclasses and makes the cast safe before the values are
        // compared.
        return element.getClass() == getClass()
                && ((ComplexValue) element).value.isEqual(value);
    }

    @Override
    public final int getAttributeCode(String token) {
        if (token.equals("val")) {
            return 1;
        }
        return super.getAttributeCode(token);
    }

    @Override
    public final de.telnetec.math.MathValue getDefaultValue() {
        if (value == null) {
            value = new Complex();
        }
        value.set(value);
        // The live field is returned, not a copy, so a caller that changes it changes this
        // element.
        return this.value;
    }

    @Override
    public final void fillFormulaValue(int attribute, de.telnetec.geometry.formula.FormulaContext context) {
        switch (attribute) {

            case 1: {
                // The result object comes from the context and is then set from value; any other
                // code falls through to the base class.
                context.result = context.obtainComplex();
	        ((Complex) context.result)
                        .set(value);
                return;
            }
            default:
                super.fillFormulaValue(attribute, context);
                return;
        }
    }

    @Override
    public final boolean isDraggable() {
        return true;
    }

    /**
     * The value as text for the label of a map's icon: as it is for the map (sign 1), negated for
     * its inverse (sign -1).
     */
    public final String getText(int sign) {
        // The work is done on a new Complex, so negating never touches value. Example: 2-3i with
        // sign -1 gives -2+3i.
        Complex c = new Complex(value.re, value.im);
        if (sign < 0)
            c.negate();
        return c.toText();
    }
}
