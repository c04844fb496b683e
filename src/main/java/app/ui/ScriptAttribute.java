/*
 * Applies a string value by running it as a script rather than storing it. The subclass's
 * buildScript turns the value into script text, and the dispatcher's CindyScript compiler compiles
 * it. The result is then evaluated at once.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public abstract class ScriptAttribute extends StringAttribute {
	public ScriptAttribute(int level, int id, int order, int type) {
		super(level, id, order, type);
	}

	@Override
	public final boolean validate(Dispatcher dispatcher, Value value, AttributeHolder object) throws LoadException {
		String script = buildScript(value.asString(), object);
		ScriptResult result = dispatcher.getFormulaFunction("de.telnetec.geometry.formula.CindyScriptCompiler").compile(script, "ScriptAttr");
		result.evaluate();
		// Returning true tells AttributeRegistry.applyValue that the value is already applied, so
		// loadAttribute is skipped.
		return true;
	}

	protected abstract String buildScript(String s, AttributeHolder object);

	@Override
	public final String getTypeName() {
		return "String[CindyScript]";
	}

	/** Same as validate. */
	public final boolean edit(Dispatcher dispatcher, Value value, AttributeHolder object) throws LoadException {
		return validate(dispatcher, value, object);
	}
}
