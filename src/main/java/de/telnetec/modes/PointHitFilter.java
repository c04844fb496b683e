/*
 * Point filter whose hit test asks the port itself through isHit at the screen coordinates; it
 * keeps a reference to the owning Move.
 */
package de.telnetec.modes;

import de.telnetec.ports.IconHandle;
import de.telnetec.ports.BasePort;

class PointHitFilter extends IconHandle {
    final Move owner;

    PointHitFilter(Move move) {
        super();
        this.owner = move;
    }

    @Override
    public boolean hitTest(BasePort h, int x, int y) {
        return h.isHit(x, y);
    }
}
