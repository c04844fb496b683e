/*
 * Invisible element that switches the drawing colour for what follows, taking the colour name from
 * its single child's text. Layout gives it zero size, and the child is kept only as a name holder,
 * never drawn. Drawing looks the name up in a shared table and applies the colour to both the
 * Graphics2D and the parent element.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Hashtable;
import java.util.Vector;

public class ColorElement extends CompoundElement implements Arrangeable {
  private static Hashtable namedColors;

  /**
   * Each construction rebuilds the shared static table. Names are exact, lower-case keys, so "Red"
   * or "dark red" match nothing.
   */
  public ColorElement () {
    namedColors = new Hashtable();
    namedColors.put("red", new Color(1f, 0f, 0f));
    namedColors.put("green", new Color(0f, 1f, 0f));
    namedColors.put("blue", new Color(0f, 0f, 1f));

    namedColors.put("darkred", new Color(0.5f, 0, 0));
    namedColors.put("darkgreen", new Color(0, 0.5f, 0));
    namedColors.put("darkblue", new Color(0, 0, 0.5f));

    namedColors.put("white", new Color(1f, 1f, 1f));
    namedColors.put("gray", new Color(0.5f, 0.5f, 0.5f));
    namedColors.put("black", new Color(0f, 0f, 0f));

    namedColors.put("orange", new Color(1, 0.5f, 0));
    namedColors.put("magenta", new Color(1f, 0f, 1f));
    namedColors.put("cyan", new Color(0f, 1f, 1f));
    namedColors.put("yellow", new Color(1f, 1f, 0f));

    text = "";
  }

  /**
   * Sets the colour named by the first child's text on the graphics and the parent. An unknown
   * name or a failed lookup keeps black.
   */
  public final void draw (double xx, double yy, Graphics2D g, Element parent) {
    // Example: child text "darkred" gives Color(0.5f, 0, 0); "purple" is not in the table and
    // leaves c as black.
    String color = numerator.text;
    Color c = Color.black;
    try {
      Color named = (Color) namedColors.get(color);
      if (named != null) {
        c = named;
      }
    } catch (Exception e) {
    }

    // Setting parent.color as well as g lets the parent see the colour this element chose.
    parent.color = c;
    g.setColor(c);
  }

  public final void prepare () {
    width = 0;
    ascent = 0;
    descent = 0;
  }

  /**
   * Runs only when exactly one node is pending; any other count leaves the element not laid out.
   */
  protected final void layoutChildren (FormulaBox context, Vector nodes) {
    if (nodes.size() == 1) {
      numerator = (Element) nodes.get(0);
      System.err.println("LAYOUT ");

      setOffset(context.xOffset, 0);
      prepare();
      numerator.setOffset(context.xOffset + width, 0);
      // Only this element goes into drawables. The name child is stored in numerator but not
      // added, and clearing nodes drops it from the pending list.
      context.drawables.add(this);
      context.nodes.clear();
      laidOut = true;
    }
  }

  public final boolean isGroup () {
    return true;
  }

  public final boolean hasChildren() {
    return false;
  }
}
