package de.telnetec.actions;

import app.ui.ConstructionFiles;
import app.ui.Script;
import app.ui.ScriptResult;

import de.telnetec.ports.ViewPort;

import java.util.Iterator;

/**
 * A button of the macro toolbar: runs the construction's custom action script of the given name,
 * MacroButton("name"), on the active view. The name is also the button's caption.
 */
public final class MacroButton extends CommandAction {
    private String name = "";

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object argument) {
        name = (String) argument;
    }

    @Override
    public final String getSignature() {
        return getClass().getName() + "(" + ConstructionFiles.quote(name) + ")";
    }

    @Override
    public final String getClassName() {
        return name;
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        Script script = findScript(port, name);
        if (script == null)
            return;
        if (vp != null)
            script.getCompiler().setProvider(vp);
        // Compiled anew on each run: a restart (ScriptTreeModel.reset) stops every text compiled
        // before it and recompiles only the occasion scripts, not the custom action scripts.
        script.compile();
        ScriptResult result = script.getCompiled();
        // A script that does not compile is not run; its compiler has reported the error.
        if (result != null)
            result.evaluate();
    }

    /** The custom action script of that name, or null. */
    static Script findScript(de.telnetec.ports.Dispatcher d, String scriptName) {
        for (Iterator i = d.getScriptEngine().getScripts("customActionScripts").iterator(); i.hasNext();) {
            Script s = (Script) i.next();
            if (scriptName.equals(s.getName()))
                return s;
        }
        return null;
    }

    /**
     * The script name in a tool signature such as de.telnetec.actions.MacroButton("name"), or
     * null when the signature is not a macro button's.
     */
    static String scriptName(String signature) {
        if (signature.indexOf("MacroButton(") < 0 || !signature.endsWith(")"))
            return null;
        return ConstructionFiles.unquote(signature.substring(signature.indexOf('(') + 1,
                signature.length() - 1));
    }
}
