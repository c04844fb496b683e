/*
 * Supplies PolygonMP with five sides, rotation step 1 and arcs, plus a lookup pair: sideCountFor
 * snaps a value to a side count from 3 to 15, and coefficientFor returns the constant stored for
 * that count.
 */
package de.telnetec.algorithms;

public class PolygonMP5 extends PolygonMP {
	
	@Override
	public int sideCountFor(double s) {
		// Each band is an open interval 0.2 wide around one whole number, so at most one test
		// matches; 4.95 gives 5, while 4.5, 2.9 or 15.2 leave 0.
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
			return .652358139784368509;
		case 4:
			return .842482081462008059;
		case 5:
			return 1.253739325812357496;
		case 6:
			return 1.514699120032945675;
		case 7:
			return 1.7111857920596594;
		case 8:
			return 1.870527111417504;
		case 9:
			return 2.005329412773356;
		case 10:
			return 2.122550123810065217;
		case 11:
			return 2.226475304177540078;
		case 12:
			return 2.319951040117419123;
		case 13:
			return 2.404973257336883666;
		case 14:
			return 2.483001012399851100;
		case 15:
			return 2.555136289981748967;
		}
		// Counts outside 3 to 15, including the 0 that sideCountFor returns for an unmatched
		// value, yield 0.0.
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
		return 5;
	}
	
}
