package app.ui;

/**
 * Moving object with an integer size fixed at construction; both constructors pass motion through.
 */
public final class SizedElement extends MovingObject
	{
	private int size;
	
	public SizedElement(Timestamp front, long rear, int size,
			float velx, float vely)
		{
		super(front, rear, velx, vely);
		this.size = size;
		}
	
	public SizedElement(long tm, int size, float velx, float vely)
		{
		super(tm, velx, vely);
		this.size = size;
		}
	
	public final int getSize()
		{ return this.size; }	
	
	/** the cursor id (the slot number that TuioClient assigns as the size) */
	public final int getId()
		{ return getSize(); }
}
