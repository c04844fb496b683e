/*
 * Paints a center key and a ring of sector keys around a center point, and turns pointer positions
 * into a selection index: 0 for the center, 1 to n for the sectors and -1 beyond the ring.
 * Listeners are told each time the index changes. The ring and spokes are drawn around (theWidth,
 * theHeight), but the labels and hit tests use the origin given to setOrigin, so the two should
 * match.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import de.telnetec.ports.ViewPort;

/**
 * A very simple popup menu with radial layout.
 * The center is no selection,
 * while each ray correspond to one of the elements.
 */
final class RadialMenu {

  /**
   * Ring key i (0-based) is selected as i + 1.
   */
  private int selected;
  private int sectorCount;
  private double sectorAngle, startAngle;
  private KeyNode[] keys;
  private int centerX, centerY;
  private Vector listeners = new Vector(3);
  private static final Color ringShadow = new Color(0, 0, 0, 150);
  private static final Color ringEdge = new Color(0, 0, 0, 130);
  private static final Color innerRingColor = new Color(170, 170, 170, 170);
  private static final Color textColor = Color.white;
  private static final Color highlightColor = Color.red;

  /**
   * Create a radial popup menu from a list of keys.
   * <p/>
   * @param radialKeys     The keys; radialKeys[0] is the one drawn in the middle.
   */
  public RadialMenu(KeyNode[] radialKeys) {
    super();
    setKeys(radialKeys);
  }

  /**
   * Paint the menu to the graphics object.
   */
  public final void paint(ViewPort viewPort3D, Graphics g, int theWidth, int theHeight) {
    g.setColor(ringShadow);
    // A 240-pixel disk with radius 120 around the given center.
    g.fillOval(theWidth - 120, theHeight - 120, 240, 240);
    g.setColor(ringEdge);
    g.drawOval(theWidth - 120, theHeight - 120, 240, 240);
    g.setColor(Color.black);
    g.setFont(de.telnetec.ports.FontSet.labelFont);
    java.awt.FontMetrics metrics = de.telnetec.ports.FontSet.labelMetrics;
    String label = keys[0].getLabel();
    // The center label is centered on the stored origin using the label font's metrics.
    int x = centerX - metrics.stringWidth(label) / 2;
    int y = centerY + metrics.getAscent() / 2;
    g.drawString(label, x, y);
    g.setColor(innerRingColor);
    // The inner ring has radius 40; the spokes below run from it out to radius 80.
    g.drawOval(
            theWidth - 40,
            theHeight - 40,
            80,
            80);
    Point origin;
    Point outer;
    double theta = startAngle;
    // There is one spoke per sector boundary, starting at startAngle and stepping by sectorAngle.
    for (int i = 0; i < sectorCount; i++) {
      origin = StackNavigator.polar(theta, 40);
      outer = StackNavigator.polar(theta, 80);

      g.drawLine(
              origin.x + theWidth,
              theHeight - origin.y,
              outer.x + theWidth,
              theHeight - outer.y);
      theta += sectorAngle;
    }
    // Labels start straight up and step by sectorAngle, so each label sits midway between two
    // spokes.
    theta = Math.PI / 2;
    for (int i = 0; i < sectorCount; i++) {
      g.setColor(i == selected - 1 ? highlightColor : textColor);
      KeyNode key = keys[i + 1];

      // Plain labels sit at radius 48, while a renderer is given radius 64.
      Point labelPoint = StackNavigator.polar(theta, 48);

      LabelRenderer renderer = key.renderer;
      if (renderer != null) {
        renderer.drawLabel(g, theta, 64, sectorAngle, centerX, centerY);
      } else {
        int labelX = labelPoint.x;
        int labelY = labelPoint.y;

        String keyLabel = key.getLabel();
        java.awt.FontMetrics keyMetrics = g.getFontMetrics();
        Point offset = StackNavigator.offsetPolar(keyMetrics.stringWidth(keyLabel), keyMetrics.getAscent(), theta);
        labelX -= offset.x;
        labelY -= offset.y;
        labelX += centerX;
        // Screen y grows downward, so the polar y is subtracted from the center.
        labelY = centerY - labelY;
        g.drawString(keyLabel, labelX, labelY);
      }
      theta += sectorAngle;
    }
    // Puts back the default font after switching to the label font above.
    g.setFont(de.telnetec.ports.FontSet.defaultFont);
  }//paint()

