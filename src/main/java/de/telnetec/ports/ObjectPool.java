package de.telnetec.ports;

import java.util.ArrayList;

/**
 * Bounded pool of reusable commands. obtain() hands out a released command or,
 * if none is left, a new one from the supplier; release() takes a command back
 * unless the pool already holds max commands.
 */
public class ObjectPool {
    private final CommandSupplier supplier;
    private final ArrayList free = new ArrayList();
    private final int max;

    public ObjectPool(CommandSupplier supplier) {
        this(supplier, 0, 1000);
    }

    public ObjectPool(CommandSupplier supplier, int initial, int max) {
        this.supplier = supplier;
        this.max = max;
        for (int i = 0; i < initial; i++) {
            free.add(supplier.create());
        }
    }

    public synchronized Object obtain() {
        int n = free.size();
        if (n == 0) {
            return supplier.create();
        }
        return free.remove(n - 1);
    }

    public synchronized void release(Object o) {
        if (free.size() < max && !free.contains(o)) {
            free.add(o);
        }
    }

    public synchronized int size() {
        return free.size();
    }
}
