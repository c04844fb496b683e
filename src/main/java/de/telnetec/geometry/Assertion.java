package de.telnetec.geometry;

import de.telnetec.math.BooleanValue;
import de.telnetec.ports.Dispatcher;

/**
 * The result of a test of the construction (an incidence, an equality): result.value tells
 * whether it holds.
 */
public class Assertion extends StyledElement {

    public final BooleanValue result = new BooleanValue(false);

    public Assertion(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
