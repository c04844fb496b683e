package app.ui;

/**
 * A pool of Task objects. If there are not enough tasks to satisfy a demand, a
 * new one is created by calling JobFactory.create(). This pool is thread
 * safe.
 */
public final class TaskPool {
  private static final SharedErrorLog LOG = SharedErrorLog.getInstance();

  private Task head;
  private Task tail;

  private int count;
  private int borrowed;
  private JobFactory factory;
  private int maxSize;
  
  /**
   * Creates a pool with 5 initial tasks and max size 50. 
   */
  public TaskPool(JobFactory factory) {
    this(factory, 5, 50);
  }

  /**
   * Creates and fills the pool of jobs.
   */
  public TaskPool(JobFactory factory, int initialSize, int maxSize) {
    this.factory = factory;
    this.maxSize = maxSize;
    for (int i = 0; i < initialSize; i++) {
      release(factory.create());
    }
    borrowed = 0;
  }

  /**
   * Returns a job to the pool; it is dropped if the pool is full.
   */
  public final synchronized void release(Task job) {
    // borrowed counts acquire calls minus release calls. The initial fill in the constructor
    // drives it negative, which is why the constructor resets it to 0 afterwards.
    borrowed--;
    // Once the pool holds maxSize tasks, a released job is not kept but still counts as returned.
    if (count >= maxSize) {
      return;
    }
    job.next = null;
    if (head == null) {
      head = job;
      tail = head;
    } else {
      tail.next = job;
      tail = job;
    }
    count++;
  }

  /**
   * Takes a job from the pool, creating a new one if the pool is empty. 
   */
  public final synchronized Task acquire() {
    // An empty pool falls back to factory.create, so acquire returns null only if the factory
    // does.
    borrowed++;
    if (head != null) {
      Task job = head;
      head = head.next;
      count--;
      return job;
    }
    
    return factory.create();
  }
  
  public final synchronized int getBorrowed()
  {
      return borrowed;
  }
}
