package de.telnetec.ports;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The per-dispatcher caches: named values kept for one dispatcher. A dispatcher's cache is
 * emptied when its construction is cleared and dropped when the dispatcher is disposed.
 */
final class DispatcherRegistry {

    /** the values cached for one dispatcher */
    static final class Cache extends HashMap {
        /** forgets every cached value */
        void reset() {
            clear();
        }
    }

    private static final Map caches = new WeakHashMap();

    private DispatcherRegistry() {
    }

    /** the cache of the dispatcher, made on first use */
    static synchronized Cache lookup(Dispatcher dispatcher) {
        Cache cache = (Cache) caches.get(dispatcher);
        if (cache == null) {
            cache = new Cache();
            caches.put(dispatcher, cache);
        }
        return cache;
    }

    static synchronized void unregister(Dispatcher dispatcher) {
        caches.remove(dispatcher);
    }
}
