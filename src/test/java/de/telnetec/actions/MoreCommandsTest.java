/*
 * Runs further commands of the started program by their identifier strings and checks what they
 * leave behind: files written to a temporary directory, windows opened or closed, scripts added
 * and run, toolbar preferences and a replayed mouse capture. A command is either run through the
 * inherited run helper or started with fire, and any dialog it opens is then answered from the
 * test thread. answer presses a labelled button, and answerFileDialog fills in and hides an AWT
 * file dialog once the job thread is blocked in it. The temporary directory is made once for the
 * class and emptied and removed afterwards. Helpers at the end find and press the playback buttons
 * the view draws, read point coordinates and add or remove scripts on the job thread.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ToolDriver.at;
import static de.telnetec.modes.ToolDriver.event;
import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ActionControl;
import app.ui.ApplicationWindowRef;
import app.ui.InspectorWindow;
import app.ui.MenuBuilder;
import app.ui.MenuContext;
import app.ui.Messages;
import app.ui.PersistentFrame;
import app.ui.Preferences;
import app.ui.Script;

import de.telnetec.Application;
import de.telnetec.ProgramDriver;
import de.telnetec.comm.PointerEvent;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.FileHistory;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program (under Xvfb) and runs the file, edit, window, toolbar and macro commands as
 * their menu items and toolbar buttons do; file dialogs are answered as a user answers them.
 */
public class MoreCommandsTest extends ProgramDriver {
    /**
     * Directory for the exported images, the PDF and the capture file, shared by all tests of the
     * class.
     */
    private static File dir;

    @BeforeClass
    public static void createDirectory() throws Exception {
        // createTempFile reserves a unique name; the file is deleted and a directory is made under
        // that name.
        dir = File.createTempFile("commands", "");
        dir.delete();
        dir.mkdirs();
    }

    @AfterClass
    public static void removeFiles() {
        // The tests write only plain files directly into dir, so deleting them lets dir itself be
        // deleted.
        for (File f : dir.listFiles())
            f.delete();
        dir.delete();
    }

    @Before
    public void clear() throws Exception {
        // Each test starts from an empty construction.
        run("actions.ClearAll()");
    }

    @Test(timeout = 60000)
    public void inspectOpensTheInspectorOnTheSelection() throws Exception {
        join(100, 100, 220, 160);
        PGElement line = (PGElement) elementsOf(LineElement.class).get(0);
        activate(frame);
        select(line);
        run("actions.Inspect()");
        // The inspector opens asynchronously: poll up to 100 times, 50 ms apart, letting jobs run
        // between checks.
        for (int i = 0; i < 100 && !InspectorWindow.isShowing(); i++) {
            Thread.sleep(50);
            waitForJobs();
        }
        assertTrue(InspectorWindow.isShowing());
        // its name field shows the selected line's name
        List texts = new ArrayList();
        // Collects the text of every text component in the showing persistent frame until the
        // line's name appears, since the fields may be filled after the window shows.
        for (int i = 0; i < 100 && !texts.contains(line.getName()); i++) {
            Thread.sleep(50);
            waitForJobs();
            texts.clear();
            for (Object f : all((Container) showing(PersistentFrame.class), JTextComponent.class))
                texts.add(((JTextComponent) f).getText());
        }
        assertTrue(texts.toString(), texts.contains(line.getName()));
    }

    @Test(timeout = 60000)
    public void openConsoleAndOpenHardwareShowTheirWindows() throws Exception {
        run("actions.OpenConsole()");
        JTable table = (JTable) showing(JTable.class);
        // The console's table uses the dispatcher's selection model object as its model.
        assertSame(dispatcher.getSelectionModel(), table.getModel());
        run("actions.OpenHardware()");
        assertNotNull(dispatcher.hardware);
        assertTrue(dispatcher.hardware.isShowing());
    }

