/*
 * Sends arrow edits to a PGElement's view, and returns null when the element has no view.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

final class ArrowFilter implements ElementFilter {

	ArrowFilter(StyleDefaults styleDefaults) {
	}
	@Override
	public final AttributeHolder filter(AttributeHolder current) {
		PGElement el=(PGElement) current;
		if (el.getView()!=null){
			return el.getView();
		}
		return null;
	}

}
