/*
 * A float coordinate pair with a Timestamp attached. The constructor and setPosition overload that
 * take a timestamp store a new Timestamp built from the argument. getTimestamp likewise returns a
 * newly constructed Timestamp rather than the field itself.
 */
package app.ui;

/**
 * Float point with an attached Timestamp.
 */
public class Point2
{
    protected float x, y;
    protected Timestamp timestamp;

    public Point2()
    {
        x = 0f;
        y = 0f;
        // Without a timestamp argument, the point takes Timestamp.identity().
        timestamp = Timestamp.identity();
        new Timestamp(timestamp);
    }

    /**
     * Initialize a point to this coordinates.
     */
    public Point2(float x, float y)
    {
        this.x = x;
        this.y = y;
        timestamp = Timestamp.identity();
        new Timestamp(timestamp);
    }

    public Point2(Timestamp timestamp, float x, float y)
    {
        this.x = x;
        this.y = y;
        this.timestamp = new Timestamp(timestamp);
        new Timestamp(this.timestamp);
    }

    /**
     * Keeps the current timestamp; only the coordinates change.
     */
    public final void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Unlike the coordinate-only overload, this one is not final, so subclasses may override it.
     */
    public void setPosition(Timestamp timestamp, float x, float y)
    {
        this.x = x;
        this.y = y;
        this.timestamp = new Timestamp(timestamp);
    }

    public final float getX()
    {
        return x;
    }

    public final float getY()
    {
        return y;
    }

    /**
     * Returns the distance (vector length) from another point.
     */
    public final float distanceTo(Point2 from)
    {
        // Plain Euclidean distance; (0,0) and (3,4) are 5 apart.
        float dx = this.x - from.getX();
        float dy = this.y - from.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
    
    public final Timestamp getTimestamp()
    {
        return new Timestamp(this.timestamp);
    }

}
