package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ApplicationWindowRef;
import app.ui.DeleteMenuItem;
import app.ui.ElementCheckItem;
import app.ui.LayoutHelper;
import app.ui.MainWindow;
import app.ui.Messages;
import app.ui.Task;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.algorithms.TextualAlgorithm;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program (under Xvfb) and runs menu commands as their menu items do, through
 * CommandAction.actionPerformed on the main window, then checks the construction and the windows.
 */
public class CommandActionsTest {
    private static MainWindow frame;
    private static ViewPort view;
    private static Dispatcher dispatcher;

    @BeforeClass
    public static void start() throws Exception {
        Cindy.main(new String[0]);
        ApplicationWindowRef ref = (ApplicationWindowRef) windows().iterator().next();
        frame = ref.getFrame();
        view = ref.getViewPort();
        dispatcher = ref.getDispatcher();
    }

    @Before
    public void clear() throws Exception {
        run("actions.ClearAll()");
        assertEquals(0, elements().size());
    }

    @Test(timeout = 60000)
    public void undoRemovesTheLastConstructionStep() throws Exception {
        join(100, 100, 220, 160);
        assertEquals(3, elements().size());
        run("actions.Undo()");
        assertEquals(0, elements().size());
    }

    @Test(timeout = 60000)
    public void deleteRemovesTheSelectionAndUndoBringsItBack() throws Exception {
        join(100, 100, 220, 160);
        final PGElement line = (PGElement) elementsOf(LineElement.class).get(0);
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.construction.selectArray(new PGElement[] { line });
            }
        });
        run("actions.Delete()");
        assertEquals(2, elements().size());
        assertTrue(elementsOf(LineElement.class).isEmpty());
        run("actions.Undo()");
        assertEquals(3, elements().size());
        assertEquals(1, elementsOf(LineElement.class).size());
    }

    @Test(timeout = 60000)
    public void clearAllEmptiesTheConstruction() throws Exception {
        join(100, 100, 220, 160);
        join(50, 200, 300, 40);
        assertTrue(elements().size() >= 5);
        run("actions.ClearAll()");
        assertEquals(0, elements().size());
    }

    @Test(timeout = 60000)
    public void openPortOpensASecondViewOfTheSameConstruction() throws Exception {
        join(100, 100, 220, 160);
        int before = windows().size();
        run("actions.OpenPort(HyperbolicPort)");
        Collection now = windows();
        assertEquals(before + 1, now.size());
        ApplicationWindowRef opened = null;
        for (Iterator i = now.iterator(); i.hasNext();) {
            ApplicationWindowRef ref = (ApplicationWindowRef) i.next();
            if (ref.getViewPort() instanceof HyperbolicPort)
                opened = ref;
        }
        assertSame(dispatcher, opened.getDispatcher());
        assertTrue(opened.getFrame().isShowing());
        // the new view shows the construction's elements
        assertNotNull(opened.getViewPort().getDrawable((PGElement) elementsOf(LineElement.class).get(0)));
    }

    @Test(timeout = 60000)
    public void textToolMakesATextFromItsDialogAndEditsItOnAClick() throws Exception {
        BaseMode m = dispatcher.menuBuilder.getMode("modes.TextEditMode()", null);
        click(m, 150, 120);
        JDialog dialog = (JDialog) showing(JDialog.class);
        type(dialog, "Hello", Messages.get("textdialog.ok")); // the OK button
        assertEquals(1, elementsOf(TextElement.class).size());
        assertEquals("Hello", text(0));
        assertTrue(!dialog.isShowing());
        // a click on the text opens it for editing; enter in the field replaces it
        click(m, 152, 118);
        dialog = (JDialog) showing(JDialog.class);
        assertEquals("Hello", ((JTextField) find(dialog, JTextField.class)).getText());
        type(dialog, "World", null);
        assertEquals(1, elementsOf(TextElement.class).size());
        assertEquals("World", text(0));
        m.onDeactivate();
    }

    @Test(timeout = 60000)
    public void rightClickOpensThePopupMenuOfTheLineUnderIt() throws Exception {
        join(100, 100, 220, 160);
        // the right click's tool
        BaseMode m = (BaseMode) dispatcher.tertiaryMode.getValue();
        click(m, 160, 130);
        final JPopupMenu popup = (JPopupMenu) showing(JPopupMenu.class);
        assertNotNull(find(popup, ElementCheckItem.class));
        final Component delete = find(popup, DeleteMenuItem.class);
        // the user clicks "delete this": the line goes, its points stay
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    delete.dispatchEvent(new MouseEvent(delete, id, 0L, InputEvent.BUTTON1_DOWN_MASK,
                            5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        run0();
        assertTrue(elementsOf(LineElement.class).isEmpty());
        assertEquals(2, elements().size());
        assertTrue(!popup.isShowing());
        m.onDeactivate();
    }

    /** fires the command as its menu item in the main window does, and waits for its job */
    private static void run(String command) throws Exception {
        final CommandAction action = dispatcher.menuBuilder.getAction(command);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(frame.getContentPane(),
                        ActionEvent.ACTION_PERFORMED, command));
            }
        });
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** a click with a tool, as the view's input handler calls the hooks */
    private static void click(final BaseMode m, final int x, final int y) throws Exception {
        m.onActivate();
        onJobThread(new Runnable() {
            public void run() {
                m.onMousePressed(event(MouseEvent.MOUSE_PRESSED, x, y), at(x, y), view);
                m.onMouseClicked(event(MouseEvent.MOUSE_RELEASED, x, y), at(x, y), view);
                m.onMouseReleased(event(MouseEvent.MOUSE_CLICKED, x, y), at(x, y), view);
            }
        });
        run0();
    }

    /** types s into the dialog's field, then presses the button of that text, or enter */
    private static void type(final JDialog dialog, final String s, final String button) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                JTextField field = (JTextField) find(dialog, JTextField.class);
                field.setText(s);
                if (button == null)
                    field.postActionEvent();
                for (Component c : dialog.getContentPane().getComponents())
                    if (c instanceof JButton && button != null && button.equals(((JButton) c).getText()))
                        ((JButton) c).doClick();
            }
        });
        run0();
    }

    private static String text(int i) {
        return ((TextualAlgorithm) ((PGElement) elementsOf(TextElement.class).get(i)).algorithm).getText();
    }

    /** waits for the job thread and the event queue */
    private static void run0() throws Exception {
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** the showing component of the type in any window */
    private static Component showing(final Class type) throws Exception {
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

    private static Component find(Container c, Class type) {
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

    /** press, drag and release of the join tool, as the view's input handler calls the hooks */
    private static void join(final int ax, final int ay, final int bx, final int by) {
        final BaseMode m = dispatcher.menuBuilder.getMode("modes.MultiAdd(algorithms.Join)", null);
        m.onActivate();
        onJobThread(new Runnable() {
            public void run() {
                m.onMousePressed(event(MouseEvent.MOUSE_PRESSED, ax, ay), at(ax, ay), view);
                m.onMouseMoved(event(MouseEvent.MOUSE_DRAGGED, bx, by), at(bx, by), view);
                m.onMouseClicked(event(MouseEvent.MOUSE_RELEASED, bx, by), at(bx, by), view);
            }
        });
        m.onDeactivate();
    }

    private static void onJobThread(final Runnable r) {
        LayoutHelper.invokeAndWait(new Task() {
            public void execute() {
                r.run();
            }

            public void finish() {
            }
        });
    }

    private static MouseEvent event(int id, int x, int y) {
        return new MouseEvent(view, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private static Vec at(int x, int y) {
        Vec v = new Vec();
        view.unmapPoint(new Point(x, y), v);
        return v;
    }

    private static Collection windows() throws Exception {
        final Collection[] found = new Collection[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                found[0] = new ArrayList(Application.getInstance().getWindows());
            }
        });
        return found[0];
    }

    private static List elements() {
        return elementsOf(PGElement.class);
    }

    private static List elementsOf(Class type) {
        List found = new ArrayList();
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            Object e = i.next();
            if (type.isInstance(e))
                found.add(e);
        }
        return found;
    }
}
