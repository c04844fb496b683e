package de.telnetec.ports;

import de.telnetec.api.CommandList;

import java.awt.Graphics2D;

/**
 * One recorded drawing operation of a DrawBuffer. Commands form a singly
 * linked list (next) owned by one CommandList at a time; a port replays them
 * through its PortDelegate, which maps world coordinates to the screen.
 * Each kind has a static create(..) that builds one and an update(..) that
 * refills a cached one in place.
 */
public abstract class PortCommand {
    /** the next command of the list, or null */
    public PortCommand next;
    /** the list that holds this command, or null */
    public CommandList owner;

    /** the op code the DrawBuffer recorded this command under */
    public abstract int getType();

    /** an independent copy with the same data */
    public abstract PortCommand copyCommand();

    /** takes the data of a command of the same kind */
    public abstract void copyFrom(PortCommand other);

    /** replays the command onto g in the geometry of the delegate's port */
    public abstract void draw(Graphics2D g, PortDelegate d);

    /**
     * Takes the command out of its list. Subclasses that pool their
     * instances hand them back after calling this.
     */
    public void release() {
        if (owner != null) {
            owner.remove(this);
        }
        owner = null;
        next = null;
    }

    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1) + "[" + getType() + "]";
    }
}
