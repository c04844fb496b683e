package de.telnetec.ports;

/**
 * The renderer of a text port; positions go through the port's mapping.
 */
public class TextPortController extends PortDelegate {
    public TextPortController(TextPort port) {
        super(port);
    }
}
