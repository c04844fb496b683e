/*
 * Supplies PolygonMP with six sides, rotation step 1 and arcs, plus a lookup pair: sideCountFor
 * snaps a value to a side count from 4 to 15, and coefficientFor returns the constant stored for
 * that count.
 */
package de.telnetec.algorithms;

public class PolygonMP6 extends PolygonMP {
	
	@Override
	public int sideCountFor(double s) {
		// A value counts only when strictly within 0.1 of a whole number from 4 to 15; 2.95
		// returns 0 here because there is no band for 3.
		int sides = 0;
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
		case 4:
			return 1.146215834780591447;
		case 5:
			return 1.514699120032945175;
		case 6:
			return 1.762747174039086045;
		case 7:
			return 1.953235631306078315;
		case 8:
			return 2.109212410130947694;
		case 9:
			return 2.241909560298978070;
		case 10:
			return 2.3577143827177895;
		case 11:
			return 2.460636676482282061;
		case 12:
			return 2.553373736760673986;
		case 13:
			return 2.637834924755662179;
		case 14:
			return 2.715425871949799037;
		case 15:
			return 2.7872140112463795;
		}
		// Any other count, 3 and the 0 from sideCountFor included, gives 0.0.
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
		return 6;
	}
	
}
