/*
 * Lays out a fixed-size block of word-wrapped text. The constructor picks a width, then wrapText
 * splits the string into lines and derives the height from the line count. The three size getters
 * return that one Dimension, and paint draws the stored lines at the positions wrapText measured.
 */
package app.ui;

import de.telnetec.ports.FontSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public final class WrappedTextPanel extends Component implements Widget
{
    private Insets padding;
    private Vector lines;
    private FontMetrics metrics;
    private Dimension size;
    private int offsetX;
    private int offsetY;
    private int lineCount;
    private int lineHeight;
    private String text;

    public WrappedTextPanel(final String s) {
        this.padding = new Insets(10, 10, 10, 10);
        this.offsetX = 0;
        this.offsetY = 0;
        // Width is 560 unless the screen is narrower, in which case it takes 80 percent of the
        // screen: a 500-pixel screen gives 400.
        int d = 560;
        final int width = Toolkit.getDefaultToolkit().getScreenSize().width;
        if (560 > width) {
            d = width * 8 / 10;
        }
        this.size = new Dimension(d, 120);
        this.wrapText(s);
        this.setBackground(new Color(192, 192, 192));
        this.setForeground(Color.black);
    }

    private void wrapText(final String text) {
        this.text = text;
        final Dimension size = this.size.getSize();
        // Lines must fit inside the width minus the left and right padding, which is 540 pixels at
        // the default width.
        size.width = size.width - (this.padding.left + this.padding.right);
        this.metrics = FontSet.defaultMetrics;
        // With delimiters returned as tokens, a '|' or line-separator token ends the current line
        // and consecutive breaks add empty lines. Space tokens are skipped, so runs of spaces
        // collapse to one.
        final StringTokenizer stringTokenizer = new StringTokenizer(this.text, " |" + ComponentFactory.lineSeparator, true);
        this.lines = new Vector(5);
        StringBuffer sb = null;
        while (stringTokenizer.hasMoreTokens()) {
            final String nextToken = stringTokenizer.nextToken();
            if (nextToken.equals("|") || nextToken.equals(ComponentFactory.lineSeparator)) {
                if (sb != null) {
                    this.lines.addElement(sb.toString());
                }
                else {
                    this.lines.addElement("");
                }
                sb = null;
            }
            else {
                if (!nextToken.equals(" ")) {
                    // A word wider than the available width still starts its own line and is never
                    // split.
                    if (sb == null || this.metrics.stringWidth(sb.toString() + " " + nextToken) > size.width) {
                        if (sb != null) {
                            this.lines.addElement(sb.toString());
                        }
                        sb = new StringBuffer(80);
                    }
                    else {
                        sb.append(" ");
                    }
                    sb.append(nextToken);
                }
            }
        }
        if (sb != null) {
            this.lines.addElement(sb.toString());
        }
        this.lineCount = this.lines.size();
        this.lineHeight = this.metrics.getAscent() + this.metrics.getDescent() + 4;
        // Reserves one extra line and rounds up to a multiple of four: lineHeight 17 with 2 lines
        // gives (51 + 3) / 4 = 13, shifted left by 2 to 52.
        this.size.height = (this.lineHeight * (this.lineCount + 1) + 3) / 4 << 2;
    }

    @Override
    public final Dimension getPreferredSize() {
        return this.size;
    }

    @Override
    public final Dimension getMinimumSize() {
        return this.size;
    }

    @Override
    public final Dimension getMaximumSize() {
        return this.size;
    }

    @Override
    public final void paint(final Graphics graphics) {
        graphics.setFont(Preferences.getFont("cinderella.dialog.font0"));
        graphics.setColor(Color.black);
        for (int i = 0; i < this.lineCount; ++i) {
            final String s = (String)this.lines.elementAt(i);
            final int halign = 0;
            this.metrics.stringWidth(s);
            // Positions use the metrics captured in wrapText rather than the font set on graphics,
            // so wrapping and line spacing follow FontSet.defaultMetrics.
            final int n = this.padding.top + this.metrics.getAscent() + i * this.lineHeight;
            final int n2 = halign + this.padding.left;
            graphics.drawString(s, n2, n);
        }
    }
}
