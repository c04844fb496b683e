/*
 * Walks a CommandList from its head along each command's next link, giving the commands in
 * recording order; remove is refused, so the walk never changes the list.
 */
package de.telnetec.api;

import de.telnetec.ports.PortCommand;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the commands of a CommandList along their next links.
 */
final class CommandIterator implements Iterator {
    private PortCommand current;

    CommandIterator(CommandList list) {
        this.current = list.head;
    }

    public boolean hasNext() {
        return current != null;
    }

    public Object next() {
        if (current == null) {
            throw new NoSuchElementException();
        }
        PortCommand c = current;
        // Advancing before returning lets the caller move or release c without cutting the walk
        // short.
        current = c.next;
        return c;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
