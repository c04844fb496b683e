package de.telnetec.ports;

import app.ui.ConstructionFiles;
import app.ui.Preferences;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Saves a construction every few minutes (preference
 * cinderella.autosave.minutes, 5 if unset) to a file in the temporary
 * folder, while it has changes.
 */
public class AutosaveTask {
    private final Dispatcher dispatcher;
    private Timer timer;

    public AutosaveTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** the file the construction is saved to */
    public File getFile() {
        return new File(System.getProperty("java.io.tmpdir"), "autosave-" + dispatcher.kernelId + ".xml");
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        long period = 60000L * Math.max(1, Preferences.getIntOrDefault("cinderella.autosave.minutes", 5));
        timer = new Timer("autosave", true);
        timer.schedule(new TimerTask() {
            public void run() {
                if (dispatcher.construction != null && dispatcher.construction.modified) {
                    ConstructionFiles.save(dispatcher, getFile());
                }
            }
        }, period, period);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
