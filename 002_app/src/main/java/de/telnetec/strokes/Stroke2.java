package de.telnetec.strokes;

import app.ui.AttributeHolder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

/**
 * Stroke type that StrokeTool can toggle. `getId` matches the id of its menu control.
 * `getPriority` decides which selected stroke becomes primary.
 */
public interface Stroke2 extends AttributeHolder {
    void setContext(StrokeContext context);

    int getPriority();

    void drawIcon(Graphics2D g2, int w, int h, int mask, int bit);

    void activate(Dispatcher c, ViewPort dc);

    StrokeRenderer[] getPainters();

    String getKind();

    void attach(Dispatcher c);

    int getId();
}
