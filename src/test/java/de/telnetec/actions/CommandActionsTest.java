/*
 * Drives the running program from JUnit: each test builds elements with the inherited join helper,
 * runs a command by its identifier string through run, and checks the construction's element list,
 * the open windows or the dialog or popup that shows. The @Before step clears the construction so
 * that each test's counts start from zero. Selection changes go through onJobThread, and Swing
 * components are touched inside EventQueue.invokeAndWait. Results are read after waitForJobs lets
 * queued work finish. The type helper answers a dialog, and text reads the string of the n-th text
 * element.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ApplicationWindowRef;
import app.ui.DeleteMenuItem;
import app.ui.ElementCheckItem;
import app.ui.Messages;

import de.telnetec.ProgramDriver;
import de.telnetec.algorithms.TextualAlgorithm;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Starts the program (under Xvfb) and runs menu commands as their menu items do, through
 * CommandAction.actionPerformed on the main window, then checks the construction and the windows.
 */
public class CommandActionsTest extends ProgramDriver {
    /**
     * Runs before every test; the assertion makes a failed clear show up here rather than as a
     * wrong count in a later test.
     */
    @Before
    public void clear() throws Exception {
        run("actions.ClearAll()");
        assertEquals(0, elements().size());
    }

    @Test(timeout = 60000)
    public void undoRemovesTheLastConstructionStep() throws Exception {
        // A join from (100, 100) to (220, 160) adds two points and the line between them, so three
        // elements.
        join(100, 100, 220, 160);
        assertEquals(3, elements().size());
        // One undo takes all three away, so the join counts as a single step.
        run("actions.Undo()");
        assertEquals(0, elements().size());
    }

    @Test(timeout = 60000)
    public void deleteRemovesTheSelectionAndUndoBringsItBack() throws Exception {
        join(100, 100, 220, 160);
        final PGElement line = (PGElement) elementsOf(LineElement.class).get(0);
        onJobThread(new Runnable() {
            public void run() {
                // Delete works on the current selection, which is set here on the job thread.
                dispatcher.construction.selectArray(new PGElement[] { line });
            }
        });
        run("actions.Delete()");
        // Only the line goes; its two defining points stay.
        assertEquals(2, elements().size());
        assertTrue(elementsOf(LineElement.class).isEmpty());
        run("actions.Undo()");
        // Undo brings back the line, and the count returns to three with exactly one line.
        assertEquals(3, elements().size());
        assertEquals(1, elementsOf(LineElement.class).size());
    }

    @Test(timeout = 60000)
    public void clearAllEmptiesTheConstruction() throws Exception {
        join(100, 100, 220, 160);
        join(50, 200, 300, 40);
        // A lower bound is enough here: the point is that ClearAll removes more than one step.
        assertTrue(elements().size() >= 5);
        run("actions.ClearAll()");
        assertEquals(0, elements().size());
    }

    @Test(timeout = 60000)
    public void openPortOpensASecondViewOfTheSameConstruction() throws Exception {
        join(100, 100, 220, 160);
        int before = windows().size();
        // The argument names the port class; the command adds one window with a view of that kind.
        run("actions.OpenPort(HyperbolicPort)");
        Collection now = windows();
        assertEquals(before + 1, now.size());
        ApplicationWindowRef opened = null;
        // Picks the window whose view port is hyperbolic; if there is none, opened stays null and
        // the checks below throw.
        for (Iterator i = now.iterator(); i.hasNext();) {
            ApplicationWindowRef ref = (ApplicationWindowRef) i.next();
            if (ref.getViewPort() instanceof HyperbolicPort)
                opened = ref;
        }
        // The same dispatcher object means both windows work on one construction.
        assertSame(dispatcher, opened.getDispatcher());
        assertTrue(opened.getFrame().isShowing());
        // the new view shows the construction's elements
        assertNotNull(opened.getViewPort().getDrawable((PGElement) elementsOf(LineElement.class).get(0)));
    }

    @Test(timeout = 60000)
    public void textToolMakesATextFromItsDialogAndEditsItOnAClick() throws Exception {
        // The text tool's mode, fetched by its identifier; a click with it on empty space opens
        // the text dialog.
        BaseMode m = dispatcher.menuBuilder.getMode("modes.TextEditMode()", null);
        click(m, 150, 120);
        // showing waits for a visible dialog of that class, here the one the text tool opened for
        // the new text.
        JDialog dialog = (JDialog) showing(JDialog.class);
        type(dialog, "Hello", Messages.get("textdialog.ok")); // the OK button
        assertEquals(1, elementsOf(TextElement.class).size());
        // text(0) reads the string from the element's TextualAlgorithm.
        assertEquals("Hello", text(0));
        assertTrue(!dialog.isShowing());
        // a click on the text opens it for editing; enter in the field replaces it
        click(m, 152, 118);
        // A click close to (150, 120) hits the new text and opens the dialog again, prefilled with
        // its current string.
        dialog = (JDialog) showing(JDialog.class);
        assertEquals("Hello", ((JTextField) find(dialog, JTextField.class)).getText());
        // A null button makes type fire the field's action, as pressing enter does.
        type(dialog, "World", null);
        // Still one text element: editing replaces the string rather than adding a text.
        assertEquals(1, elementsOf(TextElement.class).size());
        assertEquals("World", text(0));
        m.onDeactivate();
    }

    @Test(timeout = 60000)
    public void rightClickOpensThePopupMenuOfTheLineUnderIt() throws Exception {
        join(100, 100, 220, 160);
        // the right click's tool
        BaseMode m = (BaseMode) dispatcher.tertiaryMode.getValue();
        // (160, 130) lies on the line from (100, 100) to (220, 160), because its slope is 1/2, so
        // the click hits the line.
        click(m, 160, 130);
        final JPopupMenu popup = (JPopupMenu) showing(JPopupMenu.class);
        assertNotNull(find(popup, ElementCheckItem.class));
        final Component delete = find(popup, DeleteMenuItem.class);
        // the user clicks "delete this": the line goes, its points stay
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // A press and a release with button 1 at (5, 5) inside the item, dispatched on the
                // event thread like a real click.
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    delete.dispatchEvent(new MouseEvent(delete, id, 0L, InputEvent.BUTTON1_DOWN_MASK,
                            5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        // The delete runs as a job; wait for it before counting.
        waitForJobs();
        assertTrue(elementsOf(LineElement.class).isEmpty());
        assertEquals(2, elements().size());
        // Choosing an item also closes the popup.
        assertTrue(!popup.isShowing());
        m.onDeactivate();
    }

    /** types s into the dialog's field, then presses the button of that text, or enter */
    private static void type(final JDialog dialog, final String s, final String button) throws Exception {
        // The field is read and changed inside one invokeAndWait, on the event thread.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                JTextField field = (JTextField) find(dialog, JTextField.class);
                field.setText(s);
                // With no button text, postActionEvent notifies the field's action listeners as
                // enter does.
                if (button == null)
                    field.postActionEvent();
                // Otherwise each direct child of the content pane that is a button labelled button
                // is clicked; nested buttons are not searched.
                for (Component c : dialog.getContentPane().getComponents())
                    if (c instanceof JButton && button != null && button.equals(((JButton) c).getText()))
                        ((JButton) c).doClick();
            }
        });
        // The answer takes effect through a job; waiting lets the caller see its result.
        waitForJobs();
    }

    private static String text(int i) {
        // Assumes element i is a PGElement whose algorithm is a TextualAlgorithm; an index past
        // the list throws.
        return ((TextualAlgorithm) ((PGElement) elementsOf(TextElement.class).get(i)).algorithm).getText();
    }
}
