package de.telnetec.actions;

/**
 * A command whose one argument is a string, written in its signature as Name(argument), e.g.
 * CopyTool(&lt;tool signature&gt;) or ExportPort(.png).
 */
public abstract class StringArgumentAction extends CommandAction {
    protected String argument = "";

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object argument) {
        this.argument = (String) argument;
    }

    @Override
    public final String getSignature() {
        return getClass().getName() + "(" + argument + ")";
    }
}
