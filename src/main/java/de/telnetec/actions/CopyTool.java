package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Context command of a toolbar button, CopyTool(&lt;tool signature&gt;): puts the tool's
 * signature on the clipboard, ready to be pasted into a toolbar definition (see
 * CustomizeToolbar).
 */
public final class CopyTool extends StringArgumentAction {

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        StringSelection selection = new StringSelection(argument);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
