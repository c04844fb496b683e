package de.telnetec.ports;

import de.telnetec.geometry.formula.CompiledFormula;

import java.awt.Color;

/**
 * Parameters of a flow-field painting: particle flow (ParticlePainter) and
 * ripples (RippleRenderer).
 */
public class FlowSettings {
    /** particles: distance of the flow tiles in pixels */
    public double spacing = 20;
    /** particles: random start offset of a tile */
    public double jitter = 20;
    /** particles: scale of the flow vector */
    public double strength = 1;
    /** movement per frame */
    public double speed = 0.1;
    /** particles: longest trail drawn */
    public double maxLength = 20;
    public Color forwardColor = Color.blue;
    public Color backwardColor = Color.red;

    /** ripples: size of a cell in pixels */
    public int cellSize = 10;
    /** ripples: random start offset */
    public double spread = 10;
    /** ripples: longest step per frame */
    public double maxStep = 10;
    /** ripples: time per frame */
    public double timeStep = 0.1;
    public Color startcolor = Color.white;
    public Color endcolor = Color.blue;
    /** ripples: formula that colours the cells, used when useColorSource is set */
    public CompiledFormula colorSource;
    public boolean useColorSource;
    /** the point the painting belongs to, if any */
    public Object point;
}
