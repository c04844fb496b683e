package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A leaf of a formula tree: a value without parts, which stands for itself when a formula is
 * resolved or simplified.
 */
public abstract class LeafNode implements MathValue {

    @Override
    public MathValue resolve() {
        return this;
    }

    @Override
    public MathValue simplify() {
        return this;
    }
}
