package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

import de.telnetec.actions.CommandAction;
import de.telnetec.ports.FontSet;

/**
 * An ImageButton extends a JComponent and supports mouse and keyboard events.
 * In order to use it like a button it implements ActionControl.<br>
 * Label Text may be set directly instead of images. For displaying Images based
 * on a key see loadImages(String). If you use this button to execute an action (not just to
 * launch an event) members of CommandAction can be set as points to a PopupMenu.
 */
public class ImageButton extends JComponent 
                         implements    ActionControl
                                     , FocusListener
                                     , KeyListener
                                     , MouseListener
                                     , MouseMotionListener

{
    static final SharedErrorLog log = SharedErrorLog.getInstance();
    /** Image displayed while pressed */
    private Image frameImage;
    /** Image displayed while idle */
    private Image idleImage;
    /** Image displayed while hovering above the button */
    private Image hoverImage;
    /**
     * Fill colors for the text-only look; pressedColor is used while selected or pressed.
     */
    Color pressedColor, normalColor;
    /**
     * Serves as both the paint extent and the preferred size. getPreferredSize returns this same
     * instance.
     */
    Dimension size = new Dimension();
    /** List of ActionListener */
    private final Vector actionListeners = new Vector();
    /** The actionCommand of the ActionEvent that will be send to the registered listeners */
    private String actionCommand;
    /** Text drawn when no image has been loaded */
    String label;
    private Font font;
    boolean selected = false;
    boolean pressed = false;
    /** Is true as long as the cursor hovers over the button */
    private boolean hovered = false;
    /** Is true as long as a mouse button is pressed */
    private boolean mouseDown = false;
    boolean focused = false;
    private int labelX, labelY;
    private Window window;
    /**
     * Scales image sizes. Example: 1.5 turns a 20x20 image into a 30x30 button.
     */
    private double imageScale = Preferences.getDoubleOrDefault("cinderella.imagebutton.scale",
                                                      1.0);
    /**
     * Translucent black, alpha 100 of 255, laid over disabled buttons.
     */
    private static Color disabledOverlay = new Color(0,0,0,100);
    private CommandAction[] menuActions;
    PopupMenu popupMenu;

    protected ImageButton()
    {
        super();
        pressedColor = new Color(152, 152, 152);
        normalColor = new Color(192, 192, 192);
        font = FontSet.font;
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        addKeyListener(this);
    }

    public ImageButton(String labelText, String imgKey)
    {
        this();
        // A null or empty image key gives a text button.
        if ((imgKey == null) || imgKey.equals(""))
            setLabel(labelText);
        else
            loadImages(imgKey);

    }
    
    public String getLabel(){
      return label;
    }

    
    /**
     * Finds the images to the key.
     
     * @param key the basic key for the image
     */
    public final void loadImages(String key)
    {
        // Each loaded image resizes the button in turn, so the last non-null image decides the
        // size.
        idleImage = ImageCache.getButtonImage(key);
        sizeToImage(idleImage);
        
        frameImage = ImageCache.getFrameImage(key);
        sizeToImage(frameImage);
        
        hoverImage = ImageCache.getOverlayImage(key);
        sizeToImage(hoverImage);
        invalidate();
        
        repaint();
    }

    /**
     * Paints the image of the button if one has been set or paints a button
     * based on the defaults. If the component is disabled then it is scrimmed.
     * If the button has the focus an extra frame is drawn.
     * @param g - the graphics context to be used for painting
     */
    public void paint(Graphics g)
    {
        int w = size.width;
        int h = size.height;
        
        if (idleImage != null)
        {
            // Selected or pressed shows the frame image; otherwise hover shows the hover image,
            // and idle shows the idle image.
            g.drawImage((selected || pressed) ? frameImage
                                  : hovered ? hoverImage
                                            : idleImage
                        , 0
                        , 0
                        , w, h
                        , this);
        } else
        {
            g.setFont(font);
            if (selected || pressed)
                g.setColor(this.pressedColor);
            else
                g.setColor(this.normalColor);
            g.fillRect(0, 0, w, h);
            
            g.setColor(Color.lightGray);
            // Text buttons always get a bevel; unlabeled ones only while selected or pressed.
            if (label != null || selected || pressed)
            {
                g.draw3DRect(0, 0, w-1, h-1, false);
                g.draw3DRect(1, 1, w-3, h-3, true);
            }
            if (label != null)
            {
                g.setColor(Color.black);
                g.drawString(label, labelX, labelY);
            }          
        }
        if (!isEnabled())
        {
            g.setColor(this.disabledOverlay);
            g.fillRect(0,0,w,h);
        }
        if (focused)
        {
            g.setColor(Color.white);
            g.drawRect(2,2,size.width-4,size.height-4);
        }
    }

    /**
     * Sets the preferred size to the scaled size of the image.
     * @param img the image used to determine the preferred size
     */
    private void sizeToImage(Image img)
    {
      if(img != null){
        // The scaled size is truncated: a 15-pixel image at 1.5 becomes 22.
        size.width = (int) (img.getWidth(this)*imageScale);
        size.height = (int) (img.getHeight(this)*imageScale);
        setSize(size);
      }
    }

    public void mousePressed(MouseEvent me)
    {
      // A press arriving while the button is still down is first finished as a release, which may
      // fire the action.
      if (mouseDown)
      {
          mouseReleased(me);
      }
        
      if (!isEnabled())
      {
          return;
      }
        // Focus is taken before the popup check, so any enabled press focuses the button.
        requestFocus();
      // Platforms raise the popup trigger on press or on release, so press, drag and release all
      // check it.
      if (me.isPopupTrigger()){
        showPopup(me);
        return;
      }
        if (!mouseDown)
        {
            mouseDown = true;
            pressed = true;
            repaint();
        }
        
    }
    
    public void mouseDragged(MouseEvent me)
    {
      if (!isEnabled())
      {
          return;
      }
      // A drag with no recorded press starts one.
      if (!mouseDown)
          mousePressed(me);
      if (me.isPopupTrigger()){
        showPopup(me);
        return;
      }
        // pressed follows whether the pointer is inside, so dragging out cancels the press.
        if (pressed != contains(me.getPoint()))
        {
            pressed = !pressed;
            repaint();
        }
    }

    public void mouseReleased(MouseEvent me)
    {
      if (!isEnabled())
      {
          return;
      }
      if (me.isPopupTrigger()){
        showPopup(me);
        mouseDown = false;
        pressed = false;
        repaint();
        return;
      }
        // A release with no recorded press is handled as a press, then a release, so it can still
        // fire.
        if (!mouseDown)
            mousePressed(me);
        mouseDown = false;
        // The action fires only when the release lands inside the button.
        pressed = this.contains(me.getPoint());
        if (pressed)
        {
            pressed = false;
            Vector v;
            int i = 0;
            // Listeners are called from a copy, so listeners added during dispatch are not called
            // this time.
            synchronized (actionListeners)
            {
                v = (Vector) actionListeners.clone();
            }
            for (; i < v.size(); i++)
            {
                // Each listener gets its own event carrying actionCommand and the mouse modifiers.
                ActionEvent ae = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,actionCommand,me.getModifiers());
                ActionListener el = (ActionListener)v.elementAt(i);
                    el.actionPerformed(ae);        
            }        
        }
        repaint();
    }

    public final void setSelected(boolean sel)
    {
        // Any change clears pressed. Repaint happens only when the state actually changes.
        if (sel)
        {
            if (!selected || pressed)
            {
                this.selected = true;
                pressed = false;
                repaint();
            }
        } else
        {
            if (selected || pressed)
            {
                this.selected = false;
                pressed = false;
                repaint();
            }
        }
    }

    public Dimension getPreferredSize()
    {
        return size;
    }

    public final void setLabel(String s)
    {
        label = s;
        FontMetrics metrics = FontSet.metrics;
        // Pads the text by 7 pixels on each side. Example: text 40 wide, ascent 10, descent 3
        // gives 54x27, with the baseline at y 17.
        size.width = metrics.stringWidth(label)+14;
        size.height = FontSet.ascent + FontSet.descent+14;
        labelX = 7;
        labelY = FontSet.ascent+7;
        
        // The label becomes the action command unless one is already set.
        if (actionCommand == null)
            actionCommand = s;
    }

    public void setActionCommand(String actionCommand)
    {
        this.actionCommand = actionCommand;
    }

    public void addActionListener(ActionListener l)
    {

        actionListeners.addElement(l);
    }

    public void setEnabled(boolean v){
        super.setEnabled(v);
        repaint();
    }
    
    public void mouseEntered(MouseEvent me)
    {
        // The enclosing window is looked up once, on the first hover.
        if (window == null)
            window = LayoutHelper.findWindow(me.getComponent());
        hovered = true;
        repaint();
    }

    public void mouseClicked(MouseEvent me)
    {}

    public void mouseExited(MouseEvent me)
    {
        hovered = false;
        repaint();
    }

    public void mouseMoved(MouseEvent me)
    {}

    /**
     * Lets keyboard traversal reach the button.
     */
    public boolean isFocusTraversable()
    {
        return true;
    }

    public void focusGained(FocusEvent fe)
    {
        focused = true;
        this.repaint();
    }

    public void focusLost(FocusEvent fe)
    {
        focused = false;
        this.repaint();
    }

    public void keyPressed(KeyEvent ke)
    {
      ke.getKeyCode();
    }

    public void keyReleased(KeyEvent ke)
    {
      ke.getKeyCode();
    }

    public void keyTyped(KeyEvent m)
    {}

    /**
     * Sets the actions that are used to create a PopupMenu.
     * @param ca the actions offered in the popup menu
     */    
    public final void setActions(CommandAction[] ca)
    {
        menuActions = ca;
    }

    private void showPopup(MouseEvent m){
      // The popup is built once, on the first trigger, from the actions set at that time; later
      // setActions calls do not rebuild it.
      if (popupMenu == null && this.menuActions != null)
      {
          popupMenu = new PopupMenu();
          for(CommandAction ca : this.menuActions )
          {
            MenuItem i = new MenuItem(Messages.getMenuLabel(ca.getCommandName()));
            i.addActionListener(new MenuItemListener(this, ca));
            
            popupMenu.add(i);
          }
      }
      if (popupMenu == null)
        return;
      // PopupMenu.show needs the menu to have a parent, so it is attached to the main frame.
      ImageCache.getMainFrame().add(popupMenu);
      
      // The popup is shown on the AWT thread.
      LayoutHelper.invokeOnAwt(new PopupShower(this, m));
    }
    

    public final boolean hasImage()
    {
        return this.idleImage != null;
    }
}
