package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.ArrayList;

/**
 * A variable of a compiled formula. Its value can be saved (pushValue) before it is set for one
 * evaluation and put back afterwards (popValue); a variable without value is free.
 */
public class FormulaVariable {

    private final String name;

    private MathValue value;

    private final ArrayList saved = new ArrayList();

    public FormulaVariable(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final MathValue getValue() {
        return value;
    }

    public final void setValue(MathValue value) {
        this.value = value;
    }

    public final void pushValue() {
        saved.add(value);
    }

    public final void popValue() {
        if (!saved.isEmpty()) {
            value = (MathValue) saved.remove(saved.size() - 1);
        }
    }
}
