package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.ApplicationWindowRef;
import app.ui.CollapsiblePanel;
import app.ui.MainWindow;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;

import org.junit.Test;

/**
 * Starts the program through its launcher (under Xvfb) with a construction file, finds its main
 * window and the file's elements drawn in the view.
 */
public class StartTest {

	private static CollapsiblePanel findToolbar(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof CollapsiblePanel) {
				return (CollapsiblePanel) child;
			}
			if (child instanceof Container) {
				CollapsiblePanel found = findToolbar((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** paints the view as it is shown and counts the pixels that are not white */
	private static int darkPixels(final Component view) throws Exception {
		final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = image.getGraphics();
				view.paint(g);
				g.dispose();
			}
		});
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
					n++;
				}
			}
		}
		return n;
	}

	@Test(timeout = 120000)
	public void launcherOpensMainWindowWithTheFile() throws Exception {
		File file = new File(StartTest.class.getResource("start-two-points.cdy").toURI());
		Cindy.main(new String[] { file.getPath() });

		final Object[] found = new Object[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Collection windows = Application.getInstance().getWindows();
				assertEquals(1, windows.size());
				found[0] = windows.iterator().next();
			}
		});
		ApplicationWindowRef ref = (ApplicationWindowRef) found[0];
		MainWindow frame = ref.getFrame();
		assertTrue(frame.isShowing());
		assertNotNull(frame.getJMenuBar());
		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
		CollapsiblePanel toolbar = findToolbar(frame.getContentPane());
		assertNotNull(toolbar);
		assertTrue(toolbar.getComponentCount() > 0);
		assertTrue(ref.getViewPort() instanceof EuclideanPort);
		assertTrue(ref.getViewPort().isShowing());

		// the file is loaded on the job thread; its two points are then drawn in the (white) view
		Dispatcher dispatcher = ref.getDispatcher();
		while (dispatcher.construction.getElements().size() < 2 || darkPixels(ref.getViewPort()) == 0) {
			Thread.sleep(100);
		}
		assertNotNull(dispatcher.construction.getElementByName("A"));
		assertNotNull(ref.getViewPort().getDrawable(dispatcher.construction.getElementByName("B")));
	}
}
