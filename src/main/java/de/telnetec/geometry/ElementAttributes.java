package de.telnetec.geometry;

import java.util.Vector;

/**
 * A list of attribute keys of an element. DEFAULT holds the attributes every element has.
 */
public class ElementAttributes extends Vector {

    public static final ElementAttributes DEFAULT = new ElementAttributes(PGElement.defaultAttributes);

    public ElementAttributes(Vector keys) {
        super(keys);
    }
}
