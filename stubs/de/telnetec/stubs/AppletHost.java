/*
 * Stand-in for the browser's applet host: no browser or applet viewer can be had here. It puts
 * an applet into a frame, hands it its parameters through an AppletStub and a minimal
 * AppletContext (this class is both), and calls init() and start() as a browser would.
 *
 * Run: AppletHost CONSTRUCTION-FILE [name=value ...]; the file becomes the "filename"
 * parameter, its directory the code base. It also makes the page script's calls: once the
 * applet has loaded (isLoadingFinished), each line of standard input goes to the applet's
 * script method, and the answer of its result method is printed.
 */
package de.telnetec.stubs;

import de.telnetec.CindyApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JFrame;

public final class AppletHost implements AppletStub, AppletContext {

	public final JApplet applet;
	private final Map<String, String> parameters;
	private final URL base;
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	public JFrame frame;
	private boolean active;

	public AppletHost(JApplet applet, Map<String, String> parameters, URL base) {
		this.applet = applet;
		this.parameters = parameters;
		this.base = base;
	}

	/** Shows the applet in a frame of the given size, then calls init() and start(). */
	public void open(final int width, final int height) throws Exception {
		applet.setStub(this);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("Applet " + applet.getClass().getName());
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(applet);
				frame.setSize(width, height);
				frame.setVisible(true);
			}
		});
		// a browser calls these on its own thread, not on the event thread
		applet.init();
		applet.start();
		active = true;
	}

	/** Calls stop() and destroy() and closes the frame, as leaving the page does. */
	public void close() throws Exception {
		active = false;
		applet.stop();
		applet.destroy();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	public static void main(String[] args) throws Exception {
		File file = new File(args[0]).getAbsoluteFile();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("filename", file.getName());
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		final AppletHost host = new AppletHost(new CindyApplet(), parameters,
				file.getParentFile().toURI().toURL());
		host.open(640, 480);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		CindyApplet applet = (CindyApplet) host.applet;
		while (!applet.isLoadingFinished())
			Thread.sleep(100);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			System.out.println(applet.getValueFromCindyScript(line));
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return name != null && name.equals(parameters.get("name")) ? applet : null;
	}

	public java.util.Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet>singletonList(applet));
	}

	public void showDocument(URL url) {
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " (" + target + ")");
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
