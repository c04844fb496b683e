/*
 * Iterated function system. The inputs are transforms, and recompute runs the chaos game: it
 * repeatedly applies one transform, picked at random by weight, to a running point and stores each
 * result in the IfsPlot output. setWeights builds the cumulative distribution that the picking
 * reads, and recompute does nothing until it has run. exportScript writes the plot colours and,
 * for each transform, its weight and colour choice as script calls.
 */
package de.telnetec.algorithms;

import app.ui.ScriptWriter;
import app.ui.SharedErrorLog;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.IfsPlot;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformBase;
import de.telnetec.math.ColorIndex;
import de.telnetec.math.Vec;
import de.telnetec.math.WeightedValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FontSet;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements the Iterated Function System.
 */
public class IFS
	extends AbstractAlgorithm
	implements DefinableSequence,
				Drawable
{
//-------------------------------------------------------------------------------------

	private IfsPlot plot;
	private Vec		point			= new Vec(
											0.0,
											0.0,
											0.0);
	/**
	 * Running sums of the normalized weights, non-decreasing up to about 1. It stays null until
	 * setWeights runs.
	 */
	private double[] cumulative;
	public double[] probabilities;
	
	public TransformBase[] transforms;

	/**
	 * Number of transforms, set by both setElements and setWeights; whichever ran last decides it.
	 */
	public int			count;
	private double		total;
	public Vector weights;
	
	private static final SharedErrorLog defaults = SharedErrorLog.getInstance();

//-------------------------------------------------------------------------------------

	@Override
	public final void setElements(PGElement[] elements)
	{
		super.setElements(elements);

		// Sized one larger than the input count; only the first count slots are filled.
		transforms = new TransformBase[elements.length + 1];
		for ( int i = 0; i < elements.length; i++ )
			transforms[i] = (TransformBase) inputs[i];
		count = elements.length;
	}

//-------------------------------------------------------------------------------------

	public final int pickTransform(Vec pt)
	{
		double r = Math.random();
		int i = 0;
		// Finds the first index whose cumulative sum reaches r. Example: weights 1,1,2 give sums
		// 0.25, 0.5, 1.0, so r=0.6 picks 2. If rounding leaves r above every sum, the loop stops
		// on the zero in cumulative[count], i equals count and the point is left unchanged.
		while ( cumulative[i] < r && i < count )
			i++;
		if ( i < count )
			pt.assign(
				transforms[i].apply(pt)).rescale();
		return i;
	}

//-------------------------------------------------------------------------------------

	@Override
	public final void applyDefinition(ElementSet input)
	{
		setElements(input.getElements());
	}

//-------------------------------------------------------------------------------------

	@Override
	public final void recompute()
	{
		// Nothing is plotted until setWeights has built cumulative.
		if ( cumulative != null )
		{
			// Every recompute starts again from the homogeneous origin (0,0,1), so each run draws
			// a fresh random orbit.
			point.set(0.0, 0.0, 1.0);
			for ( int i = 0; i < plot.count; i++ )
			{
				// choose a transform by its cumulative weight
				double r = Math.random();
				int j = 0;
				// Capping j at count-1 makes the last transform the fallback when r exceeds every
				// sum. Example: weights 1,3 give sums 0.25, 1.0, so r=0.1 picks 0 and r=0.7 picks
				// 1.
				while ( j < count - 1 && cumulative[j] < r )
					j++;
				
				point.assign(
						((TransformBase) inputs[j])
							.apply(point)
					).rescale();
				
				// Plot point i holds the orbit after i+1 steps; plot.count sets the orbit length.
				plot.points[i].assign(point);
			}
		}
	}

//-------------------------------------------------------------------------------------

	@Override
	public final PGElement[] createElements(Dispatcher controller)
	{
		outputs = new PGElement[1];
		outputs[0] = new IfsPlot(controller);
		outputs[0].algorithm = this;
		plot = (IfsPlot) outputs[0];

		// Weights set before the plot existed are handed to the new plot for normalization.
		if ( weights != null )
			plot.normalizeProbabilities(weights);

		return outputs;
	}

//-------------------------------------------------------------------------------------

	@Override
	public final void exportScript(
		PrintWriter w,
		boolean full,
		ScriptWriter ewrite,
		ArrayList exports)
	{
		super.exportScript(w, full, ewrite, exports);
		w.println(
			plot
				+ ".setColors("
				+ plot.colorIndexOne
				+ ","
				+ plot.colorIndexTwo
				+ ");");

		// Expects weights and plot.colorChoices to line up index by index, and writes one setprob
		// and one setifscolorchoice line per entry.
		for ( int i = 0; i < weights.size(); i++ )
		{
			double p =((WeightedValue) weights.elementAt(i)).weight;
			int c = ((ColorIndex) plot.colorChoices.elementAt(i)).value;

			w.println(plot + ".setprob(" + i + "," + p + ");");
			w.println(
				plot
					+ ".setifscolorchoice("
					+ i
					+ ","
					+ c
					+ ");");
		}
	}

//-------------------------------------------------------------------------------------

	@Override
	public final void drawLabel(Graphics g, int x, int y, ViewPort canvas)
	{
		// Draws the plot's name 10 pixels right of and below (x,y) in the label font, then
		// restores the previous font.
		g.setColor(canvas.background.textColor());
		Font f = g.getFont();
		g.setFont(FontSet.labelFont);
		g.drawString(plot.toString(), x + 10, y + 10);
		g.setFont(f);
	}

	public final void setWeights(Vector weights)
	{
		this.weights = weights;
		// Both arrays get one unused trailing slot; the zero left in cumulative[count] is what
		// pickTransform's loop reads when it runs past the last transform.
		cumulative = new double[weights.size() + 1];
		probabilities = new double[weights.size() + 1];

		count = weights.size();

		// If the weights sum to zero, the divisions below yield NaN or infinite values.
		total = 0;
		for ( int i = 0; i < count; i++ )
		{
			cumulative[i] = ((WeightedValue) weights.elementAt(i)).weight;
			total += cumulative[i];
		}

		for ( int i = 0; i < count; i++ )
		{
			probabilities[i] = ((WeightedValue)weights.elementAt(i)).weight / total;
		}

		// Normalizes and accumulates in place; e.g. weights 2,1,1 give cumulative 0.5, 0.75, 1.0.
		cumulative[0] /= total;
		for ( int i = 1; i < count; i++ )
		{
			cumulative[i] /= total;
			cumulative[i] += cumulative[i - 1];
		}

	}
}
