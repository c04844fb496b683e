package de.telnetec.ports;

import replay.Task;
import replay.TaskFactory;

class SelectionFactory implements TaskFactory {
    public Task create() {
        return new SelectionItem();
    }
}
