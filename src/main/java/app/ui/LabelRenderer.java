/*
 * Draws a key's label along an arc, one character at a time. The letters are spread over ninety
 * percent of the sector and centered on the given angle, and they are upper-cased while the panel
 * is shifted.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Point;

public class LabelRenderer {

  final KeyNode key;
  final QuikWritingPanel panel;//We need only the shifted variable.

  public void drawLabel(Graphics g, double angle, int innerRange, double sectorAngle, int originX, int originY) {
    // Example: a sector of pi/4 and a four-letter label give each letter 0.9*pi/16 radians.
    double letterTheta = sectorAngle * 0.9 / (double) key.getLabel().length();
    // This uses integer division: a five-letter label starts two steps before the angle, so it
    // centers on its middle letter.
    double textTheta = angle - letterTheta * (key.getLabel().length() / 2);
    Point origin;
    for (int letter = 0; letter < key.getLabel().length(); letter++) {
      String letter1 = "" + key.getLabel().charAt(letter);
      if (panel.shifted) {
        letter1 = letter1.toUpperCase();
      }
      Point charOffset = StackNavigator.offsetPolar(g.getFontMetrics().stringWidth(letter1), g.getFontMetrics().getAscent(), textTheta);
      origin = StackNavigator.polar(textTheta, innerRange);
      // The y value is subtracted because polar y grows upward, while screen y grows downward.
      g.drawString(letter1, (origin.x - charOffset.x) + originX, originY - (origin.y - charOffset.y));
      textTheta += letterTheta;
    }
  }

  LabelRenderer(QuikWritingPanel quikWritingPanel, KeyNode key) {
    panel = quikWritingPanel;
    this.key = key;
  }

}
