/*
 * Prints the dispatcher's saved state into a string and shows it in a modal message dialog titled
 * with the file title. The text sits in a read-only monospaced area that is scrolled and fully
 * selected, ready to copy.
 */
package de.telnetec.ports;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A port that may not write files (an applet) shows its construction as
 * text, so that it can be copied out.
 */
class GetFileAction implements ActionListener {
    private final ViewPort port;
    private final Dispatcher dispatcher;

    GetFileAction(ViewPort port, Dispatcher dispatcher) {
        this.port = port;
        this.dispatcher = dispatcher;
    }

    public void actionPerformed(ActionEvent e) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        dispatcher.saveState(out);
        // Flushes, so all that saveState printed is in the text before toString reads it.
        out.flush();
        JTextArea area = new JTextArea(text.toString(), 20, 60);
        area.setFont(new Font("Monospaced", Font.PLAIN, 12));
        area.setEditable(false);
        area.selectAll();
        JOptionPane.showMessageDialog(port, new JScrollPane(area), dispatcher.getFileTitle(),
            JOptionPane.PLAIN_MESSAGE);
    }
}
