/*
 * A script attribute whose script assigns a value to a field of the first element of its Algorithm
 * holder, with its name inserted between the two statements when a boolean preference, true by
 * default, is set.
 */
package app.ui;

import de.telnetec.algorithms.Algorithm;

public final class NamedScriptAttribute extends FieldScriptAttribute {
	private String name;

	public NamedScriptAttribute(int level, int id, int order, int type, String value, String name) {
		super(0, 0, 1, 110, value);
		this.name = name;
	}

	@Override
	protected final String buildScript(String value, AttributeHolder object) {
		String script = "tmpval = " + value + ";";

		if (Preferences.getBooleanOrDefault("cinderella.scriptmagic", true)) {
			script = script + name;
		}

		return script + ((Algorithm) object).getElements()[0].name + "." + fieldName + "= tmpval;";
	}
}
