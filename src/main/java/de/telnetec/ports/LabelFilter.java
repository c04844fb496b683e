package de.telnetec.ports;

/**
 * Picks the labels of the texts a user typed (the Text steps) in a port; the text tool edits
 * these. Computed texts (calculations) are not picked.
 */
public class LabelFilter extends IconHandle {
    public LabelFilter() {
    }

    public boolean hitTest(BasePort view, int x, int y) {
        return view instanceof TextLabelPort && accepts(view.element) && view.isHit(x, y);
    }

    public boolean acceptElement(de.telnetec.geometry.PGElement e) {
        return e.algorithm instanceof de.telnetec.algorithms.Text;
    }
}
