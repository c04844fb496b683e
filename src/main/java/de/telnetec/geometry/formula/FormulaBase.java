package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A node of a formula: a value that may stand for a variable or a constant, refer to a point
 * (its target), and depend on other values.
 */
public abstract class FormulaBase implements MathValue {

    /** The point the formula stands for, or null. */
    public abstract FormulaList getTarget();

    /** The zero of the formula's kind. */
    public abstract MathValue getZero();

    public abstract boolean isNull();

    public abstract boolean isConstant();

    public abstract boolean isVariable();

    public abstract boolean dependsOn(MathValue value);

    /** The formula as text. */
    public abstract String getText();
}
