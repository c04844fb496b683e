/*
 * Configures eight sides, rotation step 2 and arcs, with a lookup pair that knows only 8: values
 * strictly between 7.9 and 8.1 map to 8, all others to 0, and only count 8 has a nonzero
 * coefficient.
 */
package de.telnetec.algorithms;

public class PolygonMP8_2 extends PolygonMP {
	
	@Override
	public int sideCountFor(double s) {
		int sides = 0;
		if (s>7.9 && s<8.1) {
			sides = 8;
		}
		return sides;
	}	
	
	@Override
	public double coefficientFor(int n) {
		switch (n) {
		case 8:
			return 1.528570919481001792;
		}
		return 0.0;					
	}
	
	
	@Override
	public int getRotationStep() {
		return 2;
	}	

	@Override
	public boolean usesArcs() {
		return true;
	}

	@Override
	public int getSides() {
		return 8;
	}
	
}
