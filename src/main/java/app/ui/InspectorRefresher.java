/*
 * Forwards attribute events to an inspector. A general refresh always updates its fields, while a
 * changed key does so only when its category is the selected slot.
 */
package app.ui;

import de.telnetec.geometry.AttributeListener;

final class InspectorRefresher implements AttributeListener {

	private AttributeInspector inspector;

	InspectorRefresher(AttributeInspector parent) {
		this.inspector = parent;
	}
	
	@Override
	public final void onRefresh() {
		this.inspector.updateFields();
	}
	
	@Override
	public final void onAttributeChanged(AttributeKey key) {
		if (key.getCategory() == this.inspector.selection.value) {
			this.inspector.updateFields();
		}

	}
}
