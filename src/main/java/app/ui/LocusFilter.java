/*
 * Passes an element through unchanged only if its algorithm is a Locus, and returns null
 * otherwise.
 */
package app.ui;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;

final class LocusFilter implements ElementFilter {

	LocusFilter(StyleDefaults styleDefaults) {
	}
	@Override
	public final AttributeHolder filter(AttributeHolder element) {
		// Any AttributeHolder that is not a PGElement throws ClassCastException here.
		PGElement e = (PGElement)element;
		if (e.algorithm instanceof Locus){
			return element;
		}
		return null;
	}

}
