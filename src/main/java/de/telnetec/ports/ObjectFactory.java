/*
 * Hands out a fresh ObjectItem, typed as a Task, on every create() call.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.JobFactory;

class ObjectFactory implements JobFactory {
    public Task create() {
        return new ObjectItem();
    }
}
