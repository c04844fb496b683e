package app.ui;

/**
 * types stays null until restrictTo is called. Calling filter before that throws
 * NullPointerException.
 */
final class ClassFilter implements ElementFilter {
	/**
	 * A list of classes
	 */
	private Class[] types;
	ClassFilter(StyleDefaults styleDefaults) {
	}
	
	/**
	 * see if the element does have the right class.
	 * @param attribute the element to test
	 * @return the element will be returned if the test succeeds, null otherwise.
	 * @see app.ui.ElementFilter#filter(app.ui.AttributeHolder)
	 */
	@Override
	public final AttributeHolder filter(AttributeHolder attribute) {
		Class testClass = attribute.getClass();
		for (int i=0;i<types.length;i++){
			Class c = types[i];
			// isAssignableFrom lets subclasses and implementers of the given type pass too.
			if (c.isAssignableFrom(testClass)){
				return attribute;
			}
		}
		return null;
	}

	/**
	 * restricts the filter to objects of the given class.
	 *
	 * @param baseClass the base class
	 * @return the filter for further processing
	 */
	public final ClassFilter restrictTo(Class baseClass) {
		// Replaces the class list rather than adding to it. Returns this, so the same shared
		// instance comes back.
		types = new Class[]{baseClass};
		return this;
	}

}
