/*
 * Polygon whose corners are kept as PointElements in a list, with a polygon appearance for line
 * width, fill, dash and corner settings. The corners attribute (id 12) is loaded and read here,
 * and every other attribute goes to StyledElement. isTraceable keeps state between calls in
 * lociRender and marked, so the order of its calls matters.
 */
package de.telnetec.geometry;

import app.ui.ColorTable;
import app.ui.AttributeKey;
import app.ui.LoadException;
import app.ui.StyleDefaults;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.BooleanValue;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.PortHandler;

import java.awt.Color;
import java.util.Vector;

public class Polygon2 extends StyledElement implements PolygonLike {
    /**
     * Untyped list; isTraceable and isCompatibleWith cast its entries to PointElement, so it must
     * hold only points.
     */
    public Vector points = new Vector();

    public Polygon2(de.telnetec.ports.Dispatcher pSheet) {
        super(pSheet);
    }

    @Override
    public final int getPointCount() {
        return points.size();
    }

    private Vector attributeList;

    @Override
    public final Vector getAttributes() {
        if (attributeList == null) {
            attributeList = super.getAttributes();

            attributeList.add(LineElement.lineWidth);
            attributeList.add(AttributeKey.fillColor);
            attributeList.add(AttributeKey.fillOpacity);
            attributeList.add(LineElement.dashStyle);
            attributeList.add(AttributeKey.corners);
        }
        return attributeList;
    }

    @Override
    public final void loadAttribute(AttributeKey type, Value v) throws LoadException, UnsupportedAttributeException {
        // Invalidated before any attribute, including those passed to the superclass.
        algorithm.invalidate();

        switch (type.getId()) {
            case 12:
                appearance.setCorners(v.asInt());
                break;
            default:
                super.loadAttribute(type, v);
        }
    }

    @Override
    public final Object getAttributeValue(AttributeKey type, CoordinateFormat sf) throws UnsupportedAttributeException {
        switch (type.getId()) {
            case 12:
                return appearance.getCorners();
            default:
                return super.getAttributeValue(type, sf);
        }
    }

    @Override
    public final void loadAppearance(StyleDefaults pal) {
        appearance = pal.createPolyStyle();
    }

    @Override
    public final boolean isTraceable() {
        // True only when every corner's position is real; an empty polygon counts as all real.
        boolean allFixed = true;
        for (PointElement po : (Vector<PointElement>) points) {
            allFixed = (allFixed && po.position.isReal());
        }
        // marked is set when the previous call found all corners real, this one does not, and the
        // polygon is visible. lociRender then keeps the current result for the next call.
        marked = lociRender && !allFixed && appearance.getOpacity() > 0;
        lociRender = allFixed;
        return allFixed;
    }

    @Override
    public final boolean isCompatibleWith(PGElement el) {
        if (el instanceof Polygon2) {
            Polygon2 poly = (Polygon2) el;
            // The corner counts must match, and the corners must coincide pairwise in the same
            // order within 1e-7. A NaN distance fails the negated test, so it counts as different.
            if (points.size() == poly.points.size()) {
                for (int i = 0; i < points.size(); i++) {
                    PointElement p1 = (PointElement) points.elementAt(i);
                    PointElement p2 = (PointElement) poly.points.elementAt(i);
                    if (!(p1.position.distance(p2.position) < 1e-7))
                        return false;
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public final boolean canAttachTo(PGElement el) {
        return false;
    }

    @Override
    public final String getTypeCode() {
        return "Poly";
    }

    public String setAppearance(Complex color, Complex op, Complex fill, Complex trace, Complex bodyImpact, Complex size, BooleanValue em, BooleanValue u) {
        // In verbose mode the caller's colour index is truncated and remapped through the palette
        // map in place, before the superclass applies it.
        if (de.telnetec.ports.Dispatcher.verbose)
            color.re = ColorTable.paletteIndexMap[(int) color.re];
        super.setAppearance(color, op, fill, trace, bodyImpact, size, em, u);
        appearance.setLineType(appearance.getLineType());
        appearance.setDashes(appearance.getDashes());
        appearance.setLineType(appearance.getFillStyle());
        appearance.setLineType(1);
        return appearance.toString();
    }

    @Override
    public BasePort createRenderer(PortHandler pr) {
        return pr.createPolygonPort(this);
    }

    @Override
    public Color getColorFor(ColorInfo color, ColorTable cs) {
        // The colour comes from the canvas colour scheme at the given index; the cs argument is
        // not used.
        return canvas.colorScheme.getMixedColorAt(color.colorIndex, getMixFor(color));
    }
}
