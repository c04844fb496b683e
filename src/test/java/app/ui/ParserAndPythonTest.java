package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.Dispatcher;

/**
 * A construction file read by Parser gives the elements written in it; a Python script sets a
 * value of one of them.
 */
public class ParserAndPythonTest {

    private static final String FILE =
        "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
        + "(\"B\"):=FreePoint([4.0,-6.0,1.0]);\n"
        + "(\"a\"):=Join(\"A\",\"B\");\n";

    private static Dispatcher load(String kernel) throws Exception {
        Preferences.loadDefault();
        Dispatcher d = Dispatcher.getInstance(kernel);
        Parser parser = new Parser(new Tokenizer(new StringReader(FILE)));
        parser.version = "2.0";
        parser.port = d;
        parser.nameTable = new Hashtable();
        parser.parseScript();
        return d;
    }

    @Test
    public void parserGivesTheElementsOfTheFile() throws Exception {
        Dispatcher d = load("ParserAndPythonTest.parser");
        PGElement a = d.construction.getElement("A");
        PGElement b = d.construction.getElement("B");
        assertTrue(a instanceof PointElement);
        assertTrue(b instanceof PointElement);
        assertNotNull(d.construction.getElement("a"));
        PointElement p = (PointElement) b;
        assertEquals(4.0, p.position.xRe / p.position.zRe, 1e-9);
        assertEquals(-6.0, p.position.yRe / p.position.zRe, 1e-9);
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
}
