package de.telnetec.api;

/**
 * Marks the renderer that owns what it recorded into a DrawBuffer (drawPoint, addLineSegment,
 * addImageLine).
 */
public interface Drawable {

    /** the kind of picture the renderer records (1 for segments) */
    int getKind();

    /** a value the renderer shows changed (a slider-like picture): its sign and five numbers */
    void onValueChanged(boolean positive, double a, double b, double c, double d, double e);

    /** the screen end points of the recorded picture; reversed when they were swapped */
    void setPoints(de.telnetec.math.Vector2 first, de.telnetec.math.Vector2 second, boolean reversed);
}
