/*
 * Adapts a running applet to ParamSource, reading its param tags, page address and size from the
 * applet on every call.
 */
package app.ui;

import java.applet.Applet;

/**
 * The parameters of a running applet.
 */
public final class AppletParameters implements ParamSource
{
	private final Applet applet;

	public AppletParameters(Applet applet) {
		this.applet = applet;
	}

	public String getParam(String name) {
		return applet.getParameter(name);
	}

	/**
	 * This is the address of the page that embeds the applet, not of its code.
	 */
	public java.net.URL getBase() {
		return applet.getDocumentBase();
	}

	public java.awt.Dimension getSize() {
		return applet.getSize();
	}
}
