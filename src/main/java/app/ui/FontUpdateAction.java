/*
 * Job that refreshes all messages when executed; the listener passed to the constructor is not
 * stored.
 */
package app.ui;

final class FontUpdateAction extends AbstractJob {
    FontUpdateAction(FontChangeListener fontChangeListener) {
        
    }

	@Override
	public final void execute() {
        Messages.refreshAll();
	}
}
