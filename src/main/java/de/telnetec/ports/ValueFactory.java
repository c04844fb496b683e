/*
 * Creates a fresh ValueItem each time a ValueCreator is asked.
 */
package de.telnetec.ports;

class ValueFactory implements ValueCreator {
    public Value create() {
        return new ValueItem();
    }
}
