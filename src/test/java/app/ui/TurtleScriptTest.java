/*
 * Attaching a TurtleAlgorithm shows its editor frame titled Turtle alg. The test finds that frame
 * among the showing frames, writes a script into its second HighlightableTextInput, runs the
 * algorithm, and checks which text the first highlight covers.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.text.Highlighter;

import org.junit.Test;

import de.telnetec.ProgramDriver;

/** The turtle algorithm's script editor marks the line of the command that fails or runs. */
public class TurtleScriptTest {

    @Test
    public void aBlankLineDoesNotMoveTheMarkOffTheFailingCommand() throws Exception {
        Preferences.loadDefault();
        TurtleAlgorithm turtle = new TurtleAlgorithm();
        turtle.attach(null);
        JFrame editor = null;
        for (Frame f : Frame.getFrames()) {
            if ("Turtle alg".equals(f.getTitle()) && f.isShowing())
                editor = (JFrame) f;
        }
        List areas = ProgramDriver.all(editor.getContentPane(), HighlightableTextInput.class);
        // Index 1 is the second such input in component order, showing or not.
        HighlightableTextInput script = (HighlightableTextInput) areas.get(1);
        // flash spans offsets 0 to 5, the blank line is offset 6, and bogus spans 7 to 12, so the
        // mark must cover 7 to 12.
        String text = "flash\n\nbogus\n";
        script.setText(text);

        turtle.runAlgorithm();

        Highlighter.Highlight mark = script.getHighlighter().getHighlights()[0];
        // Disposed before the assert, so a failing assert leaves no editor frame open.
        editor.dispose();
        assertEquals("bogus", text.substring(mark.getStartOffset(), mark.getEndOffset()));
    }
}
