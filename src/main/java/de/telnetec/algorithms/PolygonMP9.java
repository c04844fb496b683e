/*
 * Supplies PolygonMP with nine sides, rotation step 1 and arcs, plus a lookup pair limited to side
 * counts 3 to 9.
 */
package de.telnetec.algorithms;

public class PolygonMP9 extends PolygonMP {
	
	@Override
	public int sideCountFor(double s) {
		// The bands stop at 9, so 9.5 or 12 map to 0 here, unlike the classes with bands up to 15.
		int sides = 0;
		if (s>2.9 && s<3.1) {
			sides = 3;
		}
		if (s>3.9 && s<4.1) {
			sides = 4;
		}
		if (s>4.9 && s<5.1) {
			sides = 5;
		}
		if (s>5.9 && s<6.1) {
			sides = 6;
		}
		if (s>6.9 && s<7.1) {
			sides = 7;
		}
		if (s>7.9 && s<8.1) {
			sides = 8;
		}
		if (s>8.9 && s<9.1) {
			sides = 9;
		}
		return sides;
	}	
	
	@Override
	public double coefficientFor(int n) {
		switch (n) {
		case 3:
			return 1.035886138342372577;
		case 4:
			return 1.668933795119359991;
		case 5:
			return 2.005329412773355995;
		case 6:
			return 2.241909560298974470;
		case 7:
			return 2.4267537602006235;
		case 8:
			return 2.573800415440292041;
		case 9:
			return 2.710097037593742381;
		}
		// Counts outside 3 to 9 give 0.0.
		return 0.0;					
	}
	
	
	@Override
	public int getRotationStep() {
		return 1;
	}	

	@Override
	public boolean usesArcs() {
		return true;
	}

	@Override
	public int getSides() {
		return 9;
	}
	
}
