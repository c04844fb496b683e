package de.telnetec;

import static de.telnetec.modes.ToolDriver.gesture;
import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertNotNull;

import app.ui.ApplicationWindowRef;
import app.ui.MainWindow;

import de.telnetec.actions.CommandAction;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.BaseMode;
import de.telnetec.modes.ToolDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;

import org.junit.BeforeClass;

/**
 * Drives the started program (under Xvfb) as a user does: menu commands fired as their menu items
 * fire them, tools driven in its main view (see ToolDriver), and finds its windows and components.
 * The tests of the started program extend it.
 */
public class ProgramDriver {
    /** the main window of the program, its view and the view's dispatcher */
    public static MainWindow frame;
    public static ViewPort view;
    public static Dispatcher dispatcher;

    /** starts the program and waits for its main window to show */
    @BeforeClass
    public static void start() throws Exception {
        // MouseEvent's class set-up takes the AWT lock. Done here, before a window shows, it cannot
        // deadlock with the toolkit thread that sets it up for the pointer entering a window while a
        // tool's job makes the first event.
        MouseEvent.getMouseModifiersText(0);
        Cindy.main(new String[0]);
        ApplicationWindowRef ref = (ApplicationWindowRef) windows().iterator().next();
        frame = ref.getFrame();
        view = ref.getViewPort();
        dispatcher = ref.getDispatcher();
        for (int i = 0; i < 100 && !view.isShowing(); i++)
            Thread.sleep(100);
    }

    /** the program's windows (ApplicationWindowRef) */
    public static Collection windows() throws Exception {
        final Collection[] found = new Collection[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                found[0] = new ArrayList(Application.getInstance().getWindows());
            }
        });
        return found[0];
    }

    /** fires the command as its menu item in the main window does, and waits for its job */
    public static void run(String command) throws Exception {
        run(command, frame);
    }

    /** fires the command as its menu item in that window does, and waits for its job */
    public static void run(String command, JFrame in) throws Exception {
        fire(command, in);
        waitForJobs();
    }

    /** fires the command as its menu item in the main window does */
    public static void fire(String command) throws Exception {
        fire(command, frame);
    }

    /** fires the command as its menu item in that window does */
    public static void fire(final String command, final JFrame in) throws Exception {
        final CommandAction action = dispatcher.menuBuilder.getAction(command);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(in.getContentPane(), ActionEvent.ACTION_PERFORMED,
                        command));
            }
        });
    }

    /** waits for the job thread and the event queue */
    public static void waitForJobs() throws Exception {
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** press at a, drag to b and release there with the tool of the definition, in view v */
    public static void drag(String tool, final ViewPort v, int ax, int ay, int bx, int by) throws Exception {
        final BaseMode m = dispatcher.menuBuilder.getMode(tool, null);
        m.onActivate();
        gesture(m, v, ax, ay, bx, by);
        m.onDeactivate();
        waitForJobs();
    }

    /** the join tool from (ax, ay) to (bx, by) in the main view: two points and their line */
    public static void join(int ax, int ay, int bx, int by) throws Exception {
        drag("modes.MultiAdd(algorithms.Join)", view, ax, ay, bx, by);
    }

    /** a click with the (activated) tool in the main view */
    public static void click(BaseMode m, int x, int y) throws Exception {
        m.onActivate();
        gesture(m, view, x, y, x, y);
        waitForJobs();
    }

    /** the elements of the main view's construction */
    public static List elements() {
        return elementsOf(PGElement.class);
    }

    public static List elementsOf(Class type) {
        return ToolDriver.elements(dispatcher, type);
    }

    /** the showing component of the type in any window */
    public static Component showing(final Class type) throws Exception {
        final Component[] found = new Component[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && found[0] == null)
                        found[0] = type.isInstance(w) ? w : find(w, type);
            }
        });
        assertNotNull(type.getName(), found[0]);
        return found[0];
    }

    /** the first showing component of the type in c */
    public static Component find(Container c, Class type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing())
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** the components of the type in c, showing or not */
    public static List all(Container c, Class type) {
        List l = new ArrayList();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                l.add(k);
            if (k instanceof Container)
                l.addAll(all((Container) k, type));
        }
        return l;
    }
}
