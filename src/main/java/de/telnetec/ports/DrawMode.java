package de.telnetec.ports;

/**
 * How the views of a construction are drawn right now, shared by the
 * dispatcher and its ports: 0 normal, 1 while dragging, 2 all layers at once
 * (printing, export), 3 while animating.
 */
public class DrawMode {
    public static final int NORMAL = 0;
    public static final int DRAGGING = 1;
    public static final int ALL_LAYERS = 2;
    public static final int ANIMATING = 3;

    public int mode = NORMAL;

    /** set while a view builds its picture up point by point (an IFS being rendered) */
    public boolean progressive;
}
