package de.telnetec.geometry;

/**
 * One argument of a script command or attribute line: its text and, where the argument names an
 * element, that element. value holds what the argument stands for (the element, or another object
 * the reader attached).
 */
public class ValueEvent {

    public String text;

    public PGElement element;

    public Object value;

    public ValueEvent(String text) {
        this.text = text;
    }

    public ValueEvent(String text, PGElement element) {
        this.text = text;
        this.element = element;
        this.value = element;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
