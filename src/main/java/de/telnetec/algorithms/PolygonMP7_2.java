/*
 * Configures seven sides, rotation step 2 and arcs, with a lookup pair that knows only 7: values
 * strictly between 6.9 and 7.1 map to 7, all others to 0, and only count 7 has a nonzero
 * coefficient.
 */
package de.telnetec.algorithms;

public class PolygonMP7_2 extends PolygonMP {
	
	@Override
	public int sideCountFor(double s) {
		int sides = 0;
		if (s>6.9 && s<7.1) {
			sides = 7;
		}
		return sides;
	}	
	
	@Override
	public double coefficientFor(int n) {
		switch (n) {
		case 7:
			return 1.090549663507087174;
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
		return 7;
	}
	
}