  /**
   * Set the keys of the menu.
   * @param keys The keys; keys[0] is drawn in the center, the others on the ring.
   */
  public final void setKeys(KeyNode[] keys) {
    this.keys = keys;
    // At least two keys are expected; with only a center key sectorCount is 0 and both angles stop
    // being finite.
    sectorCount = this.keys.length - 1;
    sectorAngle = Math.PI * 2 / sectorCount;
    // This equals pi/2 minus half a sector, so sector 1 is centered straight up. Example: 8
    // sectors give sectorAngle pi/4 and startAngle 3pi/8.
    startAngle = (Math.PI * (sectorCount - 2)) / (sectorCount * 2);
    selected = 0;
  }

  /**
   * Add a listener that is notified when the selection changes.
   * @param dialListener Listener to be called when the selection changes.
   */
  public final void addListener(SelectionListener dialListener) {
    listeners.addElement(dialListener);
  }

  /**
   * Set the center point of the wheel.
   */
  final void setOrigin(int x, int y) {
    centerX = x;
    centerY = y;
  }

  public final void updateSelection(MouseEvent event) {
    int relativeX = event.getX() - centerX;
    // Flipping y makes angles run counterclockwise from the positive x axis.
    int relativeY = centerY - event.getY();
    int distance = (int) (Math.sqrt((relativeX) * (relativeX) + (relativeY) * (relativeY)));
    double currentAngle;
    double angle = startAngle;

    // The angle depends on the half plane the pointer is in, and the vertical axis is handled on
    // its own to avoid dividing by zero; a pointer exactly at the center counts as 3pi/2.
    if (relativeX > 0) {
      currentAngle = Math.atan((double) relativeY / relativeX);
    } else if (relativeX < 0) {
      currentAngle = Math.PI - Math.atan((double) relativeY / -relativeX);
    } else if (relativeY > 0) {
      currentAngle = Math.PI / 2;
    } else {
      currentAngle = 3 * Math.PI / 2;
    }
    // Measuring from startAngle and wrapping into 0 to 2pi makes sector k cover [k*sectorAngle,
    // (k+1)*sectorAngle). Example with 8 sectors: straight up gives pi/8, index 0, selection 1.
    double theta = currentAngle - angle;
    if (theta < 0) {
      theta += 2 * Math.PI;
    }
    currentAngle = theta;

    int newSelection = this.selected;
    // The thresholds depend on the current state, which stops the selection from flickering at an
    // edge. Leaving the center needs more than 43 pixels and returning needs less than 37; leaving
    // the ring needs more than 135 and coming back needs less than 129.
    if (this.selected == 0) {
      if (distance > 43) {
        newSelection = (int) (currentAngle / sectorAngle) + 1;
      }
    } else if (this.selected == -1) {
      if (distance < 129) {
        newSelection = (int) (currentAngle / sectorAngle) + 1;
      }
    } else {
      if (distance < 37) {
        newSelection = 0;
      } else if (distance > 135) {
        newSelection = -1;
      } else {
        newSelection = (int) (currentAngle / sectorAngle) + 1;
      }
    }
    // Listeners receive the new and old indices before the field is updated, so during a callback
    // selected still holds the old value.
    if (newSelection != this.selected) {
      Enumeration eventEnum = listeners.elements();
      while (eventEnum.hasMoreElements()) {
        SelectionListener listener = (SelectionListener) eventEnum.nextElement();
        listener.selectionChanged(newSelection, this.selected);
      }
    }
    this.selected = newSelection;
  }

}
