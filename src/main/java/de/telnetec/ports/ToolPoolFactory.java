/*
 * Supplies a new ToolItem as the Task for each create call.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.JobFactory;

class ToolPoolFactory implements JobFactory {
    public Task create() {
        return new ToolItem();
    }
}
