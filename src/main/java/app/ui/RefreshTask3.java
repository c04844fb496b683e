/*
 * Calls refresh on every Refreshable registered in ComponentFactory.refreshables, in list order.
 */
package app.ui;

import java.util.Vector;

final class RefreshTask3 implements Runnable
{
    @Override
    public final void run() {
        for (final Refreshable refreshable : (Vector<Refreshable>)ComponentFactory.refreshables) {
            refreshable.refresh();
        }
    }
}
