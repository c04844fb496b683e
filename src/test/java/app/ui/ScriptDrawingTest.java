package app.ui;

import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.ProgramDriver;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The started program opens a construction file (of an old build) whose scripts run on the Draw
 * occasion: the built-in language plots y = x/2 and draws a polygon under the name older files
 * use, Python draws a segment with drawsegment and prints, a Ruby script sets a value of the
 * point A and puts a line, and one built-in script calls drawsegment with one argument. What they
 * draw shows in the view where the view's coordinates put it, and the Python and Ruby output and
 * the compile error reach the console of the windows menu.
 */
public class ScriptDrawingTest extends ProgramDriver {

    @BeforeClass
    public static void openScripts() throws Exception {
        final File file = new File(ScriptDrawingTest.class.getResource("ScriptDrawingTest.cdy").toURI());
        onJobThread(new Runnable() {
            public void run() {
                Application.openFile(file);
            }
        });
    }

    /** the view as it is shown */
    private static BufferedImage shown() throws Exception {
        final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Graphics g = image.getGraphics();
                view.paint(g);
                g.dispose();
            }
        });
        return image;
    }

    /** whether the pixel of the world point (x, y) or one next to it is not white */
    private static boolean inked(BufferedImage image, double x, double y) {
        Point p = new Point();
        view.hitTestPoint(new Vec(x, -y, 1), p);
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++)
                if ((image.getRGB(p.x + i, p.y + j) & 0xffffff) != 0xffffff)
                    return true;
        return false;
    }

    /** the plot y = x/2, the segment y = 3 from x = -6 to 6 and the filled triangle */
    private static boolean drawn(BufferedImage image) {
        return inked(image, -5, -2.5) && inked(image, 1, 0.5) && inked(image, 7, 3.5)
            && inked(image, -2, 3) && inked(image, 3, 3) && inked(image, 11.0 / 3, -2);
    }

    @Test(timeout = 120000)
    public void scriptDrawingShowsWhereTheViewPutsIt() throws Exception {
        BufferedImage image = shown();
        for (int i = 0; i < 300 && !drawn(image); i++) {
            Thread.sleep(100);
            image = shown();
        }
        assertTrue(drawn(image));
        // nothing where the plot was shifted to (y = x/2 + 2), nor on the segment beyond its ends
        assertTrue(!inked(image, 1, 2.5) && !inked(image, 7, 3));
    }

    @Test(timeout = 120000)
    public void scriptOutputAndACompileErrorReachTheConsole() throws Exception {
        run("actions.OpenConsole()");
        final JTextArea console = (JTextArea) showing(JTextArea.class);
        for (int i = 0; i < 300 && !(console.getText().contains("hello from python")
                && console.getText().contains("ruby says 42")); i++)
            Thread.sleep(100);
        assertTrue(console.getText(), console.getText().contains("hello from python"));
        assertTrue(console.getText(), console.getText().contains("ruby says 42"));
        // written when the file's scripts were compiled, before the console opened
        assertTrue(console.getText(), console.getText().contains("wrong number of arguments for drawsegment in "));
    }

    @Test(timeout = 120000)
    public void rubyScriptSetsAValue() throws Exception {
        PGElement a = dispatcher.construction.getElementByName("A");
        for (int i = 0; i < 300 && a.getUserAttribute("weight") == null; i++)
            Thread.sleep(100);
        assertEquals("ruby", a.getUserAttribute("weight"));
    }
}
