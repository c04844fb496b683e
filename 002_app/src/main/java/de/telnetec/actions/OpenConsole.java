package de.telnetec.actions;

import app.ui.Messages;

import de.telnetec.ports.ViewPort;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Opens a window with the construction's console: the message table of its exercise model, which
 * collects the lines, messages and errors written to it.
 */
public final class OpenConsole extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        JFrame frame = new JFrame(Messages.getCaption(getClassName()));
        frame.getContentPane().add(new JScrollPane(new JTable(port.getSelectionModel())));
        frame.setSize(480, 320);
        frame.setVisible(true);
    }
}
