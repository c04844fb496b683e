package app.ui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class LabelElement extends TextElement implements Arrangeable {

    private double extraOffset = 0.0;

    @Override
    public final double getAscent2() {
        return ascent;
    }

    @Override
    public final double getDescent2() {
        return descent;
    }

    /**
     * Takes the given string as the text of this element.
     */
    @Override
    public final void accept(Object z) {
        text = (String) z;
    }

    /**
     * Draws the text at this element's offset relative to the given origin.
     */
    @Override
    public final void draw(double xOffset, double yOffset, Graphics2D parentGraphics2D,
            Element parent) {
        Font prevFont = parentGraphics2D.getFont();
        parentGraphics2D.setFont(pickFont(style, size));
        int xO = (int) (xOffset + this.offsetX);
        int yO = (int) (yOffset + this.offsetY + 0.0 * (pickMetrics(style, size).getAscent()));
        parentGraphics2D.drawString(text, xO, yO);
        parentGraphics2D.setFont(prevFont);
    }

    @Override
    public final void prepare() {
        width = pickMetrics(style, size).stringWidth(text);
        // The zero terms drop out: ascent is 80% and descent 50% of the font's. Example: 10 and 4
        // give 8 and 2.
        ascent = pickMetrics(style, size).getAscent() * 0.80 - 0.0 * pickMetrics(style, size).getAscent() * 0.8;
        descent = (pickMetrics(style, size).getDescent() * 0.5 + 0.0 * (pickMetrics(style, size).getAscent() * 0.8));
    }

    @Override
    public final boolean isGroup() {
        return true;
    }

    @Override
    public final void layout(FormulaBox formula) {
        // the following variables contain the
        // subnodes of this node.
        Vector src = formula.nodes;
        Vector dest = formula.drawables; // list of items at same arr. level

        double s1w = 0;
        double s2w = 0;

        Element sub = null;
        Element sup = null;

        // This throws if the node buffer is empty.
        Element current = (Element) src.get(0);

        // Scripts are stacked only at position 0, 0; elsewhere the node is wrapped in a nested
        // box.
        if ((style == 0) && (size == 0)) {
            double newA = current.getAscent2();
            double newD = current.getDescent2();

            // attach scripts, if any.
            int wanted;
            // Only nodes 1 and 2 are checked; a later node of the same indent replaces an earlier
            // one.
            if (src.size() > (wanted = 1)) {
                if (((Element) src.get(wanted)).getIndent() == 2) {
                    sub = (Element) src.get(wanted);
                }
                if (((Element) src.get(wanted)).getIndent() == 3) {
                    sup = (Element) src.get(wanted);
                }
            }
            if (src.size() > (wanted = 2)) {

                if (((Element) src.get(wanted)).getIndent() == 2) {
                    sub = (Element) src.get(wanted);
                }
                if (((Element) src.get(wanted)).getIndent() == 3) {
                    sup = (Element) src.get(wanted);
                }
            }

            // The scripts are placed below or above the current element;
            // the widest of them determines the column width.
            
                current.setOffset(formula.xOffset, 0);
                double primary = current.getWidth();
                // indent 2 node: placed below the current element
                if (sub != null) {
                    s1w = sub.getWidth();
                    // The baseline is placed so the node's top touches the current node's bottom.
                    sub.setOffset(formula.xOffset, 0+current.getDescent2()+sub.getAscent2());                   
                    newD += sub.getHeight();
                }
                // indent 3 node: placed above the current element
                if (sup != null) {
                    s2w = sup.getWidth();
                    sup.setOffset(formula.xOffset, 0-current.getAscent2()-sup.getDescent2());
                    newA += sup.getHeight();
                }

             
                // Center the "primary" element (that is, the one which is always
                // present) according to width
                double maxW = Math.max(primary, Math.max(s1w, s2w));

                // horizontally center script elements
                if (sub != null) {
                    sub.offsetX = formula.xOffset + (maxW - s1w) / 2.0;
                    dest.add(sub);
                }
                if (sup != null) {
                    sup.offsetX = formula.xOffset + (maxW - s2w) / 2.0;
                    dest.add(sup);
                }

                // center horizontally (when scripts are wider than base)
                current.offsetX = formula.xOffset + (maxW - primary) / 2.0;

                formula.xOffset += maxW;
                formula.ascent = Math.max(formula.ascent, newA);
                formula.descent = Math.max(formula.descent, newD);
                // All buffered nodes are dropped, including any past index 2 and any unmatched
                // ones at 1 and 2.
                src.clear();
                dest.add(current);
            
        } else {
            // replace the first node with a nested FormulaBox holding its text

            FormulaBox rep = new FormulaBox();
            rep.indent = indent;
            rep.copyStateFrom(formula);
            // The nested box uses the same indent, state and position as the node it replaces.
            rep.setTextAt(current.text, style, size);
            rep.flush();
            src.set(0, rep);

            ((TextElement) current).width = pickMetrics(style, size).stringWidth(text);
            rep.width = pickMetrics(style, size).stringWidth(text);
            formula.flush();
        }
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final boolean hasChildren() {
        return false;
    }
}
