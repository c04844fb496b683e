/*
 * Shows a context popup for whatever lies under the cursor. A press shows it when a click was
 * armed or the event is a popup trigger. A drag shows it on a popup trigger, or on the first drag
 * after activation, which also arms later presses. showPopup chooses the menu by the number of
 * hits and schedules its display on a later event-loop pass. onDeactivate clears both flags.
 */
package de.telnetec.modes;

import common.GuiUtil;
import app.replay.Settings;
import app.replay.StatusText;

import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.HitList;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Mode that shows a popup menu.
 */
public class PopupMenuMode extends Mode {
  /**
   * Stops repeated popups during one drag sequence; only onDeactivate resets it.
   */
  private boolean popupShown = false;
  private boolean clickArmed = false;
    
  @Override
  public void mousePressed(MouseEvent evt, Vec pos, DrawContext g2w) {
    if (clickArmed || evt.isPopupTrigger()) {
      popupShown = true;
      showPopup(evt);
    }
  }

  @Override
  public void mouseDragged(MouseEvent evt, Vec pos, DrawContext g2w) {
    if (evt.isPopupTrigger()) {
      popupShown = true;
      showPopup(evt);
    } else if (!popupShown) {
      popupShown = true;
      clickArmed = true;
      showPopup(evt);          
    }
  }

  private void showPopup(MouseEvent evt) {
    JPopupMenu pop = null;
    // The event source must be a DrawContext.
    DrawContext g2w = (DrawContext)evt.getSource();
    int x = evt.getX();
    int y = evt.getY();

    HitList hits = new HitList();
    g2w.pick(hits, x, y);
    int len = hits.size();

    // With several hits, each hit that offers a menu adds it as a submenu, and an inspect item is
    // added when not embedded. One hit uses that object's own menu; no hit uses the canvas menu.
    if (len > 1) {
      // more than one item hit
      pop = new JPopupMenu(StatusText.getString("whichObject"));
        
      for (int i = 0; i < len; i++) {
        JPopupMenu p2 = hits.get(i).createPopupMenu(view);
        if (p2 != null) pop.add(p2);
      }

      if (!Settings.isEmbedded()) {
        ElementView.addInspectItem(view, pop, hits.getElements(), g2w);
      }
  
    } else if (len == 1) {
      // exactly one item
      pop = hits.get(0).createPopupMenu(view);
      if (pop != null && Settings.getBoolean("cinderella.showtitleonpopup"))
        pop.addSeparator();
    } else {
      pop = g2w.createPopupMenu(view);
    }

    if (pop != null) {
      // The menu is added to the canvas's container before the deferred runnable displays it at
      // the press position.
      GuiUtil.getContainer(g2w).add(pop);

      GuiUtil.runLater(new PopupMenuRunnable(this, pop, g2w, x, y));
    }
  }
    
  @Override
  public void onDeactivate() {
    clickArmed = false;
    popupShown = false;
  }
}
