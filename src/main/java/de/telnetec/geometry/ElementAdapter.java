/*
 * Listener with empty bodies for all three ConstructionListener callbacks, so a subclass overrides
 * only those it needs.
 */
package de.telnetec.geometry;

public class ElementAdapter implements ConstructionListener {

    public void onAttributeChanged(Construction view, PGElement element, String key) {
	}

	public void onStart(Construction view) {
	}

	public void onElementChanged(Construction view, PGElement element) {
    }
}
