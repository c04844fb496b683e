package de.telnetec.modes;

import de.telnetec.ports.ElementFilter;
import de.telnetec.ports.ElementView;

class PointHitFilter extends ElementFilter {
    final Move owner;

    PointHitFilter(Move move) {
        super();
        this.owner = move;
    }

    /**
     * A hit is whatever the view reports; no element type is checked here.
     */
    @Override
    public boolean hitTest(ElementView h, int x, int y) {
        return h.isHit(x, y);
    }
}
