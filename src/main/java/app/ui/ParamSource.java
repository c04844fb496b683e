package app.ui;

/**
 * Named text parameters a view is restored from (e.g. the parameters of an applet tag).
 */
public interface ParamSource
{
	/**
	 * @return the parameter's text, or null if it is not given
	 */
	String getParam(String name);

	default String get(String name) {
		return getParam(name);
	}

	/**
	 * @return the address that relative file names in the parameters are read against
	 */
	java.net.URL getBase();

	/**
	 * @return the size the view is given
	 */
	java.awt.Dimension getSize();
}
