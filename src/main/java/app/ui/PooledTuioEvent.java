/*
 * A pooled Task that forwards one TUIO cursor event to the mode stored in its info. obtain takes
 * an instance from the shared pool and sets its info, execute calls the mode handler that matches
 * the cursor state, and finish returns the instance to the pool.
 */
package app.ui;

public final class PooledTuioEvent extends PooledEventBase {
    /**
     * Shared by every event; a released instance has its info overwritten by a later obtain.
     */
    private static TaskPool pool = new TaskPool(new PooledEventFactory(), 50, 200);

    private TuioPositionInfo info;

    @Override
    public final void finish() {
        pool.release(this);
    }

    public static Task obtain(TuioPositionInfo info) {
        PooledTuioEvent t = (PooledTuioEvent) pool.acquire();
        t.info = info;
        return t;
    }

    @Override
    public final void execute() {
        SizedElement cursor = info.getCursor();

        // State 0 (down) attaches, state 4 (up) refreshes, every other state (a move) detaches.
        switch (cursor.getState()) {
        case 0:
            info.getMode().onAttach(info);
            break;

        case 4:
            info.getMode().onRefresh(info);
            break;

        default:
            info.getMode().onDetach(info);
            break;
        }
    }
}
