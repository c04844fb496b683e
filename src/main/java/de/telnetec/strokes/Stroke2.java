/*
 * Declares what a stroke kind gives the stroke tool: binding to a StrokeSet, a rank, an icon,
 * analyzers, a name and an id. The default methods forward the tool's call names to these; for
 * example, getPriority returns evaluateHit and getId returns getToolId.
 */
package de.telnetec.strokes;

import app.ui.AttributeHolder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

public interface Stroke2 extends AttributeHolder {
    void setStroke(StrokeSet context);

    int evaluateHit();

    void drawIcon(Graphics2D g2, int w, int h, int mask, int bit);

    void activate(Dispatcher c, ViewPort dc);

    StrokeAnalyzer[] getStrokeArray();

    String getName();

    void attach(Dispatcher c);

    int getToolId();

    // The names the stroke tool calls these methods by.

    default void setContext(StrokeSet context) {
        setStroke(context);
    }

    default int getPriority() {
        return evaluateHit();
    }

    default StrokeAnalyzer[] getPainters() {
        return getStrokeArray();
    }

    default String getKind() {
        return getName();
    }

    default int getId() {
        return getToolId();
    }
}
