/*
 * Runs scripts through the built-in script compiler against constructions loaded from named kernel
 * files, and checks the values they produce. Each test loads its own kernel, so point values
 * differ between tests. run requires an error-free compile and a complex result, and returns its
 * real part. The error tests read line and span positions from the failed result instead.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

import de.telnetec.geometry.formula.FormulaList;

import de.telnetec.geometry.Segment2;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * The built-in script language through its back end: expressions over the coordinates of points
 * of a construction, an assignment that moves a point (and the line through it), a parse error.
 */
public class CdyCompilerTest {

    private static CdyCompiler compiler(String kernel) throws Exception {
        Dispatcher d = ParserAndPythonTest.load(kernel);
        CdyCompiler compiler = new CdyCompiler();
        compiler.attach(d);
        return compiler;
    }

    private static double run(CdyCompiler compiler, String script) {
        ScriptResult result = compiler.compile(script, "test");
        // A compile error fails the test here, before evaluation, rather than later as a cast
        // failure.
        assertTrue(!result.hasError());
        MathValue value = result.evaluate();
        assertTrue(value instanceof Complex);
        return ((Complex) value).re;
    }

    @Test
    public void expressionsOverTwoPoints() throws Exception {
        CdyCompiler c = compiler("CdyCompilerTest.expr");
        assertEquals(7.0, run(c, "A.x + B.y"), 1e-9);
        assertEquals(5.0, run(c, "sqrt((B.x - A.x)^2 + (B.y - A.y)^2)"), 1e-9);
        // the text the fixed-angle tools build: 30 becomes 30 degrees in radians
        assertEquals(Math.PI / 6, run(c, "tmpval=30;if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);tmpval"), 1e-12);
    }

    @Test
    public void assignmentMovesAPointAndTheLineThroughIt() throws Exception {
        CdyCompiler c = compiler("CdyCompilerTest.move");
        Dispatcher d = c.getContext();
        run(c, "A.x = 5");
        Vec p = ((Segment2) d.construction.getElement("A")).position;
        // Dividing by zRe turns the homogeneous position into plain coordinates; y stays at -2, so
        // only the assigned coordinate changed.
        assertEquals(5.0, p.xRe / p.zRe, 1e-9);
        assertEquals(-2.0, p.yRe / p.zRe, 1e-9);
        // With A.x now 5, the sum 11 means B.y is 6 in this kernel, and later scripts see the
        // moved point.
        assertEquals(11.0, run(c, "A.x + B.y"), 1e-9);
        Vec line = ((Segment2) d.construction.getElement("a")).position;
        // A zero dot product of the line and point coordinates means the point lies on line a, so
        // the line followed the move.
        assertEquals(0.0, line.xRe * p.xRe + line.yRe * p.yRe + line.zRe * p.zRe, 1e-9);
    }

    @Test
    public void aTextWhoseXyIsSetReadsItBack() throws Exception {
        CdyCompiler c = compiler("CdyCompilerTest.text");
        Parser parser = new Parser(new Tokenizer(new StringReader("(\"T\"):=Text();\n\"T\".setText(\"Hello\");\n")));
        // Version, port and name table are set before parseScript, so the text T is created in the
        // compiler's own context.
        parser.version = "2.0";
        parser.port = c.getContext();
        parser.nameTable = new Hashtable();
        parser.parseScript();
        ScriptResult set = c.compile("T.xy = [2, 3]", "test");
        assertTrue(!set.hasError());
        set.evaluate();
        ScriptResult get = c.compile("T.xy", "test");
        assertTrue(!get.hasError());
        // Reading xy yields a list of two complex values, not a single number, which is why run is
        // not used here.
        FormulaList xy = (FormulaList) get.evaluate();
        assertEquals(2.0, ((Complex) xy.get(0)).re, 1e-9);
        assertEquals(3.0, ((Complex) xy.get(1)).re, 1e-9);
    }

    @Test
    public void aParseErrorIsReportedWithItsLine() throws Exception {
        CdyCompiler c = compiler("CdyCompilerTest.error");
        ScriptResult result = c.compile("x = 1;\ny = (x + ;", "test");
        assertTrue(result.hasError());
        // Lines count from 1; the missing operand after + is on the script's second line.
        assertEquals(2, ((SegmentFormula) result).getLine());
    }

    @Test
    public void aWrongNumberOfArgumentsMarksTheCallOnly() throws Exception {
        CdyCompiler c = compiler("CdyCompilerTest.error");
        ScriptResult result = c.compile("sqrt(1, 2) + 3", "test");
        assertTrue(result.hasError());
        assertEquals(0, ((SegmentFormula) result).getStart());
        // The span covers only "sqrt(1, 2)", characters 0 to 10 with the end exclusive, and leaves
        // out " + 3".
        assertEquals(10, ((SegmentFormula) result).getEnd());
    }
}
