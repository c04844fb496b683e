/*
 * Drags a point whose behavior is a Mass. Each drag step moves the point, recomputes the behavior
 * and refreshes animations, then reports the mass's x and negated y in the owner's shared output
 * vector. beginDrag saves the position and endDrag restores it and recomputes, so a finished drag
 * leaves the point where it started. getHit passes the mouse position, with y negated, to the
 * active locus tracker, and returns the formula's result only when it is a valid list of kind 14.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DragHandler;

final class MassDragHandler implements DragHandler {
    private MathValue element;
    private Dispatcher port;
    private DragOwner owner;
    
    MassDragHandler(DragOwner r, MathValue el, Dispatcher port){
	owner = r;
        element = el;
        this.port = port;
    }
    
    @Override
    public final Vector2 computeDragPosition(Vec f){
	((PointElement)element).position.assign(f);
	((PGElement)element).getBehavior().recompute();
	port.animationManager.refresh();
	
        // Both casts require the element's behavior to be a Mass.
        owner.output.x = ((Mass)((PGElement)element).getBehavior()).x;
        owner.output.y = -((Mass)((PGElement)element).getBehavior()).y;
        return owner.output;
    }
    
    @Override
    public final void beginDrag(){
       owner.savedPosition.assign(((PointElement)element).position);
    }

    @Override
    public final void endDrag(){
       ((PointElement)element).position.assign(owner.savedPosition);
       ((PGElement)element).getBehavior().recompute();
       port.animationManager.refresh();
    }
    
    @Override
    public final FormulaList getHit(Vec m){
    

	if(!owner.formula.isNull()) {
	    SelectionTracker h = owner.host.getContext().activeLocus.tracker;

	    h.track((MathValue)FormulaList.create(m.xRe, -m.yRe));
	    MathValue p;
	    if((p = owner.formula.evaluate()).getKind() == 14 && ((FormulaList)p).isValid()) {
		return (FormulaList)p;
	    }
	}
	return null;
    }
}
