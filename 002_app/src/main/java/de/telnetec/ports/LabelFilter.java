package de.telnetec.ports;

/**
 * Picks the text labels of a port.
 */
public class LabelFilter extends IconHandle {
    public LabelFilter() {
    }

    public boolean hitTest(BasePort view, int x, int y) {
        return view instanceof TextLabelPort && accepts(view.element) && view.isHit(x, y);
    }
}
