package app.ui;

/**
 * An interface for filtering Attributables
 */
interface ElementFilter {
	/**
	 * This method should return a delegate to attribute or null.
	 */
	public AttributeHolder filter(AttributeHolder current);
}
