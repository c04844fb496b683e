/*
 * Toggle-button look that paints a filled triangle followed by the button text: the triangle
 * points right when the button is down and downward otherwise. The arrow shapes and text metrics
 * are computed once from the shared font metrics in the static block, so every button uses the
 * metrics that held when the class was loaded.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

import de.telnetec.ports.FontSet;

final class ArrowToggleButtonUI extends BasicToggleButtonUI
{
    private static float textHeight;
    private static float textAscent;
    private static GeneralPath selectedArrow;
    private static GeneralPath unselectedArrow;
    static
    {
        textHeight = (float) FontSet.metrics.getHeight();
        textAscent = (float) FontSet.metrics.getMaxAscent();
        selectedArrow = new GeneralPath();
        selectedArrow.moveTo(4.0F, 4.0F);
        // Right-pointing triangle; with a text height of 16 the points are (4,4), (16,10) and
        // (4,16).
        selectedArrow.lineTo((2.0F + textHeight) - 2.0F, 2.0F + textHeight / 2.0F);
        selectedArrow.lineTo(4.0F, (2.0F + textHeight) - 2.0F);
        selectedArrow.lineTo(4.0F, 4.0F);
        selectedArrow.closePath();
        unselectedArrow = new GeneralPath();
        unselectedArrow.moveTo(4.0F, 4.0F);
        // Downward triangle; with a text height of 16 the points are (4,4), (16,4) and (10,16).
        unselectedArrow.lineTo((2.0F + textHeight) - 2.0F, 4F);
        unselectedArrow.lineTo(2.0F + textHeight / 2.0F, (2.0F + textHeight) - 2.0F);
        unselectedArrow.lineTo(4.0F, 4.0F);
        unselectedArrow.closePath();
    }
    public final void paint (final Graphics g, final JComponent c)
    {
        final JToggleButton b = (JToggleButton) c;
        if (!PlatformInfo.macOs)
            g.setColor (SystemColor.windowBorder);
        else
            g.setColor (Color.gray);
        g.fillRect (0, 0, c.getWidth (), c.getHeight ());
        final ButtonModel bm = b.getModel ();
        // Counts as down while the mouse is pressed over the button (armed and pressed) or while
        // it is selected.
        final boolean down = (bm.isArmed () && bm.isPressed ()) || bm.isSelected ();
        // Arrow and text turn white while armed and use the platform background colour otherwise.
        g.setColor (bm.isArmed () ? Color.WHITE : PlatformInfo.background);
        g.setFont (FontSet.font);
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                              RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.fill (down ? selectedArrow : unselectedArrow);
        // Text starts just right of the arrow at x = 4 + text height, with its baseline 2 pixels
        // below the maximum ascent.
        g2d.drawString (b.getText (), 4.0F + textHeight, textAscent + 2.0F);
    }
    public final Dimension getPreferredSize (final JComponent b)
    {
        // Fixed width of 150; the height is the font height plus 4, leaving 2 pixels above and
        // below the text.
        return new Dimension (150, FontSet.metrics.getHeight () + 4);
    }
}
