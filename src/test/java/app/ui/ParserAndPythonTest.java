package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

import de.telnetec.ports.Dispatcher;

/**
 * A Python script sets a value of an element of a construction file read by Parser (what the
 * parser gives is checked through the script language in CdyCompilerTest).
 */
public class ParserAndPythonTest {

    /** A = (1, 2), B = (4, 6) and the line a through them (construction files store y negated). */
    static final String FILE =
        "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
        + "(\"B\"):=FreePoint([4.0,-6.0,1.0]);\n"
        + "(\"a\"):=Join(\"A\",\"B\");\n";

    /** reads FILE into the dispatcher of the given name, as the program reads a construction file */
    static Dispatcher load(String kernel) throws Exception {
        return load(kernel, FILE);
    }

    static Dispatcher load(String kernel, String file) throws Exception {
        Preferences.loadDefault();
        Dispatcher d = Dispatcher.getInstance(kernel);
        Parser parser = new Parser(new Tokenizer(new StringReader(file)));
        parser.version = "2.0";
        parser.port = d;
        parser.nameTable = new Hashtable();
        parser.parseScript();
        return d;
    }

    @Test
    public void pythonScriptSetsAValueOfAnElement() throws Exception {
        Dispatcher d = load("ParserAndPythonTest.python");
        JythonCompiler python = new JythonCompiler();
        python.attach(d);
        ScriptResult script = python.compile("element('A').getElement().setUserAttribute('weight', '42')", "test");
        assertNotNull(script);
        script.evaluate();
        assertEquals("42", d.construction.getElement("A").getUserAttribute("weight"));
    }

    @Test
    public void aLineForAnUnknownLabelDoesNotEndTheFile() throws Exception {
        String file = "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
            + "\"Z\".setText(\"Hello\");\n"
            + "(\"B\"):=FreePoint([4.0,-6.0,1.0]);\n";
        Dispatcher d = load("ParserAndPythonTest.unknownLabel", file);
        assertNotNull(d.construction.getElement("A"));
        assertNotNull(d.construction.getElement("B"));
    }

    @Test
    public void anObjectSectionMakesNoClassFromOutsideTheProgram() throws Exception {
        load("ParserAndPythonTest.outside", "object javax.swing.JFrame() {\npack();\nshow();\n}\n");
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            assertFalse(f.getClass() == javax.swing.JFrame.class && f.getTitle().isEmpty() && f.isShowing());
        }
    }
}
