package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction;
import de.telnetec.math.MathValue;

/**
 * An object whose attributes formulas can read and write by name: the name gives a code, and the
 * code is read into a context or written from a value.
 */
public interface Evaluable {

    /** The code of a named attribute, or -1 if there is none. */
    public int getAttributeCode(String name);

    public void fillFormulaValue(int code, FormulaContext context);

    public void setAttributeValue(int code, MathValue value, Construction construction);
}
