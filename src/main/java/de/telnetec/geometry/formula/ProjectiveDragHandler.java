/*
 * Maps drag positions through the host context's projection. The homogeneous point is
 * dehomogenized by its real z, projected from the source frame to the target frame with the
 * owner's mapping, and returned with y negated in the owner's shared output. Begin and end of a
 * drag do nothing, and getHit works as in MassDragHandler.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.DragHandler;

final class ProjectiveDragHandler implements DragHandler {
    private ProjectiveDragOwner owner;

    ProjectiveDragHandler(ProjectiveDragOwner r){
	owner = r;
    }
    
    @Override
    public final Vector2 computeDragPosition(Vec p){
	// Only the real parts are read; a zero zRe gives infinite or NaN input coordinates.
	owner.input.x = p.xRe / p.zRe;
	owner.input.y = p.yRe / p.zRe;

	owner.host.getContext().projection.project(owner.sourceFrame, owner.targetFrame, owner.mapping, owner.input, owner.output);
	owner.output.y = -owner.output.y;
        return owner.output;
    }

    @Override
    public final void beginDrag(){
    }

    @Override
    public final void endDrag(){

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
