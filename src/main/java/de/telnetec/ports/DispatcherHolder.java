package de.telnetec.ports;

/**
 * Something that belongs to one dispatcher: the owner a ViewRefresher brings up to date (the
 * construction, then the ports of the dispatcher).
 */
class DispatcherHolder {
    final Dispatcher dispatcher;

    DispatcherHolder(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
