package de.telnetec.actions;

import app.ui.Messages;
import app.ui.ScriptOutput;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Opens a window with the construction's console: the message table of its exercise model, which
 * collects the lines, messages and errors written to it, and below it the text the construction's
 * scripts write (their output and errors), which the console takes from the script tree as one of
 * its output listeners.
 */
public final class OpenConsole extends CommandAction implements ScriptOutput {
    private final JTextArea text = new JTextArea();
    private final JTable table = new JTable();
    private JFrame frame;

    /** the console takes the text of the construction's scripts from the start */
    @Override
    public final void setPort(Dispatcher p) {
        super.setPort(p);
        p.getScriptEngine().addOutputListener(this);
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        if (frame == null) {
            frame = new JFrame(Messages.getCaption(getClassName()));
            text.setEditable(false);
            frame.getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(table), new JScrollPane(text)));
            frame.setSize(480, 320);
        }
        // a new construction gets a new message table
        table.setModel(port.getSelectionModel());
        frame.setVisible(true);
    }

    /** the text, shown at its end; scripts write on the job thread */
    private void show(final String s) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                text.append(s);
                text.setCaretPosition(text.getDocument().getLength());
            }
        });
    }

    public final void append2(String s) {
        show(s);
    }

    public final void appendLine(String s) {
        show(s + "\n");
    }

    public final void appendError(String s) {
        show(s);
    }
}
