/*
 * Supplies PolygonMP with eight sides, rotation step 1 and arcs, plus a lookup pair: sideCountFor
 * snaps a value to a side count from 3 to 15, and coefficientFor returns the constant stored for
 * that count.
 */
package de.telnetec.algorithms;

public class PolygonMP8 extends PolygonMP {
	
	@Override
	public int sideCountFor(double s) {
		// Each band is open and 0.2 wide, so 7.95 gives 8 while 7.5 or 16 stay at 0.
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
		if (s>9.9 && s<10.1) {
			sides = 10;
		}
		if (s>10.9 && s<11.1) {
			sides = 11;
		}
		if (s>11.9 && s<12.1) {
			sides = 12;
		}
		if (s>12.9 && s<13.1) {
			sides = 13;
		}
		if (s>13.9 && s<14.1) {
			sides = 14;
		}
		if (s>14.9 && s<15.1) {
			sides = 15;
		}
		return sides;
	}	
	
	@Override
	public double coefficientFor(int n) {
		switch (n) {
		case 3:
			return .860706304163780571;
		case 4:
			return 1.528570919481002237;
		case 5:
			return 1.870527111417503738;
		case 6:
			return 2.109212410130948;
		case 7:
			return 2.295115513179014400;
		case 8:
			return 2.448452447678070696;
		case 9:
			return 2.573800415440292041;
		case 10:
			return 2.694138553389762622;
		case 11:
			return 2.7962487309469974;
		case 12:
			return 2.888384745947185472;
		case 13:
			return 2.966728090297286249;
		case 14:
			return 3.0496210643538917;
		case 15:
			return 3.1154962895750042;
		}
		// Counts outside 3 to 15, the 0 from sideCountFor among them, give 0.0.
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
		return 8;
	}
	
}
