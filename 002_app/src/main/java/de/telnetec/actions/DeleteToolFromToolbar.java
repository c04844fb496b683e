package de.telnetec.actions;

import app.ui.Script;

import de.telnetec.ports.ViewPort;

/**
 * Context command of a macro toolbar button, DeleteToolFromToolbar(&lt;tool signature&gt;): removes
 * the button's script from the construction's custom action scripts, which rebuilds the toolbars.
 */
public final class DeleteToolFromToolbar extends CommandAction {
    private String tool = "";

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object argument) {
        tool = (String) argument;
    }

    @Override
    public final String getSignature() {
        return getClass().getName() + "(" + tool + ")";
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        String name = MacroButton.scriptName(tool);
        if (name == null)
            return;
        Script script = MacroButton.findScript(port, name);
        if (script != null)
            port.getScriptEngine().removeScript(script, "customActionScripts");
    }
}
