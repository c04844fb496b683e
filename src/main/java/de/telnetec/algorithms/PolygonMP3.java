/*
 * Fixes PolygonMP to 3 sides with step 1 and arcs. sidesForAngle maps a value within 0.1 of a
 * listed whole number to that number, and angleForSides returns a tabulated constant for each
 * listed count.
 */
package de.telnetec.algorithms;

public class PolygonMP3 extends PolygonMP {

    @Override
    public int sidesForAngle(double ang){
	// Example: 4.05 gives 4, while 6.0 gives 0 because 6 is not listed.
	int sides = 0;
	if(ang>3.9 && ang<4.1) sides = 4;
	if(ang>4.9 && ang<5.1) sides = 5;
	if(ang>6.9 && ang<7.1) sides = 7;
	if(ang>7.9 && ang<8.1) sides = 8;
	if(ang>8.9 && ang<9.1) sides = 9;
	if(ang>9.9 && ang<10.1) sides = 10;
	if(ang>10.9 && ang<11.1) sides = 11;
	if(ang>11.9 && ang<12.1) sides = 12;
	if(ang>12.9 && ang<13.1) sides = 13;
	if(ang>13.9 && ang<14.1) sides = 14;
	if(ang>14.9 && ang<15.1) sides = 15;
	return sides;
    }

    @Override
    public double angleForSides(int nSides){
	// Counts other than 4, 5 and 7 to 15 return 0.
	switch(nSides){
	case 4: return(0.9553166181245095);
	case 5: return(0.6523581397843675);
	case 7: return(0.6206717375563855);
	case 8: return(0.8607063041637805);
	case 9: return(1.035886138342373);
	case 10:return(1.1773320270779075);
	case 11:return(1.2972637738509862);
	case 12:return(1.4019943234053274);
	case 13:return(1.4952878076673366);
	case 14:return(1.5796004067035159);
	case 15:return(1.6566381754031856);
	default: return 0;
	}

    }

    @Override
    public boolean usesArcs(){
	return true;
    }

    /**
     * This override means createElements builds 5 outputs and setElements uses the angle value
     * 2π/3.
     */
    @Override
    public int getSides(){
	return 3;
    }

    @Override
    public int getRotationStep(){
	return 1;
    }

}
