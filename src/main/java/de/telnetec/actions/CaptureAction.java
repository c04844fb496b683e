/*
 * Replays a recorded .cap file. execute lets the user choose the file (a cancelled choice does
 * nothing), builds a CaptureReplayer over the port and the active view port, and reads the capture
 * into it. startPlayback then registers play, pause, stop and fast-forward controls as listeners
 * on the port collection and runs the replayer on its own thread. A missing file is ignored
 * silently.
 */
package de.telnetec.actions;

import app.ui.ConstructionFiles;
import app.ui.MenuContext;
import app.ui.SharedErrorLog;

import de.telnetec.comm.CaptureReplayer;
import de.telnetec.ports.PortCollection;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * replays a capture file.
 * shows a file chooser, reads the capture and installs tools
 * in the view ports to control playback.
 */

public final class CaptureAction extends CommandAction {

	/**
	 * Holds the controls of the most recent playback; each startPlayback replaces it.
	 */
	static MenuContext[] tools;

	@Override
	public final void execute(final ViewPort vp, boolean additive) {
		File file = ConstructionFiles.chooseLoadFile(".cap");

		if (file == null)
			return;

		try {
			CaptureReplayer rep =
				new CaptureReplayer(port, vp, 10, 1500);

			rep.readCapture(vp, CaptureReplayer.openCapture(file));

			startPlayback(rep, port.ports);
		} 
		catch (FileNotFoundException f) {
			return;
		} 
		catch (IOException i) {
			((SharedErrorLog) null).logErrorWithTrace(
				"error reading file",
				i);
		} 
		catch (IllegalArgumentException k) {
			((SharedErrorLog) null).logErrorWithTrace(
				"error reading file",
				k);
		} 
		catch (NoSuchElementException e) {
			((SharedErrorLog) null).logErrorWithTrace(
				"error reading file",
				e);
		}
	}

	public static void startPlayback(CaptureReplayer rep, PortCollection pc) {
		PlayButton play = new PlayButton(rep);
		PauseButton pause = new PauseButton(rep);
		StopTool stop = new StopTool(pc);
		ActionToolFactory fastForward = new ActionToolFactory(rep);

		pc.addListener(play);
		pc.addListener(pause);
		pc.addListener(stop);
		pc.addListener(fastForward);

		// The controls are registered before the thread starts, so they are in place when replay
		// begins.
		tools = new MenuContext[] { play, pause, stop, fastForward };

		// start the replayer

		new Thread(rep).start();
	}

}
