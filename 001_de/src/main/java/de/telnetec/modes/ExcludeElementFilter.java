package de.telnetec.modes;

import de.telnetec.geometry.ElementManager;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementFilter;

/**
 * Rejects every element that depends on the given element.
 */
public class ExcludeElementFilter extends ElementFilter {
    private PGElement element;
    private ElementManager dependencyChecker;

    public ExcludeElementFilter(PGElement element, ElementManager dependencyChecker) {
        this.element = element;
        this.dependencyChecker = dependencyChecker;
    }

    /**
     * Accepts exactly the elements for which dependsOn(element, e) is false, with the arguments in
     * this order.
     */
    @Override
    public boolean acceptElement(PGElement e) {
        return !dependencyChecker.dependsOn(element, e);
    }
}
