/*
 * Draws a small framed icon of the stroke tool's current primary stroke, centred at the top of the
 * viewport, after the view's own painting. requestAnalysis stores a dispatcher and raises a flag.
 * The next paintAfter then activates the primary stroke once with that dispatcher and clears the
 * flag, so activation happens during painting rather than when it is requested.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke2;
import de.telnetec.strokes.StrokeTool;

import java.awt.Color;
import java.awt.Graphics2D;

public final class AnalysatorPreview implements Drawable {
    private StrokeTool analysator;

    private static SharedErrorLog logger
        = SharedErrorLog.getInstance();
        
    private final static Color lightGray = new Color(150, 150, 150);
    private final static Color black = new Color(0, 0, 0);

    private boolean needsUpdate = false;
    
    private Dispatcher view;

	public AnalysatorPreview(StrokeTool analysator) {
		this.analysator = analysator;
	}
	
	@Override
	public final void paintBefore(Graphics2D g, ViewPort viewport)
	{
		
	}

	/**
	 * Does the actual drawing.
	 */
	@Override
	public final void paintAfter(Graphics2D g, ViewPort viewport) {
        Stroke2 best;
        if ((best = this.analysator.getPrimaryStroke()) != null) {
            new StringBuilder("best analysator: ").append(best).toString();
            // Centres the 49-pixel-wide box; a 649-pixel viewport gives offset (649 - 49) / 2 =
            // 300.
            int offset = (viewport.getWidth() - 49)/2;
    		g.setColor(lightGray);
    		g.fillRect(offset, 0 ,49, 34);
            best.drawIcon(g, offset+2, 2, 45, 30);
    		g.setColor(black);
    		g.drawRect(offset, 0, 49, 34);
    		g.drawRect(offset, 0, 48, 33);
    		g.drawRect(offset+1, 1, 48, 33);
            
            if (needsUpdate) {
                best.activate(this.view, viewport);
            }
        }

		// The flag is cleared even when there is no primary stroke, so a request made while
		// nothing is recognised is dropped rather than kept for a later paint.
		if (needsUpdate)
            needsUpdate = false;
	}

    /**
     * Only records the request; the stroke is activated on the next paintAfter.
     */
    public final void requestAnalysis(Dispatcher view)
    {
        this.view = view;
        this.needsUpdate = true;
    }
}
