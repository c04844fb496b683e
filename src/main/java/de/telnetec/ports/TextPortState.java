package de.telnetec.ports;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon2;

/**
 * Makes the views for a text port: every element is a line of text, conics
 * get a marker in front of it.
 */
public class TextPortState extends PortHandler {
    public TextPortState(TextPort port) {
        super(port);
    }

    protected BasePort createElementPort(PGElement element) {
        return new PointPort(element, port);
    }

    public BasePort createPolygonPort(Polygon2 element) {
        return new PolygonPort(element, port);
    }

    /** a text is a row like the others, not a label at a place */
    public BasePort createTextPort(de.telnetec.geometry.TextElement element) {
        return createElementPort(element);
    }

    public BasePort create(ComplexPoint element) {
        return new PointMarkerPort(element, port);
    }
}
