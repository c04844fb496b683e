/*
 * This job brings the dispatcher's state up to date. It first recomputes the whole construction,
 * then revalidates the ports, skipping either step when that object is null. The order lets the
 * ports revalidate against the freshly updated construction.
 */
package de.telnetec.ports;

import app.ui.AbstractJob;

import de.telnetec.geometry.Construction;

final class ViewRefresher extends AbstractJob {
    private DispatcherHolder owner;

    ViewRefresher(DispatcherHolder holder) {
        owner = holder;
    }

    @Override
    public final void execute() {
        Construction construction = owner.dispatcher.construction;

        if (construction != null) {
            construction.updateAll();
        }

        PortCollection portCollection = owner.dispatcher.ports;

        if (portCollection != null) {
            portCollection.revalidatePorts();
        }
    }
}
