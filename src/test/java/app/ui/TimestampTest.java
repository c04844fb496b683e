/*
 * Checks that Timestamp.elapsedSinceMark reports at least the 30 ms slept after markStart, and
 * less than 5 s.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimestampTest {

  @Test
  public void elapsedSinceMarkCountsTheTimeSinceTheMark() throws InterruptedException {
    Timestamp.markStart();
    Thread.sleep(30);
    long ms = Timestamp.elapsedSinceMark().toMillis();
    assertTrue("elapsed " + ms, ms >= 30 && ms < 5000);
  }
}
