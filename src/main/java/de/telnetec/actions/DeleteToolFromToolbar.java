package de.telnetec.actions;

import app.ui.Script;

import de.telnetec.ports.ViewPort;

/**
 * Context command of a macro toolbar button, DeleteToolFromToolbar(&lt;tool signature&gt;): removes
 * the button's script from the construction's custom action scripts, which rebuilds the toolbars.
 */
public final class DeleteToolFromToolbar extends StringArgumentAction {

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        String name = MacroButton.scriptName(argument);
        if (name == null)
            return;
        Script script = MacroButton.findScript(port, name);
        if (script != null)
            port.getScriptEngine().removeScript(script, "customActionScripts");
    }
}
