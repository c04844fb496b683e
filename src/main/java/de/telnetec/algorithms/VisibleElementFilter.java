/*
 * Accepts an element only when its hidden flag is clear.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.IconHandle;

class VisibleElementFilter extends IconHandle {
        @Override
        public boolean acceptsElement(PGElement e) {
            return !e.hidden;
        }
    }
