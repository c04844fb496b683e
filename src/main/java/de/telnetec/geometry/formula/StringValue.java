/*
 * Holds formula text in a public mutable field that starts as the empty string, so a fresh value
 * reads as "" until it is filled; copy gives a separate value with the same text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A text value of the formula language (type 13) that can be filled in place.
 */
public class StringValue implements MathValue {

    public String text = "";

    public StringValue() {
    }

    public StringValue(String text) {
        this.text = text;
    }

    /**
     * Null is stored as given, and toText and toString then return null.
     */
    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public MathValue copy() {
        return new StringValue(text);
    }

    @Override
    public String toText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