    @Test(timeout = 60000)
    public void exportPortAndCreatePDFWriteTheViewToTheChosenFile() throws Exception {
        join(100, 100, 220, 160);
        // Both image formats must give an image with the view's width and height.
        for (String ext : new String[] { ".png", ".jpg" }) {
            File f = new File(dir, "view" + ext);
            // fire starts the command without waiting for it, because the command then waits in
            // the file dialog that answerFileDialog fills in.
            fire("actions.ExportPort(" + ext + ")");
            answerFileDialog(f);
            waitForJobs();
            BufferedImage image = ImageIO.read(f);
            assertEquals(view.getWidth(), image.getWidth());
            assertEquals(view.getHeight(), image.getHeight());
        }
        File f = new File(dir, "view.pdf");
        fire("actions.CreatePDF()");
        answerFileDialog(f);
        waitForJobs();
        // The first eight bytes are the PDF header; the size check rules out a near-empty file.
        byte[] head = new byte[8];
        FileInputStream in = new FileInputStream(f);
        in.read(head);
        in.close();
        assertEquals("%PDF-1.4", new String(head, "US-ASCII"));
        assertTrue(f.length() > 1000);
    }

    @Test(timeout = 60000)
    public void loadReadsTheChosenConstructionFile() throws Exception {
        File f = new File(MoreCommandsTest.class.getResource("/de/telnetec/start-two-points.cdy").toURI());
        // a changed construction: Load first asks whether to save it; the user does not
        join(100, 100, 220, 160);
        activate(frame);
        // Load is expected to act on the window context's frame, so the main frame must be that
        // context.
        assertSame(frame, Application.getInstance().getWindowContext().getFrame());
        fire("actions.Load()");
        final JDialog question = (JDialog) waitFor(JDialog.class);
        // loadDontSave is the message key of the button that discards the changes; answer compares
        // its text with the button labels.
        answer(question, "loadDontSave");
        answerFileDialog(f);
        waitForJobs();
        // The file's two points appear after loading finishes; poll until they do.
        for (int i = 0; i < 100 && elements().size() < 2; i++) {
            Thread.sleep(50);
            waitForJobs();
        }
        assertEquals(2, elements().size());
        // Loading replaces the construction in the same window rather than opening another one.
        assertEquals(1, windows().size());
    }

