package de.telnetec.ports;

import replay.Task;
import replay.TaskFactory;

class ObjectFactory implements TaskFactory {
    public Task create() {
        return new ObjectItem();
    }
}
