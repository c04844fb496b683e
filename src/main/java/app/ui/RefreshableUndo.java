package app.ui;

import de.telnetec.geometry.Operation;
import de.telnetec.ports.ViewPort;

/**
 * A base Operation whose undo only calls the callback's onUndone and returns its result. It stays
 * reversible until drawTo receives its subject or callback as the viewport. After that,
 * EditGroup.drawTo removes it from the history.
 */
public abstract class RefreshableUndo extends Operation {
    protected String label;
    protected Object subject;
    protected UndoCallback callback;
    private boolean done;

    public RefreshableUndo(UndoCallback callback, Object subject) {
        this.label = "RefreshableUndo";
        this.done = false;
        this.callback = callback;
        this.subject = subject;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public boolean isReversible() {
        return !this.done;
    }

    @Override
    public boolean isValid() {
        if (this.callback != null) {
            // The callback's answer becomes the undo's success, which EditGroup.undoInto uses to
            // decide whether to keep the inverse.
            return this.callback.onUndone();
        }
        return true;
    }

    @Override
    public final void drawTo(ViewPort view) {
        // Matches by identity, not equals.
        if (this.subject == view || this.callback == view) {
            this.done = true;
        }
    }
}
