package app.ui;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Polygon2;

/**
 * Keeps elements that are not points, not polygons and not computed by a Locus algorithm. The
 * constructor argument is ignored.
 */
final class PlainElementFilter implements ElementFilter {
    PlainElementFilter(StyleDefaults styleDefaults) {
    }
    /**
     * accepts elements that are neither points, polygons nor loci.
     * 
     * @param current
     *            the element to test
     * @return the element will be returned if the test succeeds, null
     *         otherwise.
     * @see app.ui.ElementFilter#filter(app.ui.AttributeHolder)
     */
    @Override
    public final AttributeHolder filter(AttributeHolder current) {
        // Input must be a PGElement, otherwise ClassCastException.
        PGElement e = (PGElement) current;
        if (((e instanceof PointElement) || (e instanceof Polygon2))
                || (e.algorithm instanceof Locus)) {
            return null;
        }
        return e;
    }
}
