/*
 * Base for interaction modes: it gives empty handlers for mouse, key, scroll, zoom and index
 * events, so a subclass overrides only the events it uses. It also builds the toolbar button and
 * menu item that activate a mode, looking up their texts by getId. Each instance keeps its own
 * listener list, while the menu entry vector is static and shared by every Mode. All property
 * reads and writes are rejected with ParameterException.
 */
package de.telnetec.modes;

import core.Attributes;
import core.ComponentFactory;
import app.replay.LineStyle;
import core.ListenerList;
import app.replay.Log;
import core.MenuProvider;
import core.MenuSpec;
import core.ModeBase;
import core.ModeButton;
import core.ModeMenuItem;
import app.replay.ParameterException;
import core.ParameterValue;
import app.replay.StatusText;
import core.ValueRangeException;

import de.telnetec.geometry.ElementRef;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.Listener;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

public abstract class Mode extends ModeBase implements MenuProvider {
   private final static Log LOG = Log.forName("de.telnetec.modes.Mode"); 
   
   /**
    * Resets the cursor when a mode is left; the null checks let this run before the application or
    * its port manager exist. Subclasses such as AddText call it through super.
    */
   public void onDeactivate() {
   	if (app != null && app.portManager != null)
   		app.portManager.setCursor(Cursor.DEFAULT_CURSOR, null);
   }

   public void onFinish() {
      // empty
   }

   public void mousePressed(MouseEvent e, Vec position, ViewPort view) {
      //empty
   }

   public void mouseDragged(MouseEvent e, Vec position, ViewPort view) {
      //empty
   }

   public void mouseReleased(MouseEvent e, Vec position, ViewPort view) {
      //empty
   }

   public void mouseMoved(MouseEvent e, Vec position, ViewPort view) {
      //empty
   }

   public void mouseClicked(MouseEvent e, Vec position, ViewPort view) {
      //empty
   }

   public void keyPressed(KeyEvent e) {
      //empty
   }

   public void keyReleased(KeyEvent e) {
      //empty
   }

   public void keyTyped(KeyEvent e) {
      //empty
   }

   /**
    * Static, so every mode returns the same vector from getMenuEntries; changes made through one
    * mode are seen by all.
    */
   protected static Vector menuEntries = new Vector();

   protected ListenerList listeners = new ListenerList();

   public void showStatus() {
      app.showStatusMessage(StatusText.getStatus(getId()));
   }

   @Override
   public ModeButton createButton(boolean insertListener) {
      // Label, caption and tooltip are all looked up by the mode's id; a missing text only logs a
      // warning.
      String label = StatusText.getLabel(getId());
      String caption = StatusText.getCaption(getId());
      
      ModeButton button;

      if (caption == null && label == null) {
         LOG.warn("not internationalized: "+getId());

         // insertListener decides whether the button is created with app.primaryMode and this
         // mode, or only from its texts. When both texts are missing and no listener is wanted,
         // the texts passed are null.
         if (insertListener) {
            button = ComponentFactory.create(app.primaryMode, this);
         } else {
            button = ComponentFactory.create(label, caption);
         }
      } else {
         if (insertListener) {
            button = ComponentFactory.create(app.primaryMode, this, label, caption);
         } else {
            button = ComponentFactory.create(label, caption);
         }
      }

      String tooltip = StatusText.getTooltip(getId());
      if (tooltip != null) {
         button.setToolTipText(tooltip);
      } else {
         LOG.warn("not internationalized tooltip: "+getId());
      }
      
      // A label of "NONE" hides the mode: null is returned, so callers must handle a missing
      // button.
      if (button.getLabel() != null && button.getLabel().equals("NONE")) {
         return null;
      }
      
      return button;
   }

   /**
    * create a menu item which activates this mode
    * 
    * @return the new menu item which activates this mode
    */
   @Override
   public JMenuItem createMenuItem(String modeName, MenuSpec spec, ViewPort view) {
      return new ModeMenuItem(modeName, spec, this);
   }

   public boolean allowsDrag() {
      return false;
   }

   public boolean supportsMultiSelect() {
      return false;
   }

   public boolean supportsUndo() {
      return false;
   }

   public void setAttribute(ElementRef cmd, ElementRef val) {
      Attributes.set(this, cmd, val);
   }

   public void setAttribute(String cmd, String val) {
      Attributes.set(this, cmd, val);
   }

   /**
    * retrieve sub-modes
    */
   public MenuProvider[] getSubModes() {
      return MenuProvider.EMPTY;
   }

   public Vector getMenuEntries() {
      return menuEntries;
   }

   /**
    * No property keys are supported, so every read throws.
    */
   public Object getProperty(LineStyle key, LabelContext ctx) throws ParameterException {
      throw new ParameterException(this, key, null);
   }

   /**
    * Set a property. This mode accepts no property keys and always throws.
    */
   public void setProperty(LineStyle key, ParameterValue value) throws ParameterException, ValueRangeException {
      throw new ParameterException(this, key, value);
   }

   public void addListener(Listener l) {
      listeners.add(l);
   }

   public void removeListener(Listener l) {
      listeners.remove(l);
   }

   public void onScroll(int dir, float mx, float my) {
      // nothing
   }

   public void onZoom(int dir, float mx, float my) {
      // nothing
   }

   public void onIndexChange(int dIndex) {
      // nothing
   }

}
