/*
 * Holds a stroke's bounding box, whose package-private fields AreaStroke widens point by point;
 * width, height and area are derived from the current bounds.
 */
package app.ui;

public final class AreaStats
{
    /**
     * The bounds start inverted, so the first point added sets both the minimum and the maximum on
     * each axis.
     */
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;

    public AreaStats(AreaStroke areaStroke) {}
        
    public final int getMinX() { return minX; }
    public final int getMinY() { return minY; }
    
    public final int getArea() { return (maxX - minX)*(maxY - minY); }
    
    public final int getWidth() { return maxX - minX; }
    public final int getHeight() { return maxY - minY; }
}
