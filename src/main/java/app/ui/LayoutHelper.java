package app.ui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import de.telnetec.api.CindyCommand;

/**
 * Lays out a buffered group: base nodes, then indent 2 nodes placed below and indent 3 nodes
 * placed above, relative to the last base node.
 */
public class LayoutHelper implements Arrangeable {

	// Lays out the buffered nodes together with their sub/superscripts
	@Override
	public final void layout(FormulaBox formula) {
		// Both defaults change when a group has both kinds of script, so the two scripts are
		// pushed apart.
		double superScriptMinOffset = -0.0;
		double superScriptLoShift = 0.6;
		double wSup = 0;
		double wSub = 0;

		if (formula.hasSubscript && formula.hasSuperscript) {
			superScriptLoShift = 0.4;
			superScriptMinOffset = -0.2;
		}

		// These are the fallback metrics for scripts that come before any base node in the buffer.
		double prevAscent = formula.pickMetrics(formula.style, formula.size)
				.getAscent();
		double prevDescent = formula.pickMetrics(formula.style, formula.size)
				.getDescent();
		double xOffset = 0;

		// scan through the buffer of positioned nodes
		for (Element tl : (Vector<Element>) formula.nodes) {

			// Script nodes are shifted vertically relative to the
			// metrics of the last base node.
			if (tl.getIndent() == 2) {
				// adjust y position of this one
				double shiftY = prevDescent;
				// Example: prevAscent 10, prevDescent 3, factor 0.6: ascent2 8 gives 5, not over
				// 6, so shift 3; ascent2 10 gives 7, so shift 10 - 6 = 4.
				if (tl.getAscent2() - prevDescent > prevAscent * superScriptLoShift) {
					shiftY = tl.getAscent2() - prevAscent * superScriptLoShift;
				}
				// The cast truncates the shift toward zero.
				tl.setOffset(xOffset + formula.xOffset,(int)( 0 + shiftY));
				formula.drawables.add(tl);
				formula.ascent = Math.max(formula.ascent, tl.getAscent2()
						- shiftY);
				formula.descent = Math.max(formula.descent, tl.getDescent2()
						+ shiftY);
				wSub = tl.getWidth();
			} else if (tl.getIndent() == 3) {

				// This is zero with the default factor, or -2 for prevAscent 10 when both scripts
				// are present.
				double superScriptMaxOffset = superScriptMinOffset * prevAscent;
				// If the font is scaled 70%, its height (ascent2) is
				// decreased by this.
				double superScriptMinShiftY = prevAscent
						- formula.pickMetrics(tl.getX(), tl.getY()).getAscent()
						* 0.7;
				double shiftY = superScriptMinShiftY;

				// The shift grows past the minimum only when the script's descent would cross the
				// limit above.
				if (tl.getDescent2() - superScriptMinShiftY > superScriptMaxOffset) {
					shiftY = tl.getDescent2() - superScriptMaxOffset;
				}

				tl.setOffset(xOffset + formula.xOffset,(int)( 0 - shiftY));
				formula.drawables.add(tl);
				formula.ascent = Math.max(formula.ascent, tl.getAscent2()
						+ shiftY);
				formula.descent = Math.max(formula.descent, tl.getDescent2()
						- shiftY);
				wSup = tl.getWidth();
			} else {
				tl.setOffset(formula.xOffset, 0);
				formula.drawables.add(tl);
				formula.ascent = Math.max(formula.ascent, tl.getAscent2());
				formula.descent = Math.max(formula.descent, tl.getDescent2());
				// This is replaced, not added, so scripts sit right of the most recent base node.
				xOffset = tl.getWidth();

				prevAscent = tl.getAscent2();
				prevDescent = tl.getDescent2();
			}

		}

		// Both scripts share one column, so only the wider counts. Example: base 12, scripts 5 and
		// 7 advance by 19.
		formula.xOffset = formula.xOffset + xOffset + Math.max(wSub, wSup);
		// Clearing the buffer and flags keeps the factors chosen above from leaking into the next
		// group.
		formula.nodes.clear();
		formula.hasSubscript = false;
		formula.hasSuperscript = false;

	}

	@Override
	public final boolean isDone() {
		return true;
	}

