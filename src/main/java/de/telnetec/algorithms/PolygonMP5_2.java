/*
 * Sets five sides with rotation step 2 and inherits all other behaviour from PolygonMP.
 */
package de.telnetec.algorithms;

public class PolygonMP5_2 extends PolygonMP {
		
	@Override
	public int getRotationStep() {
		return 2;
	}	

	@Override
	public int getSides() {
		return 5;
	}
	
}
