package app.ui;

/**
 * Float point with an attached Timestamp transform.
 */
public class Point2
{
    protected float x, y;
    protected Timestamp transform;

    public Point2()
    {
        x = 0f;
        y = 0f;
        transform = Timestamp.identity();
        new Timestamp(transform);
    }

    /**
     * Initialize a point to this coordinates.
     */
    public Point2(float x, float y)
    {
        this.x = x;
        this.y = y;
        transform = Timestamp.identity();
        new Timestamp(transform);
    }

    public Point2(Timestamp transform, float x, float y)
    {
        this.x = x;
        this.y = y;
        this.transform = new Timestamp(transform);
        new Timestamp(this.transform);
    }

    /**
     * Keeps the current transform; only the coordinates change.
     */
    public final void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void setPosition(Timestamp transform, float x, float y)
    {
        this.x = x;
        this.y = y;
        this.transform = new Timestamp(transform);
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
        float dx = this.x - from.getX();
        float dy = this.y - from.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
    
    public final Timestamp getTransform()
    {
        // Returns a new Timestamp built from the stored one, not the stored object.
        return new Timestamp(this.transform);
    }

}
