package app.replay;

import de.telnetec.geometry.Command;
import de.telnetec.geometry.Operation;

/**
 * Base of undoable edits that run a command when they are taken back (e.g. remove the element the
 * edit created, or update the element it changed).
 */
public abstract class AbstractEdit extends Operation {

    protected Command command;
    protected Object argument;
    protected String name;

    public AbstractEdit(Command cmd, Object arg) {
        this.command = cmd;
        this.argument = arg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Runs the command; an edit without one has nothing more to take back.
     */
    public boolean undo() {
        if (command == null)
            return true;
        return command.execute();
    }

    public abstract Operation copy();

    /** Applying the edit takes it back. */
    @Override
    public boolean isValid() {
        return undo();
    }

    @Override
    public Operation inverse() {
        return copy();
    }
}
