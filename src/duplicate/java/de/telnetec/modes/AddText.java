/*
 * Implements a text tool with three states, all sharing the fields below. In state 2 (idle), a
 * click either opens a rename dialog for a hit element's name, which moves to state 0, or opens a
 * text dialog for a new or existing text element, which moves to state 1. While a dialog is open,
 * further clicks copy the clicked element's name or text into it. commitText then applies the
 * entered string as a rename or as an inserted text element and records undo. It relies on the
 * element, position and view that mouseClicked stored. Both commitText and cancelEdit end in
 * reset, which returns the tool to state 2.
 */
package de.telnetec.modes;

import core.CompoundAction;
import core.InputDialog;
import app.replay.Log;
import core.MessageBox;
import app.replay.StatusText;
import core.ViewUtil;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementRef;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.RenameAction;
import de.telnetec.geometry.ReplaceElementsUndo;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.HitFilter;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class AddText extends Mode {
   
   private final static Log LOG2 = Log.forName("de.telnetec.modes.AddText");
   
   /**
    * Tried first on an idle click; any port hit through this filter is treated as an existing text
    * element, and its algorithm is cast to Text.
    */
   final HitFilter elementSelector = new HitFilter();
   
   /**
    * The dialog currently open. It is null after reset, and onFinish closes it only when state is
    * 0 or 1.
    */
   protected InputDialog editor;  
   /**
    * The text of the element being re-edited; null means a new text element is being created, and
    * commitText branches on this.
    */
   private String oldText;
   private Text text;

   /**
    * 2 means idle, 0 means a rename dialog is open and 1 means a text dialog is open. Only reset
    * and onDeactivate set it to 2.
    */
   protected int state;
   /**
    * The freshly created text element that commitText inserts, both for new text and as the
    * replacement for an edited one.
    */
   protected PGElement element;
   /**
    * Pixel coordinates of the creating click, used to place a new element; when re-editing they
    * are overwritten with the old element's projected position.
    */
   protected int startX, startY;
   protected ViewPort view;
   protected Vec position; 
   
   protected PGElement labelElement;
   protected boolean sticky = false;
   /**
    * The existing text element being replaced; it is used only when oldText is non-null.
    */
   private PGElement editedElement;
   
   /**
    * Scratch point reused for the projection in commitText.
    */
   Point2 tmpPoint = new Point2();
   
   
   @Override
   public void mouseClicked(MouseEvent event, Vec pos, ViewPort view) {
      switch (state) {
         case 2 :
            // Text elements are looked for first; only if none is hit does the search widen to any
            // element.
            BasePort hit = view.findHit(elementSelector, event.getX(), event.getY());
            if (hit == null) {
               hit = view.findHit(PGElement.class, event.getX(), event.getY(), true);
               
               if (hit != null) {
                  // A non-text element was hit, so this becomes a rename of its name. The break
                  // below skips the text dialog and the position bookkeeping.
                  labelElement = hit.element;
                  if (labelElement != null) {
                     state = 0;
                     if (LOG2.isDebugEnabled()) LOG2.debug("Editing label: "+labelElement.name);
                     editor = InputDialog.open("changeName", labelElement.name, view, event, this, sticky);
                  }
                  break;
               } else {
                  LOG2.debug("creating new Text");
                  state = 1;
                  // Nothing was hit: an empty new Text is created, and the null oldText marks it
                  // as a creation for commitText.
                  oldText = null;
                  text = new Text();
                  element = text.createElements(app)[0];
               }
            } else {
               if (LOG2.isDebugEnabled()) LOG2.debug("Editing old Text: "+oldText);
               state = 1;
               // An existing text is not changed in place: its string is kept as the dialog's
               // start value, and a fresh Text element is built to replace editedElement on
               // commit.
               oldText = ((Text)hit.element.algorithm).getText();
               editedElement = hit.element;
               text = new Text();
               element = text.createElements(app)[0];
            }
            
            editor = InputDialog.open("enterText", oldText, view, event, this, sticky);
            
            // The click pixel and model position are stored for commitText, which places the new
            // element there.
            startX = event.getX();
            startY = event.getY();
            this.view = view;
            this.position = pos;
            
            break;
         // While a dialog is open, a click fills it with the clicked element's name (rename) or
         // its text (text entry).
         case 0 :
            showElementName(event, view);
            break;
         case 1:
            previewText(event, view);
            break;
      }
   }
   
   private void previewText(MouseEvent event, ViewPort view) {
      BasePort hit = view.findHit(PGElement.class, event.getX(), event.getY(), true);

      if (hit != null) {
         PGElement elem = hit.element;
   
         if (elem != null) {
            if (elem instanceof TextElement) {
               // A text element contributes its own content: plain text for a Text algorithm, or
               // the expression for a Calculation.
               if (elem.algorithm instanceof Text)
                  editor.setText(((Text)elem.algorithm).getText());
               else if (elem.algorithm instanceof Calculation)
                  editor.setText(((Calculation)elem.algorithm).getExpression());
            } else {
               // Any other element is inserted as a quoted reference; an element named A yields
               // @$"A".
               editor.setText("@$\""+elem.name+"\"");
            }
         }
      }
   }
   
   private void showElementName(MouseEvent event, ViewPort view) {
      BasePort hit = view.findHit(PGElement.class, event.getX(), event.getY(), true);

      if (hit != null) {
         PGElement elem = hit.element;
   
         if (elem != null) {
            editor.setText(elem.name);
         }
      }
   }
   
   
   
   @Override
   public void onDeactivate() {
      super.onDeactivate();
      // Leaving the mode always returns it to idle, so the next click starts a fresh edit.
      state = 2;
   }
   
   @Override
   public void onFinish() {
      // A dialog exists only in states 0 and 1, so only then is there something to close.
      if (state != 2) {
         editor.close();
      }
   }
   
   public void reset() {
      editor = null;
      state = 2;
   }
   
   /**
    * Applies the dialog's result according to state, then always resets, including after the early
    * break for an illegal character.
    */
   public void commitText(String str) {
      ViewUtil.ensureUpdated();
      switch (state) {
         case 0 :
            if (str != null) {                    
               // A null result or an unchanged name does nothing.
               if (!str.equals(labelElement.name)) {
                  // Names containing a double quote are refused because references to names are
                  // written inside quotes, as in previewText.
                  if (str.indexOf('"') != -1) {
                     MessageBox.show(StatusText.getMessage("illegalCharTitle"), StatusText.getMessage("illegalCharMessage"), null, 0);
                     break;
                  }

                  app.getAssignments();

                  PGElement element = app.elementManager.getByName(str);
                  if (element != null) {
                     // Offers cancel or exchange; 1 selects exchanging the names with the element
                     // that already has the wanted name.
                     int where = MessageBox.showChoice(
                           "alreadyKnownTitle",
                           "alreadyKnownMessage",
                           "cancel",
                           "exchange",
                           1,
                           0);

                     if (where == 1) {
                        // Temporary name: str plus "TMP", extended by "X" until no element has it,
                        // for example "ATMP", then "ATMPX".
                        String tmp = str+"TMP";
                        String old = labelElement.name;

                        while (app.elementManager.getByName(tmp) != null) {
                           tmp = tmp+"X";
                        }                        
                        
                        // swap the names via a temporary name
                        CompoundAction compound = new CompoundAction();
                        // The first rename frees the label's old name, the second gives that name
                        // to the other element, and the third gives str to the label. All three go
                        // into one compound so a single undo reverts the swap.
                        renameElement(tmp, compound, labelElement);
                        renameElement(old, compound, element);
                        renameElement(str, compound, labelElement);
                        
                        app.undoManager.record(compound);
                     }
                  } else {
                     RenameAction action = new RenameAction(app.elementManager, labelElement);
                     app.elementManager.setName(labelElement, str);                    
                     app.undoManager.record(action);
                  }
                  app.refreshDisplay();
               }
            }
            break;
         case 1 :
            ReplaceElementsUndo replace = null;
            // When re-editing, position and start pixels are taken from the old element's text
            // shape, so the replacement appears where the old text was.
            if (oldText != null) {
               position.assign(((TextElement)editedElement).textShape);
               view.project(((TextElement)editedElement).textShape.getPoint(), tmpPoint);
               startX = (int)tmpPoint.x;
               startY = (int)tmpPoint.y;
            }
            
            view.placeAt(startX, startY, ((TextElement)element).textShape);
   
            element.attach(app);
            
            text.setText(str);
            text.update();
            
            // The replacement takes over the old element's name, and the undo record is built from
            // a reference to the old element before it is deleted.
            if (oldText != null) {
               Vector list = new Vector();
               list.add(new ElementRef(editedElement.name, editedElement));
               
               element.name = editedElement.name;

               replace = new ReplaceElementsUndo(app, list);
               app.deleteElement(editedElement);            
            }
   
            TextElement result = (TextElement)app.insertElement(element);
            if (oldText != null) {
               // A re-edited text inherits every attribute of the old one; only new text is placed
               // at the click.
               copyAttributes((TextElement)editedElement, result);
            } else {
               view.placeElement(result, startX, startY, position, app.elementManager);
            }
            
            app.fireUpdate();
   
            // replace is null for new text; the undo manager then commits without a replacement
            // record.
            app.undoManager.recordAction(replace);
            app.undoManager.commit();          
            app.refreshDisplay();
            
            break;
      }
      reset();
   }

   /**
    * Copies position, anchor, offset, angle, the font and style settings, bounds, border, padding
    * and flags field by field. The offset is set from coordinates rather than by sharing the
    * object.
    */
   protected void copyAttributes(TextElement from, TextElement to) {
      to.setPosition(from.getPosition());
      to.anchor = from.anchor;
      to.offset.set(from.offset.getX(), from.offset.getY());
      to.angle = from.angle;
      to.style.setFont(from.style.getFont());
      to.style.setSize(from.style.getSize());
      to.style.setColor(from.style.getColor());
      to.style.setStyle(from.style.getStyle());
      to.style.setAlign(from.style.getAlign());
      to.style.setVAlign(from.style.getVAlign());
      to.style.setBorder(from.style.getBorder());
      to.style.setShade(from.style.getShade());
      to.setBounds(from.getBounds());
      to.setBorder(from.getBorder());
      to.setPadding(from.getPadding());
      to.setFlags(from.getFlags());
   }

   public void cancelEdit(String str) {
      // Discards the input: nothing is changed, and the mode only returns to idle.
      reset();
   }
   
   /**
    * Renames one element, refreshes its algorithm so the change is reflected, and adds the undo
    * action to the compound instead of recording it directly.
    */
   private void renameElement(String str, CompoundAction compound, PGElement el) {
      RenameAction action = new RenameAction(app.elementManager, el);
      app.elementManager.setName(el, str);

      el.algorithm.refresh();
      
      compound.add(action);
   }
   
   public void setSticky(boolean otherSticky) {
      // Passed on to every InputDialog.open call made by this mode.
      this.sticky = otherSticky;
   }
   
   public boolean isSticky() {
      return sticky;
   }
}
