package de.telnetec.api;

import java.util.Enumeration;
import java.util.Hashtable;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
 * Finds the elements of one kernel by their label. The kernel a finder was last asked for is the
 * current one.
 */
public final class ElementFinder {
    private static final Hashtable finders = new Hashtable();
    private static String currentId;

    private final String kernelId;

    private ElementFinder(String kernelId) {
        this.kernelId = kernelId;
    }

    /** the finder of the kernel with the given id; that kernel becomes the current one */
    public static synchronized ElementFinder forKernel(String kernelId) {
        ElementFinder f = (ElementFinder) finders.get(kernelId);
        if (f == null) {
            f = new ElementFinder(kernelId);
            finders.put(kernelId, f);
        }
        currentId = kernelId;
        return f;
    }

    /**
     * The id of the current kernel. While no finder was asked for, or its kernel is gone, it is
     * that of any kernel that exists; null when there is none.
     */
    public static synchronized String currentKernelId() {
        if (exists(currentId)) {
            return currentId;
        }
        Enumeration ids = Dispatcher.instances.keys();
        return ids.hasMoreElements() ? (String) ids.nextElement() : null;
    }

    /** whether a kernel with this id exists */
    public static boolean exists(String kernelId) {
        return kernelId != null && Dispatcher.instances.get(kernelId) != null;
    }

    /** the element with this label in this finder's kernel, or null */
    public final PGElement findByLabel(String label) {
        Dispatcher d = (Dispatcher) Dispatcher.instances.get(kernelId);
        if (d == null || label == null) {
            return null;
        }
        return d.construction.getElement(label);
    }
}
