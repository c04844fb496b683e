package de.telnetec.geometry;

/**
 * All callbacks do nothing, so subclasses override only the ones they use.
 */
public class ElementAdapter implements ConstructionListener {

    public void onAttributeChanged(ConstructionView view, PGElement element, String key) {
	}

	public void onStart(ConstructionView view) {
	}

	public void onElementChanged(ConstructionView view, PGElement element) {
    }
}
