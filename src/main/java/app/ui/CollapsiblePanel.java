/*
 * A horizontal FlowLayout strip of widgets that a double click collapses to a thin bar and the
 * next double click restores, with a popup menu built from its CommandAction array on the
 * platform's popup trigger. Collapsing moves the children into hiddenComponents and removes them.
 * While collapsed, addImpl parks new children there, and expanding re-adds them all in order. The
 * initial state comes from the preference "<id>.collapsed", and computeHeight reports the height
 * wanted for a width by simulating the FlowLayout wrap.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JPanel;

import de.telnetec.actions.CommandAction;

/**
 * Panel of buttons that can be collapsed by double clicking.
 * Shows a popup menu of its actions.
 *
 */
public final class CollapsiblePanel 
  extends JPanel  implements FlexComponent, MouseListener {

  static final SharedErrorLog log = SharedErrorLog.getInstance();

  private boolean collapsed;
  private boolean expandable = true;
  private java.awt.Dimension preferredSize;
  
  private String title;
  
  PopupMenu popupMenu;
  private CommandAction[] actions;  
  /**
   * Children removed by collapsing. addImpl and getItemCount rely on it being non-null whenever
   * collapsed is true; it is reset to null on expanding.
   */
  private Component[] hiddenComponents;
  
  public CollapsiblePanel(final String id, CommandAction[] a) {
    super();

    actions = a;
    setLayout(new FlowLayout(Messages.rightToLeft ? 
                FlowLayout.RIGHT : FlowLayout.LEFT, 2, 2));
    this.applyComponentOrientation(ComponentOrientation
                             .getOrientation(Messages.getLocale())); 
    
    setBackground(Color.lightGray);
    this.addMouseListener(this);
    this.title = id;
    // Runs while collapsed is still false, so a true preference collapses a panel with no children
    // and leaves hiddenComponents an empty array that addImpl can grow.
    setCollapsed(Preferences.getBooleanOrDefault(id.concat(".collapsed"), false));
  }
  
  public final void addSpring() {
    this.addItem(new Rule());
  }
  
  public final void addSpacer() {
    this.addItem(new Spacer());
  }
  
  public final boolean isCollapsed() {
    return collapsed;
  }
  
  /** 
   * Adds a item to this collabsible panel. The type might be an 
   * component or a pulldown.
   */
  public final void addItem(final Widget item) {
    if (item != null) 
      add((java.awt.Component)item);
  }

  /** While collapsed, an added component (by addItem or add) is kept hidden until expanding. */
  @Override
  protected final void addImpl(Component comp, Object constraints, int index) {
    if (collapsed) {
      // Appending one slot at a time keeps hidden children in insertion order, which is the order
      // expanding re-adds them.
      hiddenComponents = Arrays.copyOf(hiddenComponents, hiddenComponents.length + 1);
      hiddenComponents[hiddenComponents.length - 1] = comp;
    } else
      super.addImpl(comp, constraints, index);
  }

  @Override
  public final void mousePressed(final MouseEvent e) {
    if (e.isPopupTrigger())
      showPopup(e);
  }
  
  private void showPopup(final MouseEvent e) {
    // Built once, on the first trigger, with one item per action labeled through Messages.getText;
    // later triggers reuse it.
    if (popupMenu == null) {
      final CollapsiblePanel self = this;
      popupMenu = new PopupMenu();
      for (CommandAction a : actions) {
        final MenuItem item = new MenuItem(Messages.getText(a.getName()));
        item.addActionListener(new MenuItemAction(self, a));
        popupMenu.add(item);
      }
    }
    
    new StringBuilder("ID = ").append(title).append("; pup=").append(actions[0].getName()).toString();

    // AWT requires the origin passed to PopupMenu.show to lie within the hierarchy of the menu's
    // parent, so the menu is attached to the main frame first.
    ImageCache.getMainFrame().add(popupMenu);
    LayoutHelper.invokeOnAwt(new PopupShower2(this, e));
  }
  
  @Override
  public final void mouseReleased(final MouseEvent e) {
    if (e.isPopupTrigger())
      showPopup(e);
  }
  
  @Override
  public final void mouseEntered(final MouseEvent e) {
  }
  @Override
  public final void mouseExited(final MouseEvent e) {
  }
  /**
   * Double clicking expands/ collapses the button strip
   */
  @Override
  public final void mouseClicked(final MouseEvent e) {
    if (e.getClickCount()==2 && expandable)
      setCollapsed(!collapsed);
  }

  public final String getTitle() {
    return title;
  }
  
  /** 
   * If true, hide the buttons of this strip; if false, show them again.
   */
  public synchronized final void setCollapsed(final boolean collapsed) {
    if (this.collapsed != collapsed) {
      // The flag flips before the re-adding loop, so add reaches super.addImpl instead of going
      // back into hiddenComponents.
      this.collapsed = collapsed;
    
      if (collapsed) {
        hiddenComponents = getComponents();
        removeAll();
      } else {
        for (Component c : hiddenComponents)
          add(c); // reactivate
        hiddenComponents = null;
      }
      
      invalidate();
      // Packs the enclosing Frame, if any, so the window resizes to the strip's new height.
      Component c = this;
      while (c != null && !(c instanceof Frame))
        c = c.getParent();
      
      if (c != null)
        ((Frame)c).pack();
    }
  }
  
  @Override
  public final int computeHeight(final int max) {
    int h = layoutHeight(max);
    // Collapsed strips report 7 pixels; on macOS the height is then rounded up to a multiple of 4,
    // so 7 becomes ((7+3)/4)<<2 = 8.
    if (collapsed) h = 7;

    if (PlatformInfo.macOs)
      h = ((h+3) / 4) << 2;

    return h;
  }
  
  @Override
  public final int getComponentCount() {
    return getComponents().length;
  }

  /** Counts the items, the ones hidden while collapsed included. */
  public final int getItemCount() {
    return collapsed ? hiddenComponents.length : getComponentCount();
  }

  /**
   * Mirrors the FlowLayout wrap, measuring hidden children too when collapsed. With insets 3, gaps
   * 2, maxWidth 100 and three 40x20 items, the first two fit with w reaching 92. The third wraps
   * and adds 22, and the end adds 20+6+4, giving 52. An empty panel gives 0.
   */
  private synchronized int layoutHeight(int maxWidth) {
    FlowLayout layout = (FlowLayout)getLayout();
    
    int h = 0, 
    row = 0,
    vgap = layout.getVgap(),
    hgap = layout.getHgap();
    
    Insets insets = getInsets();
    int w = insets.left+insets.right+hgap;
    Component[] components = hiddenComponents == null ? 
        getComponents() : hiddenComponents;
    
    for (Component c : components) {
      Dimension size = c.getPreferredSize();
      if (w + size.width > maxWidth) {
        w = insets.left+insets.right+hgap;
        h += row+vgap;
        row = 0;
      }
      w += size.width+hgap;
      row = Math.max(row, size.height);
    }
    if (components.length != 0)
      h += row+insets.top+insets.bottom+2*vgap;    
    
    return h;
  }

  @Override
  public final Insets getInsets() {
    return new Insets(3, 3, 3, 3);
  }
  
  @Override
  public final void setPreferredSize(Dimension size) {
    // Only stores the size; getPreferredSize returns it unchanged, null until this is called.
    this.preferredSize = size;
  }
  
  @Override
  public final Dimension getPreferredSize() {
      return preferredSize;
  }
}
