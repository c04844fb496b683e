package de.telnetec.modes;

import support.StyleSet;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.Overlay;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Shows the elements built by a Definable as an overlay preview. commit only removes the overlay;
 * execute recomputes the algorithm.
 */
public class DefinableSubmode implements Overlay {

    private Definable alg;
    private DrawContext target;
    private java.util.ArrayList ports = new ArrayList();

    public DefinableSubmode (Definable a, ConstructionContext geometryHelper,
                             ElementSet elementSet,
                             StyleSet setting,
                             DrawContext drawContext,
                             ConstructionKernel constructor) {
        alg = a;
        target = drawContext;
        // The helper is set first. After that the definition is read from elementSet, and only
        // then are the elements created.
        a.setGeometryHelper (geometryHelper);
        a.createFromDefinition (elementSet);
        PGElement [] els = a.createElements (constructor);
        for (int i = 0; i < els.length; i++) {
            els[i].applyStyle (setting);
            els[i].getAppearance ().setLayer (22);
            ElementView cp = drawContext.createView (els[i]);
            // Each view keeps a link back to its element.
            cp.element = els[i];
            ports.add (cp);
        }
    }

    /**
     * Nothing is added here. The preview views simply stop being drawn.
     */
    public void commit () {
	   target.removeOverlay (this );
    }

    public void execute() {
	   alg.recompute();
    }


    public void drawBackground(Graphics2D g2d, DrawContext drawContext) {
    }

    public void draw(Graphics2D g2d, DrawContext drawContext) {
        // Each view is refreshed just before it is drawn, so it shows the latest recompute.
        // Nothing is drawn while drawing is disabled.
        if (drawContext.isDrawingEnabled ()) {
		  for (int i = 0; i < ports.size (); i++) {
		      ElementView cp = (ElementView) ports.get (i);
		      cp.update();
		      cp.drawBase(g2d);
		  }
	   }
    }
}
