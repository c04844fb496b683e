package de.telnetec.ports;

/**
 * The marks a patterned line repeats along its segment: 0 dots, 1 ticks,
 * 2 arrows heads.
 */
public class PatternStyle {
    public int mark;
    /** distance of the marks in pixels */
    public double distance = 12;

    public PatternStyle() {
    }

    public PatternStyle(int mark, double distance) {
        this.mark = mark;
        this.distance = distance;
    }
}
