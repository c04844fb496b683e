package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A formula slot of a host: it yields the formula that stands there while the user gave none.
 */
public abstract class AbstractFormula {

    protected FormulaHost host;

    public AbstractFormula(FormulaHost host) {
        this.host = host;
    }

    /** The formula used while none was given. */
    public abstract MathValue getDefaultFormula();
}
