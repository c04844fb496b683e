package de.telnetec.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Runs the applet through the stand-in host (under Xvfb) on a construction of two points, moves
 * one by a script and reads a value computed from both.
 */
public class AppletHostTest {

	@Test(timeout = 120000)
	public void scriptChangesConstructionAndResultIsComputed() throws Exception {
		CindyApplet applet = new CindyApplet();
		AppletHost host = open(applet);
		try {
			assertEquals(4.0, Double.parseDouble(applet.getValueFromCindyScript("A.x + B.x").trim()), 1e-9);

			applet.doCindyScript("A.x = 5;");
			assertEquals(8.0, Double.parseDouble(applet.getValueFromCindyScript("A.x + B.x").trim()), 1e-9);
		} finally {
			host.close();
		}
	}

	@Test(timeout = 120000)
	public void exercisePageResetsTheLoadedConstruction() throws Exception {
		CindyApplet applet = new CindyApplet();
		AppletHost host = open(applet, "kernelID", "exercise-page", "exercise", "true");
		try {
			// the given points of an exercise are locked
			Dispatcher d = Dispatcher.getDispatcher("exercise-page");
			assertTrue(d.construction.getElementByName("A").isLocked());
			assertTrue(d.construction.getElementByName("B").isLocked());
		} finally {
			host.close();
		}
	}

	@Test(timeout = 120000)
	public void aViewPageWithoutPolarTakesItsOtherSettings() throws Exception {
		CindyApplet applet = new CindyApplet();
		AppletHost host = open(applet, "viewport", EuclideanPort.class.getName(), "mesh", "true");
		try {
			EuclideanPort view = (EuclideanPort) applet.getContentPane().getComponent(0);
			assertTrue(view.mesh.getValue());
		} finally {
			host.close();
		}
	}

	/**
	 * opens a page of the two points with the parameters given as name, value, ... and waits until
	 * the applet has loaded its construction
	 */
	private static AppletHost open(CindyApplet applet, String... parameters) throws Exception {
		File file = new File(AppletHostTest.class.getResource("two-points.cdy").toURI());
		Map<String, String> page = new HashMap<String, String>();
		page.put("filename", file.getName());
		for (int i = 0; i < parameters.length; i += 2)
			page.put(parameters[i], parameters[i + 1]);
		AppletHost host = new AppletHost(applet, page, file.getParentFile().toURI().toURL());
		host.open(400, 300);
		for (int i = 0; i < 300 && !applet.isLoadingFinished(); i++) {
			Thread.sleep(100);
		}
		if (!applet.isLoadingFinished())
			host.close();
		assertTrue(applet.isLoadingFinished());
		return host;
	}
}
