/*
 * Places components in rows that are described by each component's spec string. Adding a component
 * only records it with its spec. ensureLayout rebuilds the rows and their widths, heights, breaks
 * and stretch counts by parsing every spec in order while dirty is set. layoutContainer forces
 * that rebuild and then places each row's entries left to right, or mirrored for right-to-left
 * containers. It shares out the spare width among stretch entries and the spare height among M
 * entries. The preferred and minimum sizes are the parsed totals plus insets.
 */
package app.ui;

import java.util.Vector;

/**
 A simple layout manager. Each component is added with a compact
 specification string that places it in a flow of rows; the characters
 of the string control gaps, row breaks and how a component is
 stretched in relation to the other elements of its row.
 <p>

 All measurements are done in pixels
 */
public final class RowLayout implements java.awt.LayoutManager {
  private static final SharedErrorLog log = SharedErrorLog.getInstance();

  /**
   * Running totals while parsing: totalWidth is the widest finished row, totalHeight the summed
   * row heights and gaps, and rowWidth the width of the row being parsed.
   */
  private int totalWidth, totalHeight, rowWidth;
  /**
   * Holds one Vector per finished row; the width, height, break flag and stretch count lists below
   * hold that row's values at the same index.
   */
  private Vector rows = new Vector();
  private Vector rowWidths = new Vector();
  private Vector rowHeights = new Vector();
  private Vector rowBreaks = new Vector();
  /**
   * Entries are the markers C, M, +, - and *, Double scales, and components; a C or M marker is
   * always followed directly by its component.
   */
  private Vector currentRow;
  private Vector rowCounts = new Vector();
  /**
   * When set, ensureLayout reparses every spec; adding, removing and each layoutContainer call set
   * it.
   */
  private boolean dirty = true;
  private int gap;
  private int wideGap = 15;
  private int narrowGap = 3;
  /**
   * Counts the C, M and * entries in the row being parsed; the row's spare width is split among
   * them.
   */
  private int stretchCount;
  private int rowHeight;
  /**
   * A + or - entry makes its row at least this tall.
   */
  private int doubleGap;
  /**
   * Parallel to components: the spec at index i belongs to the component at index i.
   */
  private Vector constraints = new Vector();
  private Vector components = new Vector();
  /**
   * Counts M entries across all rows; the spare height is split among them.
   */
  private int mCount;
  /**
   * scale applies to the next c only; currentScale is the last scale read back during layout.
   */
  private double scale = 1;
  private double currentScale = 1;

  public RowLayout() {
    this(4);
  }

  public RowLayout(int gap) {
    this.gap = gap;
    doubleGap = 2 * gap;
  }

  public final void addLayoutComponent(String constraint, java.awt.Component component) {
    SharedErrorLog logRef = log;
    StringBuilder sb0 = new StringBuilder(); sb0.append(constraint); sb0.append(" + "); sb0.append(component);
    String arg0 = sb0.toString();
    dirty = true;
    if (component == null) {
      // A null component is replaced, so parsing and layout always receive a component.
      component = new EmptyComponent();
    }
    SharedErrorLog logRef1 = log;
    constraints.addElement(constraint);
    components.addElement(component);
  }

