package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementFilter;

/**
 * Rejects hidden elements so filtered searches only see visible ones.
 */
class VisibleElementFilter extends ElementFilter {
        @Override
        public boolean acceptsElement(PGElement e) {
            return !e.hidden;
        }
    }
