package app.ui;

/**
 * A time value in seconds and microseconds, with a static start mark
 * for measuring elapsed time.
 */
public final class Timestamp {
  private long seconds = 0;
  private long micros = 0;
  /**
   * A single start mark shared by all callers; markStart overwrites it.
   */
  private static long startSeconds = 0;
  private static long startMicros = 0;

  public Timestamp() {
    seconds = 0;
    micros = 0;
  }

  private Timestamp(long s, long m) {
    seconds = s;
    micros = m;
  }

  public Timestamp(Timestamp t) {
    seconds = t.seconds;
    micros = t.micros;
  }

  /**
   * Borrows a second when the micros go negative: 5.2 s minus 3.9 s gives micros of -700000, which
   * becomes 1 s and 300000.
   */
  public final Timestamp minus(Timestamp t) {
    long outSeconds = seconds - t.seconds;
    long outMicros = micros - t.micros;
    if (outMicros < 0) {
      outMicros += 1000000L;
      outSeconds -= 1;
    }
    return new Timestamp(outSeconds, outMicros);
  }

  public final void reset() {
    seconds = 0;
    micros = 0;
  }

  public final long toMillis() {
    // 2 s and 500000 µs gives 2500 ms.
    return seconds * 1000L + micros / 1000L;
  }

  /**
   * Mark the current time as the start of a timing segment.
   */
  public static void markStart() {
    Timestamp now = now();
    startSeconds = now.seconds;
    startMicros = now.micros;
  }

  /**
   * Get the distance between the start mark and now.
   */
  public static Timestamp elapsedSinceMark() {
    return now().minus(new Timestamp(startSeconds, startMicros));
  }

  public static Timestamp now() {
    // Based on nanoTime, so only differences between marks have meaning.
    long nanos = System.nanoTime();
    long micros = nanos / 1000L;
    long seconds = micros / 1000000L;
    long usRemainder = micros % 1000000L;
    return new Timestamp(seconds, usRemainder);
  }

  /**
   * The time of a point made without one: now.
   */
  public static Timestamp identity() {
    return now();
  }

  public final Timestamp subtract(Timestamp t) {
    return minus(t);
  }

  public final long getTotalMilliseconds() {
    return toMillis();
  }
}
