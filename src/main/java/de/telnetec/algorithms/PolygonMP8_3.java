/*
 * Sets eight sides with rotation step 3 and inherits all other behaviour from PolygonMP.
 */
package de.telnetec.algorithms;

public class PolygonMP8_3 extends PolygonMP {
		
	@Override
	public int getRotationStep() {
		return 3;
	}	

	@Override
	public int getSides() {
		return 8;
	}
}
