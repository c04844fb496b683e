/*
 * Recognises a stroke as one nearly straight line and builds a segment from it. evaluateHit scores
 * the stroke from the SegmentData that SegmentsStroke, its only analyser, stored on the stroke
 * context. activate places point elements at the stroke's first and last points and runs a Join
 * construction on those two points. It then registers the outputs and adds the resulting segment
 * to the view, the construction and the history.
 */
package app.ui;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Join;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;

public final class JoinStroke extends BaseTool {
    private GraphAlgorithm view;

    private static final StrokeAnalyzer[] strokes = {
       new SegmentsStroke()
    };
	
	public JoinStroke(GraphAlgorithm view) 
	{
		this.view = view;
	}

    @Override
    public final StrokeAnalyzer[] getStrokeArray()
    {
        return strokes;
    }

    @Override
    public final int evaluateHit()
    {
        SegmentData segments = SegmentsStroke.getSegments(stroke.getContext());
        // A stroke split into several segments, or with none (getCount is 0 before any segment),
        // scores 0.
        if (segments.getCount() != 1)
            return 0;
        // getMaxDistance is the largest sideways deviation divided by the chord length, so a
        // stroke may stray up to 30% of its length from a straight line; a 100-pixel stroke that
        // bulges 25 pixels still scores 100.
        if (segments.getMaxDistance() > 0.3)
            return 0;
        return 100;
    }

    @Override
    public final void drawIcon(Graphics2D g2, int x, int y, int w, int h)
    {
        g2.setColor(Color.blue);
        // x, w and h shift only the horizontal ends, and the y values are fixed, so the line falls
        // inside the icon when drawn at y 2 as AnalysatorPreview does.
        g2.drawLine(x+6, 8, x+45-6,26);
    }

    @Override
    public final void activate(Dispatcher dispatcher, ViewPort viewport)
    {
    	StrokePoint sPoint = stroke.getContext().getFirstPoint();
    	
        // Each end point is added to the view and updated before the join, so both exist when they
        // are used as inputs.
        PGElement point1 = createElementAt(viewport, dispatcher, sPoint.getX(), sPoint.getY());
        point1.appearance.setPenWidth(5);
        this.view.addElement(point1);
        point1.algorithm.update();
        
        StrokePoint tPoint = stroke.getContext().getLastPoint();
        
        PGElement point2 = createElementAt(viewport, dispatcher, tPoint.getX(), tPoint.getY());
        point2.appearance.setPenWidth(5);
        this.view.addElement(point2);
        point2.algorithm.update();

        Constructible segment;
        segment = new Join();
        segment.init(dispatcher.construction.getContext());
        // The casts throw ClassCastException if createElementAt returns something other than a
        // PointElement.
        segment.setInputs(new PGElement[]{(PointElement) point1, (PointElement) point2});
        segment.initialize(dispatcher);
        segment.prepare();
        segment.calculate();
        segment.validate();
        
        PGElement[] outputs = segment.getOutputs();
        PGElement segmentEl = null;
        // Every output gets the default appearance and is registered; segmentEl ends up as the
        // registered form of the last output, which becomes the visible result.
        for (int i = 0; i < outputs.length; i++) {
            outputs[i].appearance = ColorInfo.DEFAULT_APPEARANCE;
            segmentEl = dispatcher.registerElement(outputs[i]);
        }
        // The display is updated twice: once after the outputs are registered and again after the
        // segment joins the construction.
        Dispatcher.displayUpdater.update(dispatcher);

        segmentEl.applyComplex(stroke.getComplex(), dispatcher.construction);
        segmentEl.appearance.setVisible(true);
        this.view.addResult(segmentEl);
        dispatcher.construction.add(segmentEl);
        Dispatcher.displayUpdater.update(dispatcher);
        dispatcher.history.add((Operation)null);
    }

    @Override
    public final int getToolId()
    {
        return 124;
    }
}
