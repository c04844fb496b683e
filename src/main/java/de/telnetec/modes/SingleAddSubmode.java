/*
 * Places one point within a group of concurrent submodes that share the submodes list; each
 * submode registers itself on construction and removes itself on release. A press creates a
 * temporary point through an ElementPicker, shows a MeasureLabel, and pairs with another
 * unpartnered submode in the list. The pair shares one connector, a Segment if their screen
 * positions are closer than 150 pixels and a Join otherwise, and the connector's elements are
 * added to the view. A release replaces the temporary point with either an element the picker
 * hands back or a newly inserted dependent point, then rewires the connector to it.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.ElementPicker;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ColorInfo;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

public class SingleAddSubmode implements ModeInputHandler {

    protected PointElement element;
    
    private ElementPicker algorithm = new ElementPicker();
    private MeasureLabel preview = new MeasureLabel();
    private Vector2 offset = new Vector2();
    private Dispatcher view;
    private ElementListener callback;
    private ArrayList submodes;
    
    public SingleAddSubmode(Dispatcher view, ElementListener callback, ArrayList submodes) {
        this.view = view;
        this.callback = callback;
        this.submodes = submodes;
        // Registering here is what makes this submode visible to others for pairing.
        submodes.add(this);
    }
    
    /**
     * Shared with the partner; each side clears its own reference on release.
     */
    private Algorithm connector = null;
    private SingleAddSubmode partner;

    public void mousePressed(Vec current, ViewPort viewPort, Point offset) {
        viewPort.addDrawable(preview);
        
        // Create the new point and its algorithm.
        element = (PointElement)algorithm.createElements(view)[0];
        algorithm.setScreen(viewPort);
        algorithm.initialize(view);
        algorithm.setOffset(current);
        view.addElement(element);
        view.resetElements();
        
        // Show the preview element next to the new point.
        viewPort.toScreen(element.coords, this.offset);
        preview.setPosition(this.offset.getX(), this.offset.getY(), element.coords);
        
        if (callback!=null)
            callback.pointSelected(element);
        
        for (Iterator iter = submodes.iterator(); iter.hasNext();) {
            SingleAddSubmode m = (SingleAddSubmode) iter.next();
            // The loop does not stop at a match, so the last other unpartnered submode in the list
            // wins.
            if (m.partner==null && m!=this) {
                partner = m;
            }
        }
        
        if (partner!=null) {
            partner.partner = this;
            
            // points closer than 150 pixels are joined by a segment
            if (this.offset.distanceSquared(partner.offset)<150*150) {
                connector = new Segment();
            } else {
                connector = new Join();            
            }
            partner.connector = connector;
            
            // The partner's point comes first and this point second; the release code relies on
            // these two slots.
            connector.setElements(new PGElement[] {partner.element, element});
            
            PGElement[] elements = connector.createElements(view);
            for (int i=0; i<elements.length; i++) {
                PGElement elm = elements[i];
                
                // Each created element is reported to the callback with its position in the
                // created array.
                view.addElement(elm);
                if (callback!=null)
                    callback.elementStepped(elm, i);
            }
            
        }
        
        view.refreshDisplay();
    }
    
    public void mouseDragged(Vec current, ViewPort viewPort, Point offset) {
        if (element != null) {
            algorithm.setOffset(current);
            view.resetElements();
            
            // Show the preview element next to the new point.
            viewPort.toScreen(element.coords, this.offset);
            preview.setPosition(this.offset.getX(), this.offset.getY(), element.coords);
        }
        view.refreshDisplay();
    }
    
    public void mouseReleased(Vec current, ViewPort viewPort, Point offset2) {
        PGElement added = null;
        // The release position is applied first, so the final point is computed from it.
        mouseDragged(current, viewPort, offset2);
        
        // The temporary point is removed before the picker decides which element replaces it.
        view.removeElement(element);
        PointElement old = element;
        
        if (algorithm.computeCoordinates()) {
            // The algorithm hands back the element to continue with.
            element = algorithm.startDragging();
        } else {
            // Build a dependent element from the current selection and
            // insert it into the construction.
            element = (PointElement)algorithm.createDependent(view.elementManager.getScope());
            
            element.appearance = ColorInfo.DEFAULT;
            added = view.insertElement(element);
        }

        if (connector!=null) {
            PGElement[] output = connector.getOutput();
            PGElement[] input = connector.getInput();
            // Fills whichever of the two slots held the preview point with the inserted point, or
            // with the existing point the algorithm handed back when nothing was inserted.
            output[output[0]==old?0:1] = added!=null?added:element;
            connector.setElements(output);
            // Only the submode released second finds its partner's connector cleared, so the view
            // swap of old for new connector elements runs once per pair, after both points are
            // final.
            if (partner.connector==null) {
                // swap the connector's previous elements for its current ones
                for (int i = 0; i < input.length; i++) {
                    view.removeElement(input[i]);  
                }
                
                // The input is read again because setElements changed it.
                input = connector.getInput();
                for (int i = 0; i < input.length; i++) {
                    view.insertElement(input[i]);
                }
            }
            connector = null;
        }
        
        if (added!=null) {
            if (callback!=null)
                callback.elementSelected(added);
            
            // The undo listener is cleared only when a point was actually inserted.
            view.undoManager.setListener(null);
        }
            
        viewPort.removeDrawable(preview);
        
        // Leaving the list means later presses can no longer pair with this submode.
        submodes.remove(this);
        view.refreshDisplay();
    }
    
    /* (non-Javadoc)
     * @see de.telnetec.modes.ModeInputHandler#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        
    }
    
    /* (non-Javadoc)
     * @see de.telnetec.modes.ModeInputHandler#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
        
    }
    
    /* (non-Javadoc)
     * @see de.telnetec.modes.ModeInputHandler#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
        
    }
}
