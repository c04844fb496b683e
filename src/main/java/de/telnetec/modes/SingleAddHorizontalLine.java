/*
 * A CreateElementMode whose createElement sets the algorithm's offset to the horizontal direction.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddHorizontalLine extends  CreateElementMode{
    @Override
    protected void createElement(){
        algorithm.setOffset(Vec.HORIZONTAL);
    }
    
    
}
