package app.ui;

/**
 * An entry of the command tables (SymbolTable): the class of the formula element a command
 * makes and the argument the new element is given (accept).
 */
public final class BoxSpec
{
	public final Object type;
	public final Object argument;

	public BoxSpec(Class type, Object argument) {
		this.type = type;
		this.argument = argument;
	}
}
