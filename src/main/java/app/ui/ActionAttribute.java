/*
 * Attribute for text values whose validation step loads the new value into the holder itself, then
 * rebuilds the dispatcher's construction and schedules a display refresh for that dispatcher.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public final class ActionAttribute extends StringAttribute {
	public ActionAttribute(int category, int level, int order, int id) {
		super(0, 1, 2, 171);
	}

	/**
	 * Returning true tells AttributeRegistry.applyValue that the value is already applied, so it
	 * skips its own loadAttribute call; a load that throws still leads to the refresh and the true
	 * result.
	 */
	@Override
	public final boolean validate(Dispatcher dispatcher, Value s, AttributeHolder object) {
		try {
			object.loadAttribute(this, s);
		} catch (LoadException e1) {
		} catch (UnsupportedAttributeException e1) { }
		dispatcher.construction.updateAll();
		Dispatcher.displayUpdater.schedule(dispatcher);
		return true;
	}

	@Override
	public final void accept(AttributeVisitor visitor, String argName) {
		visitor.visitAction();
	}
}
