package de.telnetec.algorithms;

/**
 * A step that is built by dragging from a start element; associate names the step that the same
 * gesture builds between two given elements.
 */
public interface SemiMultiAddable extends Constructible {
	public Class associate();

	/** the filter of the elements the gesture may end on (same as getTransform). */
	default de.telnetec.ports.IconHandle getAppearance() {
		return getTransform();
	}
}
