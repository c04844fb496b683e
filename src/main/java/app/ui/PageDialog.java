/*
 * A dialog that disposes itself on close and whose content pane uses a RowLayout. Its bounds can
 * be restored from preferences under a key, which getName returns. The shared BoundsTracker
 * listens to its component events, and its content follows the orientation of the current locale.
 */
package app.ui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public final class PageDialog extends JDialog implements BoundedComponent
{
    public final void removeAll()
    {
        getContentPane().removeAll();
    }

    public final void setContentLayout(LayoutManager layout)
    {
        getContentPane().setLayout(layout);
    }

    private String boundsKey = null;

    public PageDialog(Frame f, String boundsKey)
    {
        this(f);
        getContentPane().setLayout(new RowLayout());
        this.boundsKey = boundsKey;
        // Without a key the dialog keeps its default bounds; with a key but no saved rectangle it
        // is packed around its still-empty content.
        if (this.boundsKey != null) {
          // Get the last known coordinates.
          Rectangle r = Preferences.getRectangle(this.boundsKey);
          if (r == null) {
            pack();
          } else {
            // Hack to prevent the window from being outside the visible coordinates.
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();
            // Clamps the saved rectangle to the screen, size first and then origin; for example,
            // on a 1280x800 screen a 1000x600 rectangle at x 1500 moves to x 280, while an origin
            // already on screen is kept as it is.
            if (r.width > screenSize.width) {
              r.width = screenSize.width;
            }
            if (r.height > screenSize.height) {
              r.height = screenSize.height;
            }
            if (r.x > screenSize.width) {
              r.x = screenSize.width - r.width;
            }
            if (r.y > screenSize.height) {
              r.y = screenSize.height - r.height;
            }
            setBounds(r);
          }
        }

        addComponentListener(BoundsTracker.getInstance());

        applyComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));
    }
    
    /**
     * Returns the bounds key instead of the component name, or null when no key was given.
     */
    public final String getName()
    {
        return boundsKey;
    }
     
    private PageDialog(Frame f)
    {
        super(f);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
    /**
     * The widget must be a Component, or the cast throws ClassCastException.
     */
    public final void addContent(String constraint, Widget source)
    {
        Component component = (Component) source;
       
        getContentPane().add(constraint, component);
    }  
}
