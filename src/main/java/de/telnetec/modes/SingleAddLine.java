/*
 * Adds a line by mouse. A press creates a temporary line through a DraggablePoint algorithm at the
 * pointer and shows a PointLabel next to it. Moves update the algorithm offset and reposition the
 * label. A click builds a dependent line from the element manager's scope and inserts and selects
 * it unless its coordinates are degenerate. onLineCreated and onElementAdded are empty hooks for
 * subclasses.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DraggablePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.LineElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ColorInfo;

import java.awt.event.MouseEvent;

public class SingleAddLine extends BaseMode {
    
    protected LineElement element;
    private DraggablePoint algorithm = new DraggablePoint();
    private PointLabel preview = new PointLabel();
    private Vector2 offset = new Vector2();

    Complex complexPoint=new Complex();
    Vec direction =new Vec(0,0,0);
    @Override
    public void onMousePressed(MouseEvent evt, Vec current, ViewPort viewPort) {
        element = (LineElement)algorithm.createElements(app)[0];
        algorithm.setScreen(viewPort);
        algorithm.initialize(app);
        algorithm.setOffset(current);
        app.addElement(element);
        // Elements are recomputed here so element.coords holds the new position before the label
        // is placed.
        app.resetElements();
        
        // Show the preview element next to the new point.
        viewPort.toScreen(element.coords, offset);
        preview.place(offset.getX(), offset.getY(), element.coords);
        onLineCreated(element);
    }
    
    protected void onLineCreated(LineElement l){
    }
    
    @Override
    public void onMouseMoved(MouseEvent evt, Vec current, ViewPort viewPort) {
        // Moves before any press do nothing.
        if (element != null) {
            algorithm.setOffset(current);
            app.resetElements();
            viewPort.toScreen(element.coords, offset);
            preview.place(offset.getX(), offset.getY(), element.coords);
        }
    }
    
    @Override
    public void onMouseClicked(MouseEvent evt, Vec current, ViewPort viewPort) {
        PGElement newElement = null;
        onMouseMoved(evt, current, viewPort);
        app.rebuildElements();
        // The inserted line is a new dependent built from the scope, not the temporary line from
        // the press.
        element = (LineElement)algorithm.createDependent(app.elementManager.getScope());
             
    
            element.appearance = ColorInfo.DEFAULT;
	        // A degenerate line is neither inserted nor selected, but the label is still removed.
	        if (!element.coords.isDegenerate()) {
	            
	            newElement = app.insertElement(element);
	            app.elementManager.clearSelection();
	            // insertElement can return null; then neither the hook nor the selection runs.
	            if (newElement!=null) {
	                onElementAdded(newElement);
	                app.elementManager.select(newElement, true);
	            }
	            app.undoManager.setListener(null);
        }
	        viewPort.removeDrawable(preview);
    }
    
    protected void onElementAdded(PGElement e){
    }
    
}
