/*
 * Draws the attractor of an iterated function system. The parents are the maps, setWeights turns
 * their weights into cumulative probabilities, and updateGeometry runs a random walk that fills
 * each fractal point. Each step picks a map with probability equal to its normalized weight,
 * applies it to the current point and stores the result. setWeights must run before updateGeometry
 * produces points, and count holds the value from whichever of setParents and setWeights ran last.
 * exportTo writes the colors, the weights and each map's color choice as script lines, and render
 * draws only the fractal's text.
 */
package de.telnetec.algorithms;

import app.replay.ExportContext;
import app.replay.Fonts;
import app.replay.Log;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.VectorElement;
import de.telnetec.geometry.FractalElement;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Vec;
import de.telnetec.math.Weight;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * An IFS draws the attractor of an iterated function system
 * given by weighted transformations.
 */
public class IFS
        extends AlgorithmBase
        implements DefinableSequence, Renderable {
    private static final Log LOG = Log.forName("de.telnetec.algorithms.IFS");

    /**
     * cumulative holds running sums of the normalized weights; both arrays have one slot more than
     * the weight count, and that extra slot stays 0.
     */
    public double cumulative[], probabilities[];

    public VectorElement[] maps;
    public int count;
    public double total;

    FractalElement fractal;
    public Vec point = new Vec(0, 0, 0);

    public Vector weights;

    public void updateGeometry() {
        if (this.cumulative == null) return;

        // The walk restarts from the homogeneous point (0, 0, 1) on every update.
        point.set(0, 0, 1);

        int max = fractal.size;

        for (int i = 0; i < max; i++) {
            double r = Math.random();
            // Picks the first k whose cumulative entry reaches r, so map k is chosen with its
            // weight's probability, or the last map if rounding leaves r above every entry.
            // Math.random is below 1.
            int k = 0;
            while (cumulative[k] < r && k < count - 1) k++;
            point.assign(((VectorElement) parents[k]).transform(point)).rescale();
            fractal.points[i].assign(point);
        }
    }

    /**
     * Makes the same roulette choice as updateGeometry, but on maps and the given point. When r
     * lies above every entry, k reaches count, p is left unchanged and count is returned.
     */
    public int pickAndApply(Vec p) {
        double r = Math.random();
        int k = 0;
        while ((cumulative[k] < r) && (k < count)) k++;
        if (k < count) {
            p.assign(maps[k].transform(p)).rescale();
        }
        return k;
    }

    public void setWeights(Vector w) {
        this.weights = w;
        cumulative = new double[w.size() + 1];
        probabilities = new double[w.size() + 1];
        count = w.size();

        total = 0;
        // Example: weights 1 and 3 give a total of 4, probabilities 0.25 and 0.75, and cumulative
        // entries 0.25 then 1.0.
        for (int i = 0; i < count; i++) {
            cumulative[i] = ((Weight) w.elementAt(i)).value;
            total += cumulative[i];
        }
        for (int i = 0; i < count; i++) {
            probabilities[i] = ((Weight) w.elementAt(i)).value / total;
        }

        cumulative[0] /= total;
        for (int i = 1; i < count; i++) {
            cumulative[i] /= total;
            cumulative[i] += cumulative[i - 1];
        }
    }

    @Override
    public void setParents(PGElement[] f) {
        super.setParents(f);

        // maps has a spare final slot; only the first f.length entries are filled.
        maps = new VectorElement[f.length + 1];
        for (int i = 0; i < f.length; i++) {
            maps[i] = (VectorElement) parents[i];
        }
        this.count = f.length;
    }

    public void applyDefinition(ElementSet fromPairs) {
        setParents(fromPairs.toArray());
    }


    public PGElement[] createElements(ConstructionKernel arg) {
        outputs = new PGElement[]{new FractalElement(arg)};
        outputs[0].algorithm = this;
        fractal = (FractalElement) outputs[0];

        if (weights != null)
            fractal.setWeights(weights);

        return outputs;
    }


    @Override
    public void exportTo(PrintWriter p, boolean kompleteDoc, ExportContext ctxt, Vector templateNames) {
        super.exportTo(p, kompleteDoc, ctxt, templateNames);

            // Reads fractal.colorChoices with the same index as the weights, so there must be at
            // least as many color choices as weights.
            p.println(fractal + ".setColors("+fractal.firstColor+","+fractal.secondColor+");");

        for(int i = 0; i < weights.size(); i++){
            double exportProb = ((Weight)weights.elementAt(i)).value;
            int exportColor = ((ColorChoice)fractal.colorChoices.elementAt(i)).index;
            p.println( fractal + ".setprob(" +i+","+exportProb+");");
            p.println( fractal + ".setifscolorchoice(" +i+","+exportColor+");");
        }
    }

    public void render(Graphics g,
                     int cpx, int cpy, DrawContext ctxt) {
        LOG.debug("DRAW IFS");

        g.setColor(ctxt.colors.getTextColor());
        Font saveFont = g.getFont();
        g.setFont(Fonts.SMALL);
        // Draws the fractal's text 10 pixels right of and below the given spot, then restores the
        // previous font.
        g.drawString(fractal.toString(), cpx + 10, cpy + 10);
        g.setFont(saveFont);
    }
}
