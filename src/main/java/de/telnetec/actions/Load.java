package de.telnetec.actions;

import app.ui.ConstructionFiles;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

import java.io.File;

/**
 * Loads a construction file chosen by the user, after offering to save the current one.
 */
public final class Load extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        // 0 is the cancel answer of the save question.
        if (ConstructionFiles.confirmSave("load", port,
                Application.getInstance().getWindowContext()) == 0)
            return;
        File file = ConstructionFiles.chooseLoadFile(".cdy");
        if (file != null)
            Application.openFile(file);
    }
}
