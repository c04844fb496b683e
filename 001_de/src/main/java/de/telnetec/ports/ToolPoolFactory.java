package de.telnetec.ports;

import replay.Task;
import replay.TaskFactory;

/**
 * Each create() call builds a new ToolItem and keeps no reference to it.
 */
class ToolPoolFactory implements TaskFactory {
    public Task create() {
        return new ToolItem();
    }
}
