/*
 * Moving object that also tracks an angle, angular velocity and angular acceleration, plus a class
 * id. updateFull and updateRotation take every value from the caller. advance derives the angular
 * velocity and acceleration from the change in angle since the previous trail point. All three
 * switch motionState to 5 when the angular acceleration is nonzero, unless the state is 3.
 */
package app.ui;

public final class Rotation2 extends MovingObject {
  private int classId;
  protected float angle;
  protected float angularVelocity;
  protected float angularAcceleration;

  public Rotation2 (Timestamp timestamp, long touchIdentifier, int classId, float x, float y, float angle) {
    super(timestamp, touchIdentifier, x, y);
    this.classId = classId;
    this.angle = angle;
    angularVelocity = 0;
    angularAcceleration = 0;
  }

  /**
   * The angle is not set here, so it starts at 0.
   */
  public Rotation2 (long touchIdentifier, int classId, float x, float y) {
    super(touchIdentifier, x, y);
    this.classId = classId;
    angularVelocity = 0;
    angularAcceleration = 0;
  }

  public final void updateFull (Timestamp timestamp, float x, float y,
      float angle, float velocityX, float velocityY,
      float angularVelocity, float acceleration,
      float angularAcceleration) {
    super.update(timestamp, x, y, velocityX, velocityY, acceleration);
    this.angle = angle;
    this.angularVelocity = angularVelocity;
    this.angularAcceleration = angularAcceleration;
    if (angularAcceleration != 0 && motionState != 3)
      motionState = 5;
  }

  public final void updateRotation (float x, float y, float angle,
      float velocityX, float velocityY,
      float angularVelocity, float acceleration,
      float angularAcceleration) {
    super.update(x, y, velocityX, velocityY, acceleration);
    this.angle = angle;
    this.angularVelocity = angularVelocity;
    this.angularAcceleration = angularAcceleration;
    if (angularAcceleration != 0
        && motionState != 3)
      motionState = 5;
  }

  public final void advance (Timestamp timestamp, float x, float y, float angle) {
    // The last trail point is captured before super.update runs, so dt is measured from the state
    // before this call.
    Point2 prev = (Point2) trail.lastElement();
    super.update(timestamp, x, y);
    Timestamp dt = currentTime.subtract(prev.getTimestamp());
    float dt_seconds = dt.toMillis() / (float) 1000;

    float old_angle = this.angle;
    float old_angular_velocity = angularVelocity;

    this.angle = angle;

    float angle_change = this.angle - old_angle;
    // Converts radians to turns. A change beyond three quarters of a turn either way is taken as
    // wrapping past the 0/2π boundary.
    angle_change /= (float) (2 * Math.PI);
    // Example: old angle 0.1 and new angle 6.2 radians give 6.1 / 2π ≈ 0.971 turns. That becomes
    // -0.029, a small backward turn, not almost a full forward one.
    if (angle_change > 0.75f) {
      angle_change -= 1.0f;
    } else if (angle_change < -0.75f) {
      angle_change += 1.0f;
    }

    // Velocity is in turns per second. A zero dt keeps the previous velocity and acceleration.
    if (dt_seconds != 0f) {
      // Continuing the example with a 40 ms step, dt_seconds is 0.04 and the angular velocity is
      // about -0.73.
      angularVelocity = angle_change / dt_seconds;
      // The acceleration compares against the velocity from before this call, so a first step from
      // rest reports the full velocity divided by dt.
      angularAcceleration = (angularVelocity - old_angular_velocity) / dt_seconds;
    }

    if (angularAcceleration != 0 && motionState != 3)
      motionState = 5;
  }

  public final int getClassId () {
    return classId;
  }

  public final float getAngle () {
    return angle;
  }

  public final float getAngularVelocity () {
    return angularVelocity;
  }

  public final float getAngularAcceleration () {
    return angularAcceleration;
  }
}
