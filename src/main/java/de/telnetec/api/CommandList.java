package de.telnetec.api;

import de.telnetec.ports.PortCommand;
import de.telnetec.ports.PortDelegate;

import java.awt.Graphics2D;

/**
 * Linked list of the commands a DrawBuffer recorded, in recording order. A
 * command lives in one list at a time: append takes it out of the list that
 * held it before, and PortCommand.release takes it out of this one.
 */
public final class CommandList {
    PortCommand head;
    private PortCommand tail;
    private int size;

    PortCommand head() {
        return head;
    }

    void append(PortCommand cmd) {
        if (cmd.owner != null) {
            cmd.owner.remove(cmd);
        }
        cmd.next = null;
        cmd.owner = this;
        if (tail == null) {
            head = cmd;
        } else {
            tail.next = cmd;
        }
        tail = cmd;
        size++;
    }

    /** unlinks cmd if this list holds it */
    public void remove(PortCommand cmd) {
        PortCommand prev = null;
        for (PortCommand c = head; c != null; prev = c, c = c.next) {
            if (c == cmd) {
                if (prev == null) {
                    head = c.next;
                } else {
                    prev.next = c.next;
                }
                if (tail == c) {
                    tail = prev;
                }
                c.next = null;
                c.owner = null;
                size--;
                return;
            }
        }
    }

    int size() {
        return size;
    }

    void replay(PortDelegate delegate, Graphics2D g) {
        for (PortCommand c = head; c != null; c = c.next) {
            c.draw(g, delegate);
        }
    }

    public String toString() {
        StringBuffer b = new StringBuffer("[");
        for (PortCommand c = head; c != null; c = c.next) {
            b.append(c);
            if (c.next != null) {
                b.append(", ");
            }
        }
        return b.append(']').toString();
    }
}
