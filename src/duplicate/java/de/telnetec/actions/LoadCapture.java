/*
 * Action that replays a recorded capture. perform asks for a .cap file and builds a
 * CaptureReplayer for the kernel and port. It reads the file's events into the replayer and hands
 * it to startPlayback. startPlayback registers play, pause, stop and action tool factories as
 * listeners on the port collection and keeps them in the static controls array. It then runs the
 * replayer on its own thread.
 */
package de.telnetec.actions;

import app.replay.CaptureReplayer;
import app.replay.FileChooser;
import app.replay.Log;
import app.replay.ToolFactory;

import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PortCollection;

import java.io.File;

public class LoadCapture extends BaseAction {

    Log log = Log.forName("de.telnetec.actions.LoadCaptureFromFile");

    static ToolFactory[] controls;

    @Override
    public void perform(ViewPort from, boolean shift) {
        File file = FileChooser.chooseFile(".cap");
        // A cancelled file choice ends the action silently.
        if (file == null) return;
        try {
            CaptureReplayer cp = new CaptureReplayer(kernel,
                    from, 10, 1500);
            cp.readEvents(from, CaptureReplayer.openCapture(file));
            startPlayback(cp, kernel.controller);
        } catch (java.io.FileNotFoundException e) {
            log.warn("couldn't open capture file");
        } catch (java.io.IOException e) {
            log.error("error reading file", e);
        } catch (java.lang.IllegalArgumentException e) {
          log.error("error reading file", e);
        } catch (java.util.NoSuchElementException e) {
          log.error("error reading file", e);
              }
    }

	public static void startPlayback(CaptureReplayer cp,
			PortCollection pm) {
		PlayButton pb = new PlayButton(cp);
		ToolFactory pausebutton = new PauseButton(cp);
		ToolFactory stopbutton = new StopButton(pm);
		ToolFactory accb = new ActionToolFactory(cp);
		pm.addListener(pb);
		pm.addListener(pausebutton);
		pm.addListener(stopbutton);
		pm.addListener(accb);

		// controls is replaced on every playback start, so it holds only the latest set.
		controls = new ToolFactory[] { pb, pausebutton, stopbutton, accb };
		// The replayer starts only after its controls are registered, off the calling thread.
		new Thread(cp).start();
	}

}
