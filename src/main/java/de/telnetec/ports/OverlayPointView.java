/*
 * A labelled view of a Segment2 element that can hand painting and hit testing to an optional
 * overlay. update makes the view visible only if the content is also non-empty. It updates the
 * overlay only when the style enables it and either the opacity is above 0 or the view is
 * selected. paint applies the same test, plus a non-zero size, to draw the overlay instead of the
 * label.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class OverlayPointView extends LabeledView implements
		OverlayTarget {

	public PortBase overlay;

	public void setOverlay(PortBase overlay) {
		this.overlay = overlay;
	}

	public OverlayPointView(PGElement el, ViewPort p) {
		super(el, p);
		
	}

	@Override
	public void update() {
		
		Segment2 lbl = (Segment2) element;
		
		if (!prepared)
			((Segment2) element).content
					.set(lbl.content);
		
		prepared = ready;
		ColorInfo state = getState();
		size = state.size;

		
		super.update();
		
		visible = visible && !lbl.content.isEmpty();
		
		refresh();
		
		if (overlay != null) {
			// The overlay is updated when it is used and its opacity is above 0 or the element is selected.
			if (state.useOverlay && (state.getOpacity() > 0 || isSelected())) {
				overlay.update();
			}
		}
		finishUpdate();

	}

	@Override
	public void paint(Graphics2D g) {
		ColorInfo state = getState();

		if (overlay != null && state.useOverlay
				&& state.size != 0) {
			if (state.getOpacity() > 0 || isSelected())
				overlay.paint(g);
			else
				super.paint(g);
		} else
			super.paint(g);

	}

	@Override
	public boolean contains(int x, int y) {
		// Hit tests read useOverlay from the element's appearance rather than from getState(), and
		// they also require the view to be pickable.
		if (overlay != null && element.appearance.useOverlay)
			return overlay.contains(x, y) && isPickable();
		else
			return super.contains(x, y);
	}

	@Override
	public boolean hitTestSegment(int x, int y) {
		if (overlay != null && element.appearance.useOverlay)
			return overlay.hitTestSegment(x, y) && isPickable();
		else
			return super.hitTestSegment(x, y);
	}
	
	/**
	 * The index is ignored: every call writes the content's location into the shared corner vector
	 * and returns that same object.
	 */
	public de.telnetec.math.Vector2 pointAt(int i) {
		DrawCommand
				.locate(((Segment2) element).content, this.corner);
		return this.corner;
	}
	
	public int getPointCount() {
		return 4;
	}

}
