/*
 * Holds the fonts and metrics used for formula layout and selects them by script position and
 * nesting level. setFontMetrics reads the base font from a Graphics2D and derives two smaller
 * fonts, each a 75% step down, while copyStateFrom takes the same set and graphics from a
 * FormulaBox. The font and metrics fields start null, so pickFont and pickMetrics return null
 * until one of those two has run. Width, ascent and descent are plain fields that subclasses or
 * the setters fill and that getHeight sums.
 */
package app.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Base element holding the fonts and metrics used for formula layout.
 */
public class TextElement extends Element {

    Font baseFont, altBaseFont;            // the fonts at the current scale
    Font scriptFont, scriptScriptFont;  // reduced-size counterparts
    FontMetrics baseMetrics, altBaseMetrics, scriptMetrics, scriptScriptMetrics;

    /**
     * Values returned by getWidth, getAscent2 and getDescent2; they stay 0 until a setter or
     * subclass assigns them.
     */
    double width = 0.0;
    double ascent = 0.0;
    double descent = 0.0;
    double xOffset = 0.0;
    double spare = 0.0;

    public TextElement() {
    }

    @Override
    public double getAscent2() {
        return ascent;
    }

    @Override
    public double getDescent2() {
        return descent;
    }

    @Override
    public double getWidth() {
        return width;
    }

    public void setAscent(double ascent) {
        this.ascent = ascent;
    }

    public void setDescent(double descent) {
        this.descent = descent;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Calculates the proper font metrics for graphics
     * @param g2 The current graphics context.
     */
    @Override
    public final void setFontMetrics(Graphics2D g2) {
        // determine the various fontmetrics used
        // during the upcoming layouting process.
        baseFont = g2.getFont();
        baseMetrics = g2.getFontMetrics();
        
        
        // The alternate base font is simply the base font, so level 1 with position 0 yields the
        // same font as level 0.
        altBaseFont = baseFont;
        altBaseMetrics = baseMetrics;
        

        // Each reduced font is 75% of the one before, truncated to an int: base size 16 gives 12
        // and then 9; size 10 gives 7 and then 5.
        scriptFont = new Font(baseFont.getName(), baseFont.getStyle(), (int) (baseFont.getSize() * 0.75));
        // getFontMetrics reads the context's current font, so each font is set before its metrics
        // are taken, and the base font is set back at the end.
        g2.setFont(scriptFont);        // set so that its metrics can be read
        scriptMetrics = g2.getFontMetrics();

        scriptScriptFont = new Font(scriptFont.getName(), scriptFont.getStyle(), (int) (scriptFont.getSize() * 0.75));
        g2.setFont(scriptScriptFont);
        scriptScriptMetrics = g2.getFontMetrics();

        g2.setFont(baseFont);
        
        graphics = g2;
    }

    public void copyStateFrom(FormulaBox box) {
        baseFont = box.baseFont;
        altBaseFont = box.altBaseFont;
        scriptFont = box.scriptFont;
        scriptScriptFont = box.scriptScriptFont;

        baseMetrics = box.baseMetrics;
        altBaseMetrics = box.altBaseMetrics;
        scriptMetrics = box.scriptMetrics;
        scriptScriptMetrics = box.scriptScriptMetrics;
        
        this.graphics = box.graphics;
    }

    /**
     * Chooses the font for the given script position and nesting level.
     */
    protected final Font pickFont(int subPos, int level) {
        // Cases fall through when subPos matches nothing: level 0 or 1 with subPos 2 ends at
        // scriptScriptFont, as does level 2 with subPos 1, and any level other than 0, 1 or 2 gets
        // scriptScriptFont.
        switch (level) {
            case 0:
                if (subPos == 0) {
                    return baseFont;
                } else if (subPos == 1) {
                    return scriptFont;
                }
            case 1:
                if (subPos == 0) {
                    return altBaseFont;
                } else if (subPos == 1) {
                    return scriptFont;
                }
            case 2:
                if (subPos == 0) {
                    return scriptFont;
                }
            default:
                return scriptScriptFont;
        }
    }

    /**
     * Same selection and fall-through as pickFont, returning the matching metrics.
     */
    protected final FontMetrics pickMetrics(int subPos, int level) {
        switch (level) {
            case 0:
                if (subPos == 0) {
                    return baseMetrics;
                } else if (subPos == 1) {
                    return scriptMetrics;
                }
            case 1:
                if (subPos == 0) {
                    return altBaseMetrics;
                } else if (subPos == 1) {
                    return scriptMetrics;
                }
            case 2:
                if (subPos == 0) {
                    return scriptMetrics;
                }
            default:
                return scriptScriptMetrics;
        }
    }

    /**
     * Empty hook; subclasses may override it.
     */
    public void onAttach(FormulaBox box) {
    }

    /**
     * Returns the overall height of this element.
     */
    @Override
    public final double getHeight() {
        // Uses the overridable getters, so a subclass that reports its own ascent and descent gets
        // a matching height.
        return getAscent2() + getDescent2();
    }

    @Override
    public void draw(double xOffset, double yOffset, Graphics2D parentGraphics2D,
            Element parent) {
    }

    public void setText(String s) {
    }

    /** Same as pickMetrics. */
    protected final FontMetrics getFontMetrics(int subPos, int level) {
        return pickMetrics(subPos, level);
    }

    /** Same as pickFont. */
    protected final Font getFont(int subPos, int level) {
        return pickFont(subPos, level);
    }
}
