package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.net.URL;
import java.util.Hashtable;

/**
 * One applet tag of an HTML page (read by AppletTagParser): its attributes, its parameters and
 * the text inside it. An applet of this program can be opened as a view of a dispatcher.
 */
public final class AppletContainer implements ParamSource
{
	private final URL document;
	private final Hashtable attributes = new Hashtable();
	private final Hashtable params = new Hashtable();
	private final StringBuffer body = new StringBuffer();

	public AppletContainer(URL document) {
		this.document = document;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name.toLowerCase(), value);
	}

	public void setParam(String name, String value) {
		params.put(name.toLowerCase(), value);
	}

	public void appendBody(String text) {
		body.append(text);
	}

	/**
	 * @return true if the tag runs this program's applet class
	 */
	public boolean isApplet() {
		String code = (String) attributes.get("code");
		return code != null && code.indexOf("CindyApplet") >= 0;
	}

	/**
	 * @return the value of a param tag (names are not case sensitive), or null
	 */
	public String getParameter(String name) {
		return (String) params.get(name.toLowerCase());
	}

	public String getParam(String name) {
		return getParameter(name);
	}

	/**
	 * Makes the view named by the "viewport" parameter, attached to the dispatcher and set up
	 * from the parameters, as the applet would.
	 *
	 * @return the view, or null if it cannot be made
	 */
	public ViewPort createPort(Dispatcher dispatcher) {
		String viewportClass = getParameter("viewport");
		if (viewportClass == null) {
			return null;
		}
		try {
			ViewPort viewport = (ViewPort) Class.forName(viewportClass).newInstance();
			viewport.initResizeListener(dispatcher);
			viewport.attach(dispatcher);
			dispatcher.addPort(viewport);
			viewport.setParameters(this, dispatcher);
			return viewport;
		} catch (Exception e) {
			SharedErrorLog.getInstance().logErrorWithTrace("could not open view " + viewportClass, e);
			return null;
		}
	}

	/** the page that holds the tag */
	public URL getBase() {
		return document;
	}

	/** the width and height attributes of the tag (0 where one is missing or not a number) */
	public java.awt.Dimension getSize() {
		return new java.awt.Dimension(intAttribute("width"), intAttribute("height"));
	}

	private int intAttribute(String name) {
		String v = (String) attributes.get(name);
		if (v == null) {
			return 0;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
