package app.ui;

import java.util.Vector;

/**
 * A tracked touch point of a TUIO session (an object or a finger): its session id, its path
 * (trail, one Point2 per position with its time), its velocity and acceleration and its motion
 * state: 0 while it is new, 1 accelerating, 2 slowing down, 3 moving steadily or still, 4 once
 * it is gone (markRemoved); Rotation2 adds 5, turning.
 */
public abstract class MovingObject extends Point2
{
	protected long sessionId;
	protected Timestamp currentTime;
	protected float velocityX;
	protected float velocityY;
	protected float speed;
	protected float acceleration;
	protected int motionState;
	protected Vector trail = new Vector();

	public MovingObject(Timestamp time, long sessionId, float x, float y) {
		super(time, x, y);
		this.sessionId = sessionId;
		currentTime = new Timestamp(time);
		trail.addElement(new Point2(currentTime, x, y));
	}

	public MovingObject(long sessionId, float x, float y) {
		super(x, y);
		this.sessionId = sessionId;
		currentTime = new Timestamp(timestamp);
		trail.addElement(new Point2(currentTime, x, y));
	}

	/**
	 * Moves to a new position at the given time; velocity and acceleration follow from the last
	 * position of the trail.
	 */
	public final void update(Timestamp time, float x, float y) {
		Point2 last = (Point2) trail.lastElement();
		float seconds = time.minus(last.getTimestamp()).toMillis() / 1000f;
		float dx = x - this.x;
		float dy = y - this.y;
		float oldSpeed = speed;
		if (seconds != 0f) {
			velocityX = dx / seconds;
			velocityY = dy / seconds;
			speed = (float) Math.sqrt(dx * dx + dy * dy) / seconds;
			acceleration = (speed - oldSpeed) / seconds;
		}
		moveTo(time, x, y);
	}

	/**
	 * Moves to a new position with the velocity and acceleration the sender measured.
	 */
	public final void update(float x, float y, float velocityX, float velocityY, float acceleration) {
		setMotion(velocityX, velocityY, acceleration);
		moveTo(currentTime, x, y);
	}

	public final void update(Timestamp time, float x, float y, float velocityX, float velocityY,
			float acceleration) {
		setMotion(velocityX, velocityY, acceleration);
		moveTo(time, x, y);
	}

	public final void updateCursor(float x, float y, float velocityX, float velocityY, float acceleration) {
		update(x, y, velocityX, velocityY, acceleration);
	}

	public final void updateFull(Timestamp time, float x, float y, float velocityX, float velocityY,
			float acceleration) {
		update(time, x, y, velocityX, velocityY, acceleration);
	}

	public final void advance(Timestamp time, float x, float y) {
		update(time, x, y);
	}

	private void setMotion(float velocityX, float velocityY, float acceleration) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		this.acceleration = acceleration;
	}

	private void moveTo(Timestamp time, float x, float y) {
		currentTime = new Timestamp(time);
		setPosition(currentTime, x, y);
		trail.addElement(new Point2(currentTime, x, y));
		motionState = acceleration > 0 ? 1 : acceleration < 0 ? 2 : 3;
	}

	/**
	 * Marks the point as gone at the given time.
	 */
	public final void markRemoved(Timestamp time) {
		currentTime = new Timestamp(time);
		motionState = 4;
	}

	/**
	 * @return the session id, the key of the point within its session
	 */
	public final long getSessionId() {
		return sessionId;
	}

	public final int getMotionState() {
		return motionState;
	}

	public final int getState() {
		return motionState;
	}

	public final float getVelocityX() {
		return velocityX;
	}

	public final float getVelocityY() {
		return velocityY;
	}

	public final float getAcceleration() {
		return acceleration;
	}
}