  private void parseSpec(String spec, java.awt.Component component) {
    /*
     Spec characters:
     C | stretched horizontally, height of the row
     M | stretched horizontally and vertically
     c | preferred size, scaled
     * | flexible space
     + | wide gap
     - | narrow overlap
     < | halves the scale of the next 'c'
     n | ends the row and adds a gap
     any other | ends the row
     "0" | spec is ignored
     */
    if (spec.equals("0")) {
      // A spec of exactly "0" records nothing, so its component is never placed.
      return;
    }
    SharedErrorLog logRef = log;
    if (totalHeight == 0) {
      // The first parsed spec seeds the height with the top gap, which layoutContainer matches by
      // starting y one gap below the top inset.
      totalHeight = gap;
    }
    java.awt.Dimension originalPrefSize;
    java.awt.Dimension prefSize = originalPrefSize = component.getPreferredSize();
    if (originalPrefSize.height == 0 && prefSize.width == 0) {
      dirty = true;
    }
    SharedErrorLog logRef2 = log;
    // Rows carry over between components: a spec with no row-ending character leaves its entries
    // in the current row for the next spec. Entries still open after the last spec are never
    // placed.
    if (currentRow == null) {
      currentRow = new Vector();
    }
    if (component != null) {
      // Component orientation follows the messages locale, except for combo and value controls on
      // macOS.
      if (!PlatformInfo.macOs || !(component instanceof ComboControl) && !(component instanceof ValueControl)) {
        component.setComponentOrientation(java.awt.ComponentOrientation.getOrientation(app.ui.Messages.getLocale()));
      }
    }
    for (int idx = 0; idx < spec.length(); idx++) {
      char current = spec.charAt(idx);
      switch (current) {
        case 'C':
          currentRow.addElement("C");
          currentRow.addElement(component);
          stretchCount++;
          // Each C or M adds its preferred width plus one gap to the row width.
          rowWidth += prefSize.width + gap;
          if (prefSize.height > rowHeight) {
            rowHeight = prefSize.height;
          }
          break;
        case 'M':
          currentRow.addElement("M");
          currentRow.addElement(component);
          stretchCount++;
          rowWidth += prefSize.width + gap;
          if (prefSize.height > rowHeight) {
            rowHeight = prefSize.height;
          }
          mCount++;
          break;
        case '+':
          currentRow.addElement("+");
          rowWidth += wideGap;
          if (doubleGap > rowHeight) {
            rowHeight = doubleGap;
          }
          break;
        case '-':
          currentRow.addElement("-");
          // Pulls the next entry 3 pixels back, so that it overlaps the entry before it.
          rowWidth -= narrowGap;
          if (doubleGap > rowHeight) {
            rowHeight = doubleGap;
          }
          break;
        case '*':
          currentRow.addElement("*");
          stretchCount++;
          break;
        case 'c': {
          // A scale other than 1 is stored before the component and 1.0 after it, so
          // layoutContainer scales only this component. Example: "<<c" with a 100 by 40 component
          // counts as 25 wide and 10 high.
          if (scale != 1) {
            currentRow.addElement(new Double(scale));
          }
          currentRow.addElement(component);
          rowWidth += prefSize.width * scale + gap;
          if (prefSize.height * scale > rowHeight) {
            rowHeight = (int) (prefSize.height * scale);
          }
          scale = 1;
          currentRow.addElement(new Double(scale));
        }
        break;
        case '<':
          // Each < halves the scale again, so two of them give a quarter.
          scale /= 2.0;
          break;
        default:
          // Closes the row: it adds a trailing gap, updates the widest width, adds the row height
          // (plus a gap for n) and records the row's values. Example with gap 4 and spec "Cn" on a
          // 100 by 20 component: the row is 108 wide and totalHeight goes from 4 to 28.
          rowWidth += gap;
          if (rowWidth > totalWidth) {
            totalWidth = rowWidth;
          }
          totalHeight += rowHeight + (current == 'n' ? gap : 0);
          rowHeights.addElement(new Integer(rowHeight));
          rowBreaks.addElement(new Boolean(current == 'n'));
          rowWidths.addElement(new Integer(rowWidth));
          rowCounts.addElement(new Integer(stretchCount));
          rowHeight = 0;
          rows.addElement(currentRow);
          currentRow = new Vector();
          rowWidth = 0;
          stretchCount = 0;
      }
    }
  }

  /**
   * Every list is reset before parsing, because parseSpec only appends to them.
   */
  private void ensureLayout() {
    if (dirty) {
      dirty = false;
      RowLayout layout = this;
      mCount = 0;
      layout.totalWidth = 0;
      layout.totalHeight = 0;
      layout.rowWidth = 0;
      layout.rows = new Vector();
      // With null here, parseSpec starts a fresh row.
      layout.currentRow = null;
      layout.rowWidths = new Vector();
      layout.rowHeights = new Vector();
      layout.rowBreaks = new Vector();
      layout.rowCounts = new Vector();
      for (int i = 0; i < components.size(); i++) {
        java.awt.Component p = (java.awt.Component) components.elementAt(i);
        String spec = (String) constraints.elementAt(i);
        parseSpec(spec, p);
      }
    }
  }

  public final void removeLayoutComponent(java.awt.Component p) {
    dirty = true;
    int index = components.indexOf(p);
    // Removing the same index from both lists keeps them aligned; an unknown component is ignored.
    if (index != -1) {
      components.removeElementAt(index);
      constraints.removeElementAt(index);
    }
  }

  public final java.awt.Dimension preferredLayoutSize(java.awt.Container parent) {
    java.awt.Insets insets = parent.getInsets();
    ensureLayout();
    // totalWidth already includes the gaps on both sides of its widest row, so only insets are
    // added.
    java.awt.Dimension size = new java.awt.Dimension(totalWidth + insets.left + insets.right, totalHeight + insets.top + insets.bottom);
    SharedErrorLog logRef = log;
    StringBuilder sb1 = new StringBuilder(); sb1.append(this); sb1.append(" pref layout size "); sb1.append(size);
    String arg1 = sb1.toString();
    return size;
  }

