/*
 * An attribute whose value is one of a fixed list of option strings; values are wrapped as
 * StringValue, and visitors receive the key itself so they can read the options.
 */
package app.ui;

public final class EnumerationAttribute extends AttributeKey {
	private String[] options;

	/**
	 * Delegates with dropFlag false.
	 */
	public EnumerationAttribute(int level, int id, int order, int type, String[] options) {
		this(level, id, order, type, options, false);
	}

	public EnumerationAttribute(int level, int id, int order, int type, String[] options, boolean dropFlag) {
		super(level, id, order, type, dropFlag);
		this.options = options;
	}

	/**
	 * Returns the array passed to the constructor, not a copy.
	 */
	public final String[] getOptions() {
		return options;
	}

	@Override
	public final Value toValue(Object s) {
		return new StringValue((String) s);
	}

	@Override
	public final void accept(AttributeVisitor visitor, String component) {
		visitor.visit(this);
	}

	/**
	 * Lists the options separated by commas without spaces, e.g. options a and b give
	 * Enumeration[a,b], and an empty array gives Enumeration[].
	 */
	@Override
	public final String getTypeName() {
		StringBuffer optionBuffer = new StringBuffer();
		optionBuffer.append("Enumeration[");
		boolean firstEntry = true;

		for (int entryIndex = 0; entryIndex < options.length; entryIndex++) {
			String option = options[entryIndex];

			if (firstEntry) {
				firstEntry = false;
			} else {
				optionBuffer.append(",");
			}
			optionBuffer.append(option);
		}
		optionBuffer.append("]");
		return optionBuffer.toString();
	}
}
