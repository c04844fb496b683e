/*
 * Mutable integer coordinate that CenterStroke overwrites with a stroke's running centre.
 */
package app.ui;

public final class CenterPoint
{        
    public int x, y;

    public CenterPoint(CenterStroke centerStroke) {}
}
