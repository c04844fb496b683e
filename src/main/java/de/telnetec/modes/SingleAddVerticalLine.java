/*
 * A CreateElementMode whose createElement sets the algorithm's offset to the vertical direction.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddVerticalLine extends CreateElementMode{
    @Override
    protected void createElement(){
        algorithm.setOffset(Vec.VERTICAL);
    }
}
