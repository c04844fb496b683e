package de.telnetec.geometry.formula;

import de.telnetec.ports.ViewPort;

/**
 * What a formula belongs to: it gives the view the formula refers to, or null for the active one.
 */
public interface FormulaHost {

    public ViewPort getViewPort();
}
