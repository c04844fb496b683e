/*
 * Builds preview elements for a Definable algorithm and paints them over a view. The constructor
 * sets the construction helper, rebuilds the algorithm from the element set, creates its elements
 * through the dispatcher and wraps each in a drawable for the given view. execute recomputes the
 * algorithm, paintAfter draws the wrapped elements, and commit removes this object from the view's
 * overlays.
 */
package de.telnetec.modes;

import app.ui.StyleDefaults;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Drawable;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class DefinableSubmode implements Drawable {

    private Definable alg;
    private ViewPort target;
    private java.util.ArrayList ports = new ArrayList();

    public DefinableSubmode (Definable a, ConstructionContext geometryHelper,
                             ElementSet elementSet,
                             StyleDefaults setting,
                             ViewPort drawContext,
                             Dispatcher constructor) {
        alg = a;
        target = drawContext;
        a.setGeometryHelper (geometryHelper);
        a.createFromDefinition (elementSet);
        PGElement [] els = a.createElements (constructor);
        for (int i = 0; i < els.length; i++) {
            // The size is set after loadAppearance, so the loaded style cannot replace it.
            els[i].loadAppearance (setting);
            els[i].getAppearance ().setSize (22);
            // Each drawable is linked to its element before it is stored for painting.
            BasePort cp = drawContext.createDrawable (els[i]);
            cp.element = els[i];
            ports.add (cp);
        }
    }

    public void commit () {
	   target.removeOverlay (this );
    }

    /**
     * Only recomputes the algorithm; nothing is repainted here.
     */
    public void execute() {
	   alg.recompute();
    }


    public void paintBefore(Graphics2D g2d, ViewPort drawContext) {
    }

    public void paintAfter(Graphics2D g2d, ViewPort drawContext) {
        // Drawn only when the view asks for a full redraw, so partial repaints leave the preview
        // out. apply is called on each drawable before it is painted.
        if (drawContext.needsFullRedraw ()) {
		  for (int i = 0; i < ports.size (); i++) {
		      BasePort cp = (BasePort) ports.get (i);
		      cp.apply();
		      cp.paintNormal(g2d);
		  }
	   }
    }
}
