/*
 * Hands out a fresh SelectionItem, typed as a Task, on every create() call.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.JobFactory;

class SelectionFactory implements JobFactory {
    public Task create() {
        return new SelectionItem();
    }
}