	@Override
	public final boolean hasChildren() {
		return false;
	}

	/**
	 * Falls back to the main frame when comp is null or has no Window ancestor.
	 */
	public static Window findWindow(Component comp) {
		while (comp != null && (!(comp instanceof Window))) {
			comp = comp.getParent();
		}

		if (comp == null) {
			return ImageCache.getMainFrame();
		} else {
			return (Window) comp;
		}

	}

	/**
	 * invokes a runnable in the event thread.
	 * 
	 * if the current thread is already the event thread, the runnable will be
	 * invoked immediately.
	 */
	public static void invokeOnAwt(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			// Off the event thread this returns before r has run.
			EventQueue.invokeLater(r);
		}
	}

	public static void assertAwtThread() {
		// This only reports the error; the caller carries on running on the wrong thread.
		if (!EventQueue.isDispatchThread()) {

			System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");

			Thread.dumpStack();
			Dialogs.reportException(new IllegalAccessException("wrong thread (should be AWT)"), false, null);
		}
	}

	public static void assertJobThread() {

		JobExecutor je = de.telnetec.ports.Dispatcher.displayUpdater;
		// The job thread is recognised by name alone, so any thread named "JobExecutor" passes.
		if (!Thread.currentThread().getName().equals("JobExecutor")) {
			System.err.println("UUUUU! PANIC! WRONG THREAD! We should be in JobExecutor!");
			Thread.dumpStack();
			Dialogs.reportException(new IllegalAccessException("wrong thread (should be JE)"), false, null);
		}
	}

	/**
	 * runs the runnable in the awt thread and waits for it to finish.
	 * 
	 * returns false if waiting was interrupted or the runnable threw.
	 */
	public static boolean runOnAwtAndWait(Runnable r) {
		// On the event thread an exception from r propagates instead of producing false.
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			try {
				EventQueue.invokeAndWait(r);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return false;
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return false;
			}
		}
		return true;
	}


	/**
	 * execute the command and return its result.
	 * if executed on the JobExecutor thread the command is executed and the result is immediately returned.
	 * otherwise a task is enqueued and the result is returned after the task has notified.
	 */
	public static Object runAndReturn(CindyCommand c) {		
		// Running directly here avoids blocking the job thread on a task that only it could run.
		if (Thread.currentThread().getName().equals("JobExecutor")) {
			c.execute();
			return c.result;
		}
		
		Helpers helper = new Helpers();
		NotifyingTask nt = new NotifyingTask(c, helper);
		// The enqueue happens while holding helper's monitor, so any notify on helper can only run
		// once wait() releases it.
		synchronized (helper) {			
			de.telnetec.ports.Dispatcher.displayUpdater.enqueue(nt);			
			try {
				helper.wait();
			} catch (InterruptedException e) {
				// After an interrupt no result is returned and the interrupt status is kept.
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return null;
			}
		}

		return c.result;
	}
	
	/**
	 * Runs the task on the job thread and waits until it has run; on the job thread it runs at
	 * once.
	 */
	public static void invokeAndWait(Task c) {
		if (Thread.currentThread().getName().equals("JobExecutor")) {
			c.execute();
			return;
		}
		Helpers helper = new Helpers();
		NotifyingTask nt = new NotifyingTask(c, helper);
		synchronized (helper) {
			de.telnetec.ports.Dispatcher.displayUpdater.enqueue(nt);
			try {
				helper.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * @return the window that shows the view, else the main frame
	 */
	public static Window findPortWindow(de.telnetec.ports.ViewPort vp) {
		return findWindow(vp);
	}

	public static void runOnJobThread(Task c) {		
		if (Thread.currentThread().getName().equals("JobExecutor")) {
			c.execute();
		} else {
			// Returns at once; the task runs later on the job thread.
			de.telnetec.ports.Dispatcher.displayUpdater.enqueue(c);
		}		
	}

	public static void copyMenuItems(JPopupMenu pm, JMenu m) {
		for (Component c : m.getMenuComponents()) {
			// A component added to a new container is removed from its old parent, so m is
			// emptied. The array is a snapshot, so the loop still sees every item.
			pm.add(c);
		}
		pm.setName(m.getName());
	}
}
