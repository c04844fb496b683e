package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A formula value that carries a Java object a script gave back (a Python result, for example).
 */
public class ObjectValue implements MathValue {

    public final Object object;

    public ObjectValue(Object object) {
        this.object = object;
    }

    @Override
    public String toText() {
        return String.valueOf(object);
    }

    @Override
    public String toString() {
        return toText();
    }
}
