/*
 * Holds a float point along with a transform and a second transform, which starts as a copy of the
 * first. Constructors store copies of the given transform rather than the caller's object.
 * distanceTo gives the Euclidean distance in stored coordinates.
 */
package app.replay;

public class MovablePoint {
    protected float x;
    protected float y;
    protected Transform transform;
    protected Transform inverseTransform;
    
    
    public MovablePoint() {
        this.x = 0;
        this.y = 0;
        this.transform = Transform.identity();
        this.inverseTransform = new Transform(transform);
    }
    
    public MovablePoint(float x, float y) {
        this.x = x;
        this.y = y;
        this.transform = Transform.identity();
        this.inverseTransform = new Transform(transform);
    }
    
    public MovablePoint(Transform p, float x, float y) {
        this.x = x;
        this.y = y;
        this.transform = new Transform(p);
        this.inverseTransform = new Transform(transform);
    }
    
    /**
     * Leaves both transforms unchanged.
     */
    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Replaces only transform; inverseTransform keeps the value it had at construction.
     */
    public void moveTo(Transform p, float x, float y) {
        this.x = x;
        this.y = y;
        this.transform = new Transform(p);
    }
    
    public float getX() {
        return x;
    }
    
    public float getY() {
        return y;
    }
    
    public float distanceTo(float x, float y) {
        float dX = this.x - x;
        float dY = this.y - y;
        // For example, the point (3,4) measured from (0,0) gives 5.
        return (float)Math.sqrt(dX*dX + dY*dY);
    }
    
    public float distanceTo(MovablePoint p) {
        return distanceTo(p.getX(), p.getY());
    }
    
    /**
     * Returns a new Transform built from the field, not the field itself.
     */
    public Transform copyTransform() {
        return new Transform(this.transform);
    }
}
