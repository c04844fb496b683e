/*
 * The test starts the whole program on a construction file from the test resources, takes the
 * dispatcher of the first window it opened, and then waits for the file's elements before any test
 * runs. Both tests share this one running program and its static dispatcher, so they read and
 * change the same construction. The first lets the simulation mode move the mass. The second
 * writes the construction and reopens it. Each test first checks, through joinedMass, that the
 * behaviours are joined to their elements.
 */
package de.telnetec.animations;

import static de.telnetec.ProgramDriver.waitForJobs;
import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ApplicationWindowRef;
import app.ui.ScriptWriter;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.ProgramDriver;
import de.telnetec.Version;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.io.PrintWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The started program opens a construction file in the form Mass.write and PhysicsRegion.write
 * write: point E has a mass of 2 with velocity (1, 0), polygon Poly0 is a physics region.
 */
public class PhysicsFileTest {
    private static Dispatcher dispatcher;

    @BeforeClass
    public static void start() throws Exception {
        File file = new File(PhysicsFileTest.class.getResource("moving-mass.cdy").toURI());
        Cindy.main(new String[] { file.getPath() });
        // This takes the first window that ProgramDriver lists, so it relies on main having opened
        // one by the time it returns.
        dispatcher = ((ApplicationWindowRef) ProgramDriver.windows().iterator().next()).getDispatcher();
        // This polls up to 300 times at 100 ms, about 30 seconds, until Poly0 can be found by
        // name; if it never appears, the loop just ends and the tests fail later.
        for (int i = 0; i < 300 && element("Poly0") == null; i++)
            Thread.sleep(100);
        waitForJobs();
    }

    private static PGElement element(String name) {
        return dispatcher.construction.getElementByName(name);
    }

    /** the behaviours are joined to their elements and to the simulation */
    private static Mass joinedMass() {
        // A cast fails if an element carries another kind of behaviour; the assertions then
        // require each behaviour in the animation manager's collection returned by getKind with
        // its number.
        Mass mass = (Mass) element("E").getBehavior();
        assertSame(element("E"), mass.point);
        assertTrue(dispatcher.animationManager.getKind(3).contains(mass));
        PhysicsRegion region = (PhysicsRegion) element("Poly0").getBehavior();
        assertSame(element("Poly0"), region.body);
        assertTrue(dispatcher.animationManager.getKind(2).contains(region));
        return mass;
    }

    @Test(timeout = 60000)
    public void theSimulationToolMovesTheMassByItsVelocity() throws Exception {
        joinedMass();
        PointElement e = (PointElement) element("E");
        // The start position is dehomogenized by dividing by zRe, as are the later positions.
        double x = e.position.xRe / e.position.zRe, y = e.position.yRe / e.position.zRe;
        // chosen as its toolbar button or modes menu item chooses it
        dispatcher.primaryMode.setValue(dispatcher.menuBuilder.getMode("modes.SimulationMode()", null));
        // With a velocity of (1, 0) the loop waits until x has grown by at least one unit; the
        // test's timeout of 60 seconds bounds this wait.
        while (e.position.xRe / e.position.zRe < x + 1)
            Thread.sleep(50);
        dispatcher.primaryMode.setValue(dispatcher.menuBuilder.getMode("modes.Move()", null));
        waitForJobs();
        // The velocity has no y part, so after the move mode is chosen again y must still equal
        // its start value.
        assertEquals(y, e.position.yRe / e.position.zRe, 1e-9);
    }

    /** written as saving writes the construction file, read back as opening reads it */
    @Test(timeout = 60000)
    public void aWrittenMassIsReadBackTheSame() throws Exception {
        final File file = File.createTempFile("mass", ".cdy");
        file.deleteOnExit();
        // A one-element array lets the anonymous Runnable hand back the result of openFile, which
        // assertTrue reads after onJobThread returns.
        final boolean[] opened = new boolean[1];
        onJobThread(new Runnable() {
            public void run() {
                try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
                    // The version header comes first, then the construction, then the animation
                    // manager's section that holds the behaviours.
                    out.println("//Cindy-" + Version.version);
                    dispatcher.construction.writeSimple(out, false, new ScriptWriter(out));
                    dispatcher.animationManager.write(out, null);
                } catch (Exception x) {
                    // run cannot throw checked exceptions, so a failed write is wrapped and the
                    // file is not opened.
                    throw new RuntimeException(x);
                }
                opened[0] = Application.openFile(file);
            }
        });
        assertTrue(opened[0]);
        // The elements are looked up by name again through the same dispatcher, so these checks
        // see the construction as read from the written file.
        Mass mass = joinedMass();
        // A delta of 0 requires the mass and the velocity to come back exactly as written.
        assertEquals(2.0, mass.mass, 0);
        assertEquals(1.0, mass.vx, 0);
        assertEquals(0.0, mass.vy, 0);
    }
}
