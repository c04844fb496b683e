package app.ui;

import java.io.File;

import de.telnetec.ports.Dispatcher;

/** This class provides an AWT-Thread save task */
final class SaveTask
    implements Runnable
{
    /** the construction which is to be saved */
    private Dispatcher construction;
    /** create a new task */
    SaveTask(Dispatcher construction)
    {
        this.construction = construction;
    }
    /** query user for save location and perform save action */
    public final void run()
    {
        // Returns null when the user cancels, and then nothing is saved; the dispatcher's file is
        // still set to that result.
        File f = ConstructionFiles.chooseSaveFile(construction);
        if (f!=null)
        {
            ConstructionFiles.save(construction, f);
            System.out.println("saved");
        }
    }
}
