/*
 * Tests JobExecutor's ordering and its failure handling. Each test makes its own executor and
 * shuts it down at the end. NoteJob records "number@thread" in a shared synchronized list and
 * counts a latch down, so the test thread can wait for a known number of jobs and then check their
 * order and thread.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JobExecutorTest {

  /** a job that notes its number and the thread it ran on */
  private static final class NoteJob extends AbstractJob {
    private final int n;
    private final List<String> log;
    private final CountDownLatch done;

    NoteJob(int n, List<String> log, CountDownLatch done) {
      this.n = n;
      this.log = log;
      this.done = done;
    }

    public void execute() {
      // The entry has the form "n@thread name"; the tests expect the name JobExecutor.
      log.add(n + "@" + Thread.currentThread().getName());
      done.countDown();
    }
  }

  @Test
  public void postedJobsRunInOrderOnTheJobThread() throws InterruptedException {
    JobExecutor executor = new JobExecutor();
    // Synchronized because jobs add entries on the job thread while the test thread reads them.
    List<String> log = Collections.synchronizedList(new ArrayList<String>());
    CountDownLatch done = new CountDownLatch(40);
    for (int i = 0; i < 40; i++) {
      // the four spellings the callers use all post to the same queue
      switch (i % 4) {
        case 0: executor.enqueue(new NoteJob(i, log, done)); break;
        case 1: executor.post(new NoteJob(i, log, done)); break;
        case 2: executor.submit(new NoteJob(i, log, done)); break;
        default: executor.schedule(new NoteJob(i, log, done)); break;
      }
    }
    // await gives up after 10 s and returns false if fewer than 40 jobs counted down.
    assertTrue(done.await(10, TimeUnit.SECONDS));
    for (int i = 0; i < 40; i++) {
      // Entry i must be i@JobExecutor: all 40 jobs ran in the order they were posted, whichever of
      // the four methods posted them.
      assertEquals(i + "@JobExecutor", log.get(i));
    }
    executor.shutdown();
  }

  @Test
  public void aDelayedJobRunsAfterTheJobsPostedBehindIt() throws InterruptedException {
    JobExecutor executor = new JobExecutor();
    List<String> log = Collections.synchronizedList(new ArrayList<String>());
    CountDownLatch done = new CountDownLatch(2);
    // Job 1 is posted first but delayed by 200 ms. Job 2, enqueued after it, therefore runs first,
    // and the log reads [2@JobExecutor, 1@JobExecutor].
    executor.schedule(new NoteJob(1, log, done), 200L);
    executor.enqueue(new NoteJob(2, log, done));
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals("[2@JobExecutor, 1@JobExecutor]", log.toString());
    executor.shutdown();
  }

  @Test(timeout = 30000)
  public void aWaiterIsWokenWhenTheJobItWaitsForFails() throws InterruptedException {
    JobExecutor executor = new JobExecutor();
    Object lock = new Object();
    NotifyingTask task = new NotifyingTask(new AbstractJob() {
      public void execute() {
        throw new IllegalStateException("the job fails");
      }
    }, lock);
    long start = System.currentTimeMillis();
    // Holding lock from before enqueue until wait means a notify on lock can only happen after
    // wait has released the monitor.
    synchronized (lock) {
      executor.enqueue(task);
      lock.wait(10000);
    }
    // wait(10000) also returns on timeout; under 5000 ms elapsed shows the waiter was woken, not
    // timed out.
    assertTrue(System.currentTimeMillis() - start < 5000);
    executor.shutdown();
  }
}
