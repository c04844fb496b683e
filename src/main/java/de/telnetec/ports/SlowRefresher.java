package de.telnetec.ports;

/**
 * Asks the job thread for a new picture of one view. The request is queued, not run at once, so a
 * request made while the view renders (render calls relayout, which schedules a redraw) waits
 * until that render has finished; requests that are still waiting are not queued twice.
 */
final class SlowRefresher {
    private final ViewPort port;

    SlowRefresher(ViewPort port) {
        this.port = port;
    }

    final void refresh() {
        Dispatcher.displayUpdater.update(port);
    }
}
