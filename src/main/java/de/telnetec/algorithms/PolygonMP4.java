/*
 * Fixes PolygonMP to 4 sides with step 1 and arcs. sidesForAngle maps a value within 0.1 of a
 * listed whole number to that number, and angleForSides returns a tabulated constant for each
 * listed count.
 */
package de.telnetec.algorithms;

public class PolygonMP4 extends PolygonMP {

    @Override
    public int sidesForAngle(double ang){
	// Example: 2.95 gives 3, while 4.0 gives 0 because 4 is not listed.
	int sides = 0;
	if(ang>2.9 && ang<3.1) sides = 3;
	if(ang>4.9 && ang<5.1) sides = 5;
	if(ang>5.9 && ang<6.1) sides = 6;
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
	// Counts other than 3 and 5 to 15 return 0.
	switch(nSides){
	case 3: return(0.9553166181245097);
	case 5: return(0.8424820814620084);
	case 6: return(1.1462158347805893);
	case 7: return(1.36005184973957);
	case 8: return(1.528570919481002);
	case 9: return(1.66893379511936);
	case 10:return(1.7898204100717234);
	case 11:return(1.8963075391511808);
	case 12:return(1.9916523910494306);
	case 13:return(2.0780842706552805);
	case 14:return(2.157203706254229);
	case 15:return(2.2302029424582743);
	default: return 0;
	}

    }

    @Override
    public boolean usesArcs(){
	return true;
    }

    /**
     * This override means createElements builds 7 outputs and setElements uses the angle value
     * π/2.
     */
    @Override
    public int getSides(){
	return 4;
    }

    @Override
    public int getRotationStep(){
	return 1;
    }

}
