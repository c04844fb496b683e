/*
 * Base stroke painter that keeps the stroke set it is given and walks it on each paint, handing
 * every element to paintStroke for a subclass to draw. setStrokeSet must be called before either
 * paint method, because both iterate the stored set.
 */
package app.ui;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePainter;
import de.telnetec.strokes.StrokeSet;

import java.awt.Graphics2D;
import java.util.Iterator;

public abstract class AnalysisPainter implements StrokePainter
{
    private StrokeSet strokeSet;

    @Override
    public final void setStrokeSet(StrokeSet strokeSet)
    {
        this.strokeSet = strokeSet;
    }

    @Override
    public final void paintUnder(Graphics2D g, ViewPort viewport)
    {
        for (final Iterator it = strokeSet.iterator(); it.hasNext(); ) {
            it.next();
        }
    }

    @Override
    public final void paint(Graphics2D g, ViewPort viewport)
    {
        for (final Iterator it = strokeSet.iterator(); it.hasNext(); ) {
            // Every element of the set is treated as a StrokeHistory.
            paintStroke(g, viewport, (StrokeHistory)it.next());
        }
    }

    /**
     * Draws nothing by default; LinePainter and its subclass override it to draw one stroke
     * history.
     */
    void paintStroke(Graphics2D g, ViewPort viewport, StrokeHistory stroke)
    {
    }
}
