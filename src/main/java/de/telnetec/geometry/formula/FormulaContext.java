package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * Where an element writes the value of one of its attributes for a formula: result holds the
 * value; the new... methods put a fresh value of a kind into result and return it. A kernel keeps
 * one context for its scripts, with the touch points of the last touch event.
 */
public class FormulaContext {

    public MathValue result;

    /** The variable a function is plotted over when its formula names none of z, t and v. */
    public final FormulaVariable defaultVariable = new FormulaVariable("z");

    private final Dispatcher dispatcher;

    private ArrayList touches;

    public FormulaContext(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final Dispatcher getDispatcher() {
        return dispatcher;
    }

    public final Complex newComplex() {
        Complex c = new Complex();
        result = c;
        return c;
    }

    public final Complex createComplex() {
        return newComplex();
    }

    public final Complex obtainComplex() {
        return newComplex();
    }

    public final BooleanValue newBoolean() {
        BooleanValue b = new BooleanValue(false);
        result = b;
        return b;
    }

    public final BooleanValue getBooleanResult() {
        return newBoolean();
    }

    public final StringValue newString() {
        StringValue s = new StringValue();
        result = s;
        return s;
    }

    public final StringValue getTextResult() {
        return newString();
    }

    /** The type code of the result, 0 while there is none. */
    public final int getType() {
        return result == null ? 0 : result.getType();
    }

    public final void setTouches(ArrayList touches) {
        this.touches = touches;
    }

    public final ArrayList getTouches() {
        return touches;
    }

    public final void reset() {
        result = null;
        touches = null;
    }

    /** brings the construction up to date with the current touches */
    public final void evaluate() {
        dispatcher.recalculateAll();
    }
}
