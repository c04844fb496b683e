package de.telnetec.ports;

import java.awt.Color;

/**
 * Extra settings of a styled line: its own colour and alpha; null colour
 * keeps the current one.
 */
public class StyleOptions {
    public Color color;
    public double alpha = 1.0;

    public StyleOptions() {
    }

    public StyleOptions(Color color, double alpha) {
        this.color = color;
        this.alpha = alpha;
    }
}
