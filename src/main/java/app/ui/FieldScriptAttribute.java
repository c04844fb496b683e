/*
 * Builds an assignment to fieldName on the object's first element, so element A, field size and
 * value 3 give A.size=3.
 */
package app.ui;

import de.telnetec.algorithms.Algorithm;

public class FieldScriptAttribute extends ScriptAttribute {
	protected String fieldName;

	public FieldScriptAttribute(int level, int id, int order, int type, String fieldName) {
		super(level, id, order, type);
		this.fieldName = fieldName;
	}

	@Override
	protected String buildScript(String value, AttributeHolder object) {
		return ((Algorithm) object).getElements()[0].name + "." + fieldName + "=" + value;
	}
}
