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
		File file = new File(getClass().getResource("two-points.cdy").toURI());
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("filename", file.getName());
		CindyApplet applet = new CindyApplet();
		AppletHost host = new AppletHost(applet, parameters, file.getParentFile().toURI().toURL());
		try {
			openAndWait(host, applet);
			assertEquals(4.0, Double.parseDouble(applet.getValueFromCindyScript("A.x + B.x").trim()), 1e-9);

			applet.doCindyScript("A.x = 5;");
			assertEquals(8.0, Double.parseDouble(applet.getValueFromCindyScript("A.x + B.x").trim()), 1e-9);
		} finally {
			host.close();
		}
	}

	@Test(timeout = 120000)
	public void exercisePageResetsTheLoadedConstruction() throws Exception {
		File file = new File(getClass().getResource("two-points.cdy").toURI());
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("filename", file.getName());
		parameters.put("kernelID", "exercise-page");
		parameters.put("exercise", "true");
		CindyApplet applet = new CindyApplet();
		AppletHost host = new AppletHost(applet, parameters, file.getParentFile().toURI().toURL());
		try {
			openAndWait(host, applet);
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
		File file = new File(getClass().getResource("two-points.cdy").toURI());
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("filename", file.getName());
		parameters.put("viewport", EuclideanPort.class.getName());
		parameters.put("mesh", "true");
		CindyApplet applet = new CindyApplet();
		AppletHost host = new AppletHost(applet, parameters, file.getParentFile().toURI().toURL());
		try {
			openAndWait(host, applet);
			EuclideanPort view = (EuclideanPort) applet.getContentPane().getComponent(0);
			assertTrue(view.mesh.getValue());
		} finally {
			host.close();
		}
	}

	/** opens the page and waits until the applet has loaded its construction */
	private static void openAndWait(AppletHost host, CindyApplet applet) throws Exception {
		host.open(400, 300);
		for (int i = 0; i < 300 && !applet.isLoadingFinished(); i++) {
			Thread.sleep(100);
		}
		assertTrue(applet.isLoadingFinished());
	}
}
