package app.ui;

/**
 * Moving object with an integer slot fixed at construction; both constructors pass motion through.
 */
public final class SizedElement extends MovingObject
	{
	private int slot;
	
	public SizedElement(Timestamp time, long sessionId, int slot,
			float x, float y)
		{
		super(time, sessionId, x, y);
		this.slot = slot;
		}
	
	public SizedElement(long sessionId, int slot, float x, float y)
		{
		super(sessionId, x, y);
		this.slot = slot;
		}
	
	public final int getSlot()
		{ return this.slot; }	
	
	/** the cursor id (the slot number that TuioClient assigns) */
	public final int getId()
		{ return getSlot(); }
}
