/*
 * Element filter that accepts an element only when the construction's dependsOn check against the
 * stored element is false; RedefinePoint uses it so a dragged point cannot snap to elements built
 * on it.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.IconHandle;

/**
 * Rejects every element that depends on the given element.
 */
public class ExcludeElementFilter extends IconHandle {
    private PGElement element;
    private Construction dependencyChecker;

    public ExcludeElementFilter(PGElement element, Construction dependencyChecker) {
        this.element = element;
        this.dependencyChecker = dependencyChecker;
    }

    @Override
    public boolean acceptElement(PGElement e) {
        return !dependencyChecker.dependsOn(element, e);
    }
}
