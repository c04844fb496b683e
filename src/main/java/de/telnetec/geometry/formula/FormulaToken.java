package de.telnetec.geometry.formula;

import app.ui.ScriptResult;
import de.telnetec.math.MathValue;

/**
 * A piece of script text that stands for itself: a token of the formula source, such as the faulty
 * part of a text that did not compile. As a script result it reports an error, and evaluating it
 * gives the token itself.
 */
public abstract class FormulaToken implements MathValue, ScriptResult {

    /** The context the token was made for; may be null. */
    protected final FormulaContext context;

    public FormulaToken(FormulaContext context) {
        this.context = context;
    }

    public final FormulaContext getContext() {
        return context;
    }

    public MathValue evaluate() {
        return this;
    }

    public boolean hasError() {
        return true;
    }
}
