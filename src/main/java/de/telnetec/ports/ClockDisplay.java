/*
 * Draws a clock as text over a faint rounded box at a fixed spot in the port. paintBefore measures
 * the current text with the clock font and fills a box around it in the port's background colour
 * at alpha 0.1. paintAfter then draws the text at baseline (10, 50) and puts the caller's font
 * back. setTime rebuilds the text as hh:mm:ss, and the next paintBefore sizes the box to it.
 */
package de.telnetec.ports;

import app.ui.SharedErrorLog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

public final class ClockDisplay implements Drawable {

  private Font clockFont;
  private String clockText;
  private int clockPadding;

  static {
    // Runs once when the class is loaded, before any instance exists.
    SharedErrorLog.ensureInitialized();
  }

  public ClockDisplay () {
    clockFont = new Font ("Monospaced", Font.BOLD, 40);
    clockText = "00:00:00";
    clockPadding = 5;
  }

  public final void paintBefore(Graphics2D g, ViewPort parent) {
    FontMetrics fm = g.getFontMetrics(clockFont);
    int width = fm.stringWidth(clockText);
    int height = fm.getAscent();

    g.setColor(parent.getBackgroundSettings().withAlpha(0.1));
    // The box reaches clockPadding past the text on every side. With padding 5 and ascent 30, it
    // starts at (5, 15), and its size is the text width plus 10 by 40, with corner arcs of 5.
    g.fillRoundRect(
        10 - clockPadding, 50 - height - clockPadding,
        width + 2 * clockPadding, height + 2 * clockPadding,
        clockPadding, clockPadding);
  }

  public final void paintAfter(Graphics2D g, ViewPort parent) {
    Font currentFont = g.getFont();
    g.setFont(clockFont);
    g.drawString(clockText, 10, 50);
    g.setFont(currentFont);
  }

  public final void setTime (long h, long m, long s) {
    // The "00" pattern pads to at least two digits: 7 becomes "07", and 123 stays "123".
    DecimalFormat twodigits = new  DecimalFormat("00");
    clockText = twodigits.format(h);
    clockText = clockText + ":" + twodigits.format(m);
    clockText = clockText + ":" + twodigits.format(s);
  }
}
