package de.telnetec.ports;

import de.telnetec.math.Vector2;

/**
 * A port that can hand its drawing and its clicks to another port (the handler) and reports the
 * characteristic screen points of its picture.
 */
public interface Drawable2 {

    /** the kind of picture the port draws (5 for circles) */
    int getKind();

    /** the characteristic point with the given index (1 the centre, 2 the radius vector) */
    Vector2 getPoint(int index);

    /** the port that draws and takes clicks instead of this one while enabled in the appearance */
    void setHandler(BasePort handler);

    /** a click at (x, y): whether the port took it */
    boolean handleMouse(int x, int y);
}
