package de.telnetec.geometry;

/**
 * An undoable change of one object's state: applying it writes the saved value back into the live
 * object (a point's position, a label position, a view's or a dock's snapshot); its inverse saves
 * the live state first, so that redo returns to it.
 */
public class ElementMove extends Operation {

    private final Object action;

    private final Object saved;

    private final Object live;

    private final Object owner;

    private final String name;

    /**
     * @param action what the change was made by (kept for the caller)
     * @param saved the value before the change (a copy)
     * @param live the object that changed
     * @param owner the element or view the object belongs to
     * @param name the name of the step
     */
    public ElementMove(Object action, Object saved, Object live, Object owner, String name) {
        this.action = action;
        this.saved = saved;
        this.live = live;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public boolean isValid() {
        ElementCollector.restore(live, saved);
        if (owner instanceof PGElement && ((PGElement) owner).algorithm != null) {
            ((PGElement) owner).algorithm.invalidate();
        }
        return true;
    }

    @Override
    public boolean isReversible() {
        return live != null && !ElementCollector.holds(live, saved);
    }

    @Override
    public Operation inverse() {
        return new ElementMove(action, ElementCollector.snapshotLike(saved, live), live, owner, name);
    }

    public final Object getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return name;
    }
}
