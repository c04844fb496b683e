package de.telnetec.actions;

import app.ui.Messages;

import de.telnetec.ports.ViewPort;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the construction's hardware view in a window, creating the view on first use and raising
 * its window when it is already open.
 */
public final class OpenHardware extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        port.initHardware();
        Window window = SwingUtilities.getWindowAncestor(port.hardware);
        if (window == null) {
            JFrame frame = new JFrame(Messages.getCaption(getClassName()));
            frame.getContentPane().add(port.hardware);
            frame.setSize(400, 300);
            window = frame;
        }
        window.setVisible(true);
        window.toFront();
    }
}
