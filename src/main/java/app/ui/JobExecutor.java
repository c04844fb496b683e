package app.ui;

import de.telnetec.geometry.Construction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The job thread. All jobs that change a construction are posted here and run one after the
 * other, in the order they were posted, on the thread named "JobExecutor"
 * (LayoutHelper.assertJobThread checks that name). A job is a Task (execute, then finish) or a
 * Runnable. Display updates of a Dispatcher (its construction is redrawn where needed), a
 * ViewPort (it is painted anew by its dispatcher) or a Construction (it is recalculated) are jobs
 * too; an update already waiting behind every waiting job is not queued twice. A view registers
 * when it needs a new picture and unregisters when it goes away; its waiting updates are dropped then.
 */
public final class JobExecutor extends Thread
{
	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	/** the jobs due now, in posting order */
	private final LinkedList queue = new LinkedList();

	/** the delayed jobs, by due time; equal times keep their posting order */
	private final LinkedList delayed = new LinkedList();

	private boolean running = true;

	public JobExecutor() {
		super("JobExecutor");
		setDaemon(true);
		start();
	}

	// ------------------------------------------------------------------ posting

	public void enqueue(Object job) {
		add(job, 0);
	}

	public void post(Object job) {
		add(job, 0);
	}

	public void submit(Object job) {
		add(job, 0);
	}

	public void addTask(Object job) {
		add(job, 0);
	}

	public void runJob(Object job) {
		add(job, 0);
	}

	public void schedule(Object job) {
		add(job, 0);
	}

	public void schedule(Object job, long delay) {
		add(job, delay);
	}

	/**
	 * Runs the job at once when called on the job thread, else posts it.
	 */
	public void runOnJobThread(Object job) {
		if (Thread.currentThread() == this) {
			run(job);
		} else {
			add(job, 0);
		}
	}

	/** posts a display update of a Dispatcher, ViewPort or Construction */
	public void refresh(Object target) {
		add(target, 0);
	}

	public void repaint(Object target) {
		add(target, 0);
	}

	public void update(Object target) {
		add(target, 0);
	}

	public void requestUpdate(Object target) {
		add(target, 0);
	}

	/** posts a display update of a Dispatcher or Construction */
	public void enqueueRefresh(Object target) {
		add(target, 0);
	}

	// ------------------------------------------------------------------ views

	public void register(ViewPort view) {
		add(view, 0);
	}

	public synchronized void unregister(ViewPort view) {
		drop(view);
	}

	/**
	 * Drops the waiting jobs and updates of a dispatcher.
	 */
	public synchronized void remove(Dispatcher dispatcher) {
		drop(dispatcher);
	}

	public synchronized void stopUpdates(ViewPort view, Dispatcher dispatcher) {
		unregister(view);
		drop(dispatcher);
	}

	public synchronized void cancelAll() {
		queue.clear();
		delayed.clear();
	}

	public synchronized void shutdown() {
		running = false;
		cancelAll();
		notifyAll();
	}

	public synchronized int getQueueSize() {
		return queue.size() + delayed.size();
	}

	/**
	 * Wakes the job thread, so that it looks at its queues again (the applet's heartbeat).
	 */
	public synchronized void ping() {
		notifyAll();
	}

	// ------------------------------------------------------------------ the thread

	public void run() {
		while (true) {
			Object job;
			synchronized (this) {
				while (true) {
					if (!running) {
						return;
					}
					long now = System.currentTimeMillis();
					while (!delayed.isEmpty() && ((Entry) delayed.getFirst()).due <= now) {
						queue.addLast(delayed.removeFirst());
					}
					if (!queue.isEmpty()) {
						break;
					}
					long wait = delayed.isEmpty() ? 0 : ((Entry) delayed.getFirst()).due - now;
					try {
						wait(wait);
					} catch (InterruptedException e) {
						return;
					}
				}
				job = ((Entry) queue.removeFirst()).job;
			}
			run(job);
		}
	}

	private void run(Object job) {
		try {
			if (job instanceof Task) {
				Task task = (Task) job;
				task.execute();
				task.finish();
				if (task instanceof UndoableTask && ((UndoableTask) task).isEnabled()) {
					add(task, 0);
				} else {
					// a task that runs in frames (an animated zoom) asks to run again after its
					// delay, until it answers -1
					long again = task.getDelay();
					if (again >= 0) {
						add(task, Math.max(again, 1));
					}
				}
			} else if (job instanceof Runnable) {
				((Runnable) job).run();
			} else if (job instanceof Dispatcher) {
				((Dispatcher) job).refreshConstruction();
			} else if (job instanceof ViewPort) {
				ViewPort view = (ViewPort) job;
				if (view.construction != null) {
					view.construction.paintPort(view);
				}
			} else if (job instanceof Construction) {
				((Construction) job).refresh();
			}
		} catch (Throwable t) {
			log.logErrorWithTrace("job " + job + " failed", t);
		}
	}

	// ------------------------------------------------------------------ the queue

	private synchronized void add(Object job, long delay) {
		if (job == null || !running) {
			return;
		}
		if (delay <= 0 && job instanceof Task && ((Task) job).getDelay() > 0) {
			delay = ((Task) job).getDelay();
		}
		boolean update = !(job instanceof Task) && !(job instanceof Runnable);
		if (update && delay <= 0 && contains(queue, job)) {
			return;
		}
		Entry e = new Entry(job, System.currentTimeMillis() + Math.max(delay, 0));
		if (delay <= 0) {
			queue.addLast(e);
		} else {
			int i = delayed.size();
			while (i > 0 && ((Entry) delayed.get(i - 1)).due > e.due) {
				i--;
			}
			delayed.add(i, e);
		}
		notifyAll();
	}

	/** true if the update waits behind every waiting job (one waiting before a job misses its change) */
	private static boolean contains(LinkedList list, Object job) {
		for (Iterator it = list.descendingIterator(); it.hasNext();) {
			Object waiting = ((Entry) it.next()).job;
			if (waiting == job) {
				return true;
			}
			if (waiting instanceof Task || waiting instanceof Runnable) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Removes the entries that are the owner or belong to it.
	 */
	private void drop(Object owner) {
		LinkedList[] lists = { queue, delayed };
		for (int l = 0; l < lists.length; l++) {
			for (Iterator it = lists[l].iterator(); it.hasNext();) {
				Object job = ((Entry) it.next()).job;
				if (job == owner || (job instanceof Task
						&& (((Task) job).getView() == owner || ((Task) job).matches(owner)))) {
					it.remove();
				}
			}
		}
	}

	private static final class Entry
	{
		final Object job;
		final long due;

		Entry(Object job, long due) {
			this.job = job;
			this.due = due;
		}
	}
}
