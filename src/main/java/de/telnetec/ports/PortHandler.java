package de.telnetec.ports;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.FixedPoint;
import de.telnetec.geometry.FunctionText;
import de.telnetec.geometry.IfsPlot;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PathAnimator;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.StyledElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.VectorElement;

/**
 * Makes the view of each kind of element for one port. Every element asks
 * the handler of the port for its view (PGElement.createRenderer); the
 * handler picks the view class that draws that kind of element in the
 * geometry of the port. Elements that have no picture in a port get null.
 */
public abstract class PortHandler {
    /** the port the views are made for */
    protected final ViewPort port;

    protected PortHandler(ViewPort port) {
        this.port = port;
    }

    /** the view of points, lines and segments in this kind of port */
    protected abstract BasePort createElementPort(PGElement element);

    public BasePort createPointPort(PointElement element) {
        return createElementPort(element);
    }

    public BasePort createSegmentPort(LineSegment element) {
        return createElementPort(element);
    }

    public BasePort createRenderer(LineElement element) {
        return createElementPort(element);
    }

    public BasePort portFor(Segment2 element) {
        return createElementPort(element);
    }

    /** conics */
    public BasePort create(ComplexPoint element) {
        return new CirclePort(element, port);
    }

    public BasePort createPort(ArrowElement element) {
        return new CirclePort(element, port);
    }

    public BasePort createRenderer(LocusCurve element) {
        return new LocusPort(element, port);
    }

    public BasePort createPolygonPort(Polygon2 element) {
        return new PolygonView(element, port);
    }

    /** angle marks */
    public BasePort createPort(FixedPoint element) {
        return new AngleView(element, port);
    }

    /** texts that can be edited in place get the editing view, the others a plain label */
    public BasePort createTextPort(TextElement element) {
        if (element.algorithm instanceof de.telnetec.algorithms.EditableText) {
            return new EditableTextPort(element, port);
        }
        return new TextLabelPort(element, port);
    }

    public BasePort portFor(FunctionText element) {
        return new TextLabelPort(element, port);
    }

    public BasePort portFor(IfsPlot element) {
        return new IfsRenderPort(element, port);
    }

    /** panels docked to the port */
    public BasePort createPort(PGTG element) {
        return new ButtonPort(element, port);
    }

    /** scalars have no picture in a geometric view */
    public BasePort createRenderer(ComplexValue element) {
        return null;
    }

    /** animations have no picture */
    public BasePort createPort(PathAnimator element) {
        return null;
    }

    public BasePort createPort(PGMElement element) {
        return null;
    }

    public BasePort createStyledPort(StyledElement element) {
        return null;
    }
    /** transformations (the 001 visitor's name): no picture, as styled elements */
    public BasePort visit(VectorElement element) {
        return createStyledPort(element);
    }

    /** loci under the 001 visitor's name */
    public BasePort visit(LocusCurve element) {
        return createRenderer(element);
    }
}
