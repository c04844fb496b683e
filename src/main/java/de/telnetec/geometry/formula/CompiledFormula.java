package de.telnetec.geometry.formula;

import app.ui.ScriptResult;

import java.util.List;

/**
 * A formula as the formula compiler gives it back: it can be evaluated again and again, and it
 * names the variables it reads, so that a caller can bind them before an evaluation.
 */
public abstract class CompiledFormula implements ScriptResult {

    /** Adds the variables of the formula to list, each once. */
    public abstract void collectVariables(List list);
}