  public final java.awt.Dimension minimumLayoutSize(java.awt.Container parent) {
    // The minimum size is the same as the preferred size.
    return preferredLayoutSize(parent);
  }

  public final void layoutContainer(java.awt.Container parent) {
    // Forces a reparse, so each layout picks up changed preferred sizes.
    dirty = true;
    ensureLayout();
    java.awt.Dimension size = parent.getSize();
    java.awt.Insets insets = parent.getInsets();
    size.width -= insets.left + insets.right;
    size.height -= insets.top + insets.bottom;
    int y = insets.top + gap;
    int xExtra = 0;
    int mCountCurrent = mCount;
    // The spare height beyond the parsed total, shared out among M entries across all rows.
    int totalH = size.height - totalHeight;
    boolean rightToLeft = !parent.getComponentOrientation().isLeftToRight();
    for (int row = 0; row < rows.size(); row++) {
      Vector currentRowData = (Vector) rows.elementAt(row);
      int totalWidth = ((Integer) rowWidths.get(row));
      int stretchCont = ((Integer) rowCounts.get(row));
      int x = insets.left + gap;
      // The spare width of this row, handed out to its stretch entries in turn.
      xExtra = size.width - totalWidth;
      int maxHeight = 0;
      for (int j = 0; j < currentRowData.size(); j++) {
        Object obj = currentRowData.elementAt(j);
        if (obj instanceof Double) {
          currentScale = ((Double) obj).doubleValue();
        } else if (obj.equals("+")) {
          x += wideGap;
        } else if (obj.equals("-")) {
          x -= narrowGap;
        } else if (obj.equals("*")) {
          // Each stretch entry takes xExtra divided by the count still remaining, so leftover
          // pixels go to later entries. Example: 10 spare pixels over 3 entries give 3, 3, then 4.
          x += xExtra / stretchCont;
          xExtra -= xExtra / stretchCont;
          stretchCont--;
        } else if (obj.equals("M")) {
          j++;
          java.awt.Component component = (java.awt.Component) currentRowData.elementAt(j);
          java.awt.Dimension pref = component.getPreferredSize();
          // An M entry grows by its share of spare width and by its share of spare height, which
          // is split the same way across mCountCurrent.
          java.awt.Dimension newSize = new java.awt.Dimension(pref.width + xExtra / stretchCont, pref.height + totalH / mCountCurrent);
          // In right-to-left containers x is mirrored from the right edge, so the row runs from
          // right to left.
          component.setLocation(rightToLeft ? size.width - newSize.width - x : x, y);
          xExtra -= xExtra / stretchCont;
          stretchCont--;
          totalH -= totalH / mCountCurrent;
          mCountCurrent--;
          component.setSize(newSize);
          if (newSize.height > maxHeight) {
            maxHeight = newSize.height;
          }
          x += newSize.width + gap;
        } else if (obj.equals("C")) {
          j++;
          java.awt.Component component = (java.awt.Component) currentRowData.elementAt(j);
          int rowHeight = ((Integer) rowHeights.get(row));
          // A C entry takes the row's parsed height plus its share of spare width.
          java.awt.Dimension newSize = new java.awt.Dimension(component.getPreferredSize().width + xExtra / stretchCont, rowHeight);
          component.setLocation(rightToLeft ? size.width - newSize.width - x : x, y);
          xExtra -= xExtra / stretchCont;
          stretchCont--;
          component.setSize(newSize);
          if (newSize.height > maxHeight) {
            maxHeight = newSize.height;
          }
          x += newSize.width + gap;
        } else if (obj instanceof java.awt.Component) {
          java.awt.Component component = (java.awt.Component) obj;
          java.awt.Dimension origPref = new java.awt.Dimension(component.getPreferredSize());
          // pref is the same object as origPref, so both lines below scale one Dimension by the
          // last Double read from the row.
          java.awt.Dimension pref = origPref;
          origPref.width *= currentScale;
          pref.height *= currentScale;
          int rowHeight = ((Integer) rowHeights.get(row));
          // A c entry is centered vertically in the row's parsed height.
          component.setLocation(rightToLeft ? size.width - pref.width - x : x, y + (rowHeight - pref.height) / 2);
          component.setSize(pref);
          if (pref.height > maxHeight) {
            maxHeight = pref.height;
          }
          x += pref.width + gap;
        }
      }
      // With a single row y is not advanced; a gap still follows if that row ended with n.
      if (rows.size() > 1) {
        y += maxHeight;
      }
      if (((Boolean) rowBreaks.elementAt(row)).equals(Boolean.TRUE)) {
        y += gap;
      }
    }
  }

}