    @Test(timeout = 60000)
    public void openingARecentFileAsksFirstWhetherToSaveTheChangedConstruction() throws Exception {
        File f = new File(MoreCommandsTest.class.getResource("/de/telnetec/start-two-points.cdy").toURI());
        // Records the file in the history so that addRecentFiles puts an item for it into the new
        // menu.
        FileHistory.add(f);
        final JMenu recent = new JMenu();
        MenuBuilder.addRecentFiles(recent, dispatcher);
        join(100, 100, 220, 160);
        int before = elements().size();
        // Items are matched by the file's name, the text the recent-files menu shows for it.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < recent.getItemCount(); i++)
                    if (f.getName().equals(recent.getItem(i).getText()))
                        recent.getItem(i).doClick();
            }
        });
        // the user cancels the question: the changed construction stays
        final JDialog question = (JDialog) waitFor(JDialog.class);
        answer(question, "loadCancel");
        waitForJobs();
        assertEquals(before, elements().size());
    }

    @Test(timeout = 60000)
    public void closeWindowClosesTheWindowItIsChosenIn() throws Exception {
        // Opens a second window so that there is one besides the main window to close.
        run("actions.OpenPort(HyperbolicPort)");
        ApplicationWindowRef opened = null;
        for (Iterator i = windows().iterator(); i.hasNext();) {
            ApplicationWindowRef ref = (ApplicationWindowRef) i.next();
            if (ref.getViewPort() instanceof HyperbolicPort)
                opened = ref;
        }
        int before = windows().size();
        // This run overload passes the frame the command is chosen in, here the hyperbolic
        // window's frame.
        run("actions.CloseWindow()", opened.getFrame());
        assertEquals(before - 1, windows().size());
        assertTrue(!opened.getFrame().isShowing());
        assertTrue(frame.isShowing());
        // Makes the main window active again for the tests that follow.
        activate(frame);
    }

    @Test(timeout = 60000)
    public void closeWindowChosenOutsideAMainWindowClosesNoWindow() throws Exception {
        int before = windows().size();
        // getAction returns the command object itself, so it can be executed with no window
        // involved.
        final CommandAction close = dispatcher.menuBuilder.getAction("actions.CloseWindow()");
        // a window other than a main window gives the command no view port; on the event thread
        // the command closes at once
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // A null first argument stands for a command chosen outside a main window.
                close.execute(null, false);
            }
        });
        assertEquals(before, windows().size());
        assertTrue(frame.isShowing());
    }

    @Test(timeout = 60000)
    public void macroButtonRunsItsScriptCopyToolCopiesItAndDeleteToolRemovesIt() throws Exception {
        join(100, 100, 220, 160);
        final PGElement a = (PGElement) elements().get(0);
        // A macro script named Move A, registered for the customActionScripts occasion, that moves
        // A to (1, 2).
        addScript("moveto(" + a.getName() + ", [1, 2])", "Move A", "customActionScripts");
        // the macro toolbar's button and its context commands, with the argument the toolbar gives
        String tool = dispatcher.menuBuilder.getItems(dispatcher.getMacroScripts(), false)[0].getName2();
        // The first macro item's name is itself a command identifier; running it runs the script.
        run(tool);
        assertAt(a, 1, 2);
        run("actions.CopyTool(" + tool + ")");
        // CopyTool puts the tool's identifier on the system clipboard as plain text.
        assertEquals(tool, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        run("actions.DeleteToolFromToolbar(" + tool + ")");
        // Removing the only macro leaves the macro script string empty.
        assertEquals("", dispatcher.getMacroScripts());
    }

    @Test(timeout = 60000)
    public void restartRunsTheInitScriptsAgainAndMacrosStillRun() throws Exception {
        join(100, 100, 220, 160);
        final PGElement a = (PGElement) elements().get(0);
        addScript("moveto(" + a.getName() + ", [1, 2])", "To 1 2", "customActionScripts");
        // A script with no name for the Init occasion; the restart runs it and moves A to (5, 6).
        addScript("moveto(" + a.getName() + ", [5, 6])", null, "Init");
        // Calls the macro by its name through MacroButton.
        run("actions.MacroButton(\"To 1 2\")");
        assertAt(a, 1, 2);
        run("actions.Restart()");
        // The restart reruns the init scripts asynchronously; poll until A's x reaches 5.
        for (int i = 0; i < 100 && Math.abs(x(a) - 5) > 1e-9; i++) {
            Thread.sleep(50);
            waitForJobs();
        }
        assertAt(a, 5, 6);
        // The macro still works after the restart, so the custom action scripts survive it.
        run("actions.MacroButton(\"To 1 2\")");
        assertAt(a, 1, 2);
        // The scripts are removed so that later tests start without them.
        removeScripts("customActionScripts");
        removeScripts("Init");
    }

    @Test(timeout = 60000)
    public void customizeToolbarRebuildsTheTopToolbarAsEdited() throws Exception {
        // The toolbar's preference identifier; the old value is kept here and restored at the end.
        String ident = dispatcher.getToolbarIdent("top");
        String old = Preferences.getToolbarProperty(ident);
        // More than two action controls show before the change.
        assertTrue(count(frame, ActionControl.class) > 2);
        // The command opens an input dialog holding the toolbar's definition, which starts with
        // builtin.file.
        fire("actions.CustomizeToolbar(top)");
        final JDialog d = (JDialog) waitFor(JDialog.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                JTextField field = (JTextField) find(d, JTextField.class);
                assertTrue(field.getText().startsWith("builtin.file"));
                field.setText("builtin.edit");
                // the first button of the input dialog is its OK
                ((JButton) all(d, JButton.class).get(0)).doClick();
            }
        });
        waitForJobs();
        assertEquals("builtin.edit", Preferences.getToolbarProperty(ident));
        // Undo and Delete are left
        assertEquals(2, count(frame, ActionControl.class));
        // Writes the saved definition back under the toolbar's preference key and schedules a
        // refresh so that the toolbar is rebuilt.
        Preferences.setString("cinderella.toolbar." + ident, old);
        Application.getInstance().scheduleRefresh();
    }

    @Test(timeout = 60000)
    public void captureActionReplaysACaptureUnderItsPlayPauseAndStopButtons() throws Exception {
        // The capture's port line records this Euclidean view's size, grid settings, scale and
        // origin.
        final EuclideanPort ep = (EuclideanPort) view;
        // a capture of two clicks of the point tool, 3 s apart, in the program's own line format
        BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        // The file is written as lines: a //CindyCapture marker, a //Port line with the view's
        // settings, the //Capture events and an empty //Script section.
        File f = new File(dir, "clicks.cap");
        PrintWriter out = new PrintWriter(new FileWriter(f));
        out.println("//CindyCapture");
        out.println("//Port");
        out.println("width=" + view.getWidth() + ";height=" + view.getHeight() + ";mesh=" + ep.mesh.getValue()
                + ";axes=" + ep.axes.getValue() + ";snap=" + ep.snap.getValue() + ";scale=" + ep.view.scale
                + ";originx=" + (int) ep.view.origin.x + ";originy=" + (int) ep.view.origin.y + ";deltaFactor=1");
        out.println("//Capture");
        // Indices below 4 use (150, 120): a click from 1000 to 1200 ms and a move at 2700 ms. The
        // rest use (250, 200): a move at 4200 ms and a click from 4210 ms.
        String[] types = { "pressed", "released", "clicked", "moved", "moved", "pressed", "released", "clicked" };
        int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED,
                MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED,
                MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
        // Timestamps are in ms; the second click comes about three seconds after the first, which
        // leaves room to pause the replay between them.
        long[] when = { 1000, 1100, 1200, 2700, 4200, 4210, 4220, 4230 };
        for (int i = 0; i < types.length; i++) {
            int x = i < 4 ? 150 : 250;
            int y = i < 4 ? 120 : 200;
            MouseEvent e = new MouseEvent(view, ids[i], when[i], 0, x, y, 1, false, MouseEvent.BUTTON1);
            // Each PointerEvent's string form is one capture line; at converts the pixel to the
            // view's homogeneous coordinates.
            out.println(new PointerEvent(dispatcher, types[i], add, at(view, x, y), view, e));
        }
        out.println("//Script");
        out.close();
        fire("actions.CaptureAction()");
        answerFileDialog(f);
        waitForJobs();
        // the replay waits for its play button
        assertEquals(4, CaptureAction.tools.length);
        assertTrue(elements().isEmpty());
        // Play: wait up to 100 × 20 ms for the first click's point.
        press(CaptureAction.tools[0]);
        for (int i = 0; i < 100 && elements().isEmpty(); i++)
            Thread.sleep(20);
        // pause holds it during the moves, play goes on
        press(CaptureAction.tools[1]);
        // The 2.5 s pause covers the time when the second click would have come, so there is still
        // one element.
        Thread.sleep(2500);
        waitForJobs();
        assertEquals(1, elements().size());
        press(CaptureAction.tools[0]);
        // Play again: wait up to 200 × 20 ms for the second point.
        for (int i = 0; i < 200 && elements().size() < 2; i++)
            Thread.sleep(20);
        waitForJobs();
        assertEquals(2, elements().size());
        // The first point's x equals the homogeneous x of pixel (150, 120) divided by its z.
        assertEquals(at(view, 150, 120).xRe / at(view, 150, 120).zRe, x((PGElement) elements().get(0)), 1e-6);
        // stop takes the buttons off the view: a press where they were reaches the tool again
        press(CaptureAction.tools[2]);
        assertTrue(!onView(CaptureAction.tools[2]));
        assertTrue(!onView(CaptureAction.tools[0]));
    }

    /** whether the view takes a press at the tool's button for the button */
    private static boolean onView(MenuContext tool) throws Exception {
        // Presses and releases at the button's centre on the job thread; handleMousePressed's
        // result tells whether the view took the press.
        final Point p = where(tool);
        final boolean[] taken = new boolean[1];
        onJobThread(new Runnable() {
            public void run() {
                MouseEvent e = event(view, MouseEvent.MOUSE_PRESSED, p.x, p.y);
                taken[0] = view.handleMousePressed(e);
                view.handleMouseReleased(e);
            }
        });
        return taken[0];
    }

    /** the middle of the tool's button in the view, which places it from the lower right corner */
    private static Point where(MenuContext tool) {
        // The button's size is its editor component's preferred size.
        Component c = (Component) tool.createView().getEditorComponent();
        java.awt.Dimension size = c.getPreferredSize();
        // Offsets count from the lower right corner. For example, a 400-wide view, x offset 10 and
        // width 30 give 400 − 10 − 30 + 15 = 375.
        return new Point(view.getWidth() - tool.getOffset().x - size.width + size.width / 2,
                view.getHeight() - tool.getOffset().y - size.height + size.height / 2);
    }

    /** a click on the button of the playback tool in the view, where the view places it */
    private static void press(MenuContext tool) throws Exception {
        final int x = where(tool).x;
        final int y = where(tool).y;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                            id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false,
                            MouseEvent.BUTTON1));
            }
        });
        // Waits for the jobs that the press starts.
        waitForJobs();
    }

    private static double x(PGElement p) {
        Vec v = p.getPosition();
        // Homogeneous coordinates: the point's x is xRe divided by zRe.
        return v.xRe / v.zRe;
    }

    /** p stands at (x, y) (a point keeps its y with the opposite sign) */
    private static void assertAt(PGElement p, double x, double y) {
        Vec v = p.getPosition();
        // For a point at (1, 2) the stored position gives yRe / zRe = −2.
        assertEquals(x, v.xRe / v.zRe, 1e-9);
        assertEquals(-y, v.yRe / v.zRe, 1e-9);
    }

    private static void addScript(final String text, final String name, final String occasion) {
        onJobThread(new Runnable() {
            public void run() {
                // The last argument names the compiler class for the script text.
                dispatcher.getScriptEngine().addScript(text, name, occasion,
                        "de.telnetec.geometry.formula.CindyScriptCompiler");
            }
        });
    }

    private static void removeScripts(final String occasion) {
        onJobThread(new Runnable() {
            public void run() {
                // Iterates over a copy, since removeScript changes the list it came from.
                for (Object script : new ArrayList(dispatcher.getScriptEngine().getScripts(occasion)))
                    dispatcher.getScriptEngine().removeScript((Script) script, occasion);
            }
        });
    }

    /**
     * The user brings the window to the front, which activates it; where that is not enough (there
     * is no window manager under Xvfb), the user clicks into its menu bar, after the last menu.
     */
    private static void activate(final JFrame w) throws Exception {
        // Up to 100 tries of 100 ms; after every tenth failed try (i = 9, 19, …) the robot clicks
        // instead.
        for (int i = 0; i < 100 && !w.isActive(); i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    w.toFront();
                    w.requestFocus();
                }
            });
            Thread.sleep(100);
            if (i % 10 == 9 && !w.isActive()) {
                Point p = w.getJMenuBar().getLocationOnScreen();
                Robot robot = new Robot();
                // Three pixels in from the menu bar's right end and halfway down, past the last
                // menu.
                robot.mouseMove(p.x + w.getJMenuBar().getWidth() - 3, p.y + w.getJMenuBar().getHeight() / 2);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            }
        }
        assertTrue(w.isActive());
        waitForJobs();
    }

    /** waits for a showing window of the type */
    /** presses the dialog's button of that text key */
    private static void answer(final JDialog question, final String key) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Clicks each button of the dialog whose label equals the message for the key.
                for (Object b : all(question, JButton.class))
                    if (Messages.get(key).equals(((JButton) b).getText()))
                        ((JButton) b).doClick();
            }
        });
    }

    private static Window waitFor(Class type) throws Exception {
        // Up to 100 × 50 ms, about five seconds; then the test fails with the type's name.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError(type.getName());
    }

    /** waits for the showing file dialog, types the file's path into it and presses OK */
    private static void answerFileDialog(final File f) throws Exception {
        final FileDialog[] fd = new FileDialog[1];
        // Looks on the event thread, up to 200 × 50 ms.
        for (int i = 0; i < 200 && fd[0] == null; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows())
                        if (w instanceof FileDialog && w.isShowing())
                            fd[0] = (FileDialog) w;
                }
            });
            if (fd[0] == null)
                Thread.sleep(50);
        }
        assertNotNull("file dialog", fd[0]);
        // the user answers a dialog that waits for the answer: a hide while the job thread is still
        // showing the modal dialog would leave that thread waiting for ever
        for (int i = 0; i < 200 && !inModalLoop(); i++)
            Thread.sleep(50);
        assertTrue("the file dialog's job waits for an answer", inModalLoop());
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Directory and file name are set separately, which is how FileDialog holds the
                // chosen file.
                fd[0].setDirectory(f.getParent());
                fd[0].setFile(f.getName());
                // what the dialog's OK does with the typed name
                fd[0].setVisible(false);
            }
        });
    }

    /** whether the job thread waits in a modal dialog's event loop */
    private static boolean inModalLoop() {
        // Looks only at a thread named JobExecutor in state WAITING, then at its stack for
        // WaitDispatchSupport.enter; the first match ends the search.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getName().equals("JobExecutor") && t.getKey().getState() == Thread.State.WAITING)
                for (StackTraceElement e : t.getValue())
                    if (e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter"))
                        return true;
        return false;
    }

    private static void select(final Object e) {
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.construction.selectArray(new PGElement[] { (PGElement) e });
            }
        });
    }

    private static int count(Container c, Class type) {
        // Counts the components of the type that all finds under c.
        return all(c, type).size();
    }
}
